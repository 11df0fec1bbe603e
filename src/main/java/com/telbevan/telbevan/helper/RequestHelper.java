package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.network.CommandBuilder;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.util.Logger;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.network.http.HttpCallback;
import com.telbevan.telbevan.network.http.HttpSender;
import com.telbevan.telbevan.network.socket.SocketCallback;
import com.telbevan.telbevan.network.socket.SocketHelper;
import com.telbevan.telbevan.network.socket.SocketState;

import org.json.JSONObject;

/**
 * Singleton that sends device requests over the local socket when it is connected, and otherwise
 * over HTTP to the device server.
 */
public class RequestHelper {

    private static volatile SocketHelper socketHelper = SocketHelper.getInstance();

    public boolean isLocalConnected(){
        return SocketState.getInstance().isConnected();
    }

    /**
     * 创建一个socket连接
     * @param ip the device ip
     */
    public void createSocket(String ip){
        // An empty ip is ignored with no callback.
        if (TextUtils.isEmpty(ip)){
            return;
        }
        if (isLocalConnected()){
            // Connecting to the host already in use is a no-op; a different host first drops the
            // current connection.
            if (TextUtils.equals(ip, SocketState.getInstance().getHost())){
                return;
            }
            releaseSocket();
        }
        Logger.debug("CreateSocket", "------------Socket----ip="+ip);
        // Asynchronous: isLocalConnected() can still be false right after this returns.
        socketHelper.connectAsync(ip, Config.QUERY_PORT);
    }

    /**
     * create remote socket for the device
     * @param ip the device serverIp
     * @param deviceId the device id
     */
    public void createRemoteSocket(String ip, String deviceId){
        Logger.debug("CreateSocket", "------------createRemoteSocket--------");
        // Remote sessions always encrypt and are marked authenticated with the device id as
        // session id, before the connection is opened.
        Config.ENCRYPT_ENABLED = true;
        SocketState.getInstance().setSessionId(deviceId);
        SocketState.getInstance().setAuthenticated(true);
        createSocket(ip);
    }

    /**
     * create local socket for the device
     * @param ip the device localIp
     * @param isEncrypt boolean device.isEncrypt
     */
    public void createLocalSocket(String ip, boolean isEncrypt){
        Logger.debug("CreateSocket", "------------createLocalSocket--------ip=" + ip);
        Config.ENCRYPT_ENABLED = isEncrypt;
        // Local sessions start unauthenticated with an empty session id; encryption follows the
        // device flag.
        SocketState.getInstance().setSessionId("");
        SocketState.getInstance().setAuthenticated(false);
        createSocket(ip);
    }

    public void releaseSocket(){
        socketHelper.disconnect();
    }

    public void restartSocket(){
        if (!isLocalConnected()){
            // Reconnects to the last host that SocketState recorded, on the query port.
            socketHelper.connectAsync(SocketState.getInstance().getHost(), Config.QUERY_PORT);
        }
    }

    public void registerListener(ILocalMessage listener){
        socketHelper.setLocalMessageListener(listener);
    }

    public void unRegisterListener(){
        socketHelper.removeLocalMessageListener();
    }

    /**
     * send data to the given device
     * @param device device
     * @param jsonData the data need to send to the device
     * @param responseCallBack deal with result
     */
    public void requestData(DeviceItemBean device, String jsonData, ResponseCallBack responseCallBack){
        if (device == null){
            if (responseCallBack != null) responseCallBack.onFailed(new Exception("either ip or serverIp can not be null"));
            return;
        }
        // The route depends only on whether any socket is connected, not on whether it is
        // connected to this device.
        if (isLocalConnected()){
            requestLocalData(device.getIp(), device.getDeviceId(), jsonData, responseCallBack);
        }else {
            requestRemoteData(device.getServerIp(), device.getDeviceId(), jsonData, responseCallBack);
        }
    }

    /**
     * send data to the given device by http
     * @param serverIp the server ip of the device
     * @param deviceId the device id
     * @param jsonData the json data need to send to device
     * @param responseCallBack result
     */
    public void requestRemoteData(String serverIp, String deviceId,
                                  String jsonData,
                                  ResponseCallBack responseCallBack){
        if(TextUtils.isEmpty(serverIp)){
            if (responseCallBack != null) responseCallBack.onFailed(new Exception("Url is empty"));
            return;
        }
        if (TextUtils.isEmpty(deviceId)){
            if (responseCallBack != null) responseCallBack.onFailed(new Exception("deviceId is empty"));
            return;
        }

        String data = CommandBuilder.buildDataCommand(deviceId, jsonData);
        HttpSender.sendRequest(serverIp, data, new HttpCallback() {
            @Override
            public void receiveSuccess(JSONObject response) {
                if (response == null){
                    if (responseCallBack != null) responseCallBack.onFailed(new Exception("response is null"));

                } else {
                    // Only the data3 field is passed on; if it is missing, optString yields an
                    // empty string.
                    String data = response.optString("data3");
                    if (responseCallBack != null) responseCallBack.onSuccess(data);
                }
            }

            @Override
            public void receiveFailed(String msg) {
                if (responseCallBack != null) responseCallBack.onFailed(new Exception(msg));
            }
        });
    }


    /**
     * send data to the given device by local socket
     * @param deviceId the device id
     * @param jsonData the json data need to send to device
     * @param responseCallBack result
     */
    public void requestLocalData(String ip, String deviceId, String jsonData,  ResponseCallBack responseCallBack){

        if (!isLocalConnected()){
            if (responseCallBack != null) responseCallBack.onFailed(new Exception("please make sure socket is created"));
            return;
        }

        if (TextUtils.isEmpty(deviceId)){
            if (responseCallBack != null) responseCallBack.onFailed(new Exception("deviceId is empty"));
            return;
        }

        final String finalRequest = CommandBuilder.buildDataCommand(deviceId, jsonData);

        // Sending runs on a new thread, so callbacks arrive off the caller's thread; exceptions
        // thrown by send are printed and reported to the callback.
        new Thread(){
            @Override
            public void run() {
                try {
                    socketHelper.send(finalRequest, new SocketCallback() {
                        @Override
                        public void receiveMsg(String json) {
                            if (responseCallBack != null){
                                responseCallBack.onSuccess(json);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            if (responseCallBack != null){
                                responseCallBack.onFailed(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (responseCallBack != null){
                        responseCallBack.onFailed(e);
                    }
                }
            }
        }.start();
    }


    /**
     * send data to the given device by local socket
     * @param deviceId the device id
     * @param jsonData the json data need to send to device
     * @param responseCallBack result
     */
    public void requestTcpData(String ip, String deviceId, String jsonData, ResponseCallBack responseCallBack){
        requestLocalData(ip, deviceId, jsonData, responseCallBack);
    }

    private static volatile RequestHelper instance;

    private RequestHelper() {
    }

    public static RequestHelper getInstance(){
        if (instance == null){
            synchronized (RequestHelper.class){
                if (instance == null){
                    instance = new RequestHelper();
                }
            }
        }

        return instance;
    }
}
