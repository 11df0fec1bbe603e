/*
 * Every 4 seconds, checks whether each device in a list shared with local probing can be reached
 * through a cloud server. If every device already has a server IP, it checks each device directly.
 * Otherwise it first posts app_cmd 101 with the device ids to Config.QUERY_URL, then stores each
 * returned host as the device's server URL. checkRemoteOnline sends each device's key command to
 * that URL and reads the reply code. It updates the device's remote, online and status flags, and
 * calls onCallBack with the whole list only when a device changes state. Counters of consecutive
 * failures, per query and per device, delay going offline until the fourth miss.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.network.CommandBuilder;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.network.http.HttpCallback;
import com.telbevan.telbevan.network.http.HttpSender;
import com.telbevan.telbevan.util.JsonParams;
import com.telbevan.telbevan.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程探针接受
 *
 */
public final class RemoteProbe extends LoopThread {

    private static final String TAG = "RemoteProbe";
    // 失败次数
    private int failCount = 0;
    private LinkedList<String> serverIps;
    private LinkedList<String> deviceIds;
    /**
     * Consecutive bad replies per device, indexed like devices; the fourth miss marks that device
     * remote offline.
     */
    private int[] offlineCounts;
    private LinkedList<DeviceItemBean> devices;
    private IProbeCallBack callback;

    public RemoteProbe(LinkedList<DeviceItemBean> list,
            IProbeCallBack call) {
        devices = list;
        // The array starts at the list's size with every count 0.
        offlineCounts = new int[devices.size()];
		for (int i = 0; i < offlineCounts.length; i++) {
			offlineCounts[i] = 0;
		}
        callback = call;
    }

    @Override
    public final void step() throws InterruptedException {
        while (true) {
        	Logger.debug(TAG, "----RemoteProbeThread---mList.size()------>"+devices.size());
            // An empty list ends step rather than waiting for devices.
            if (devices == null || devices != null && devices.size() == 0) {
                return;
            }
            // 本地探针会往列表里加设备，计数数组跟着列表长度
            if (offlineCounts.length < devices.size()) offlineCounts = new int[devices.size()];
            if (serverIps == null) {
            	serverIps = new LinkedList<String>();
        	} else {
        		serverIps.clear();
        	}
            if (deviceIds == null) {
                deviceIds = new LinkedList<String>();
            } else {
                deviceIds.clear();
            }
            // Devices with an empty id are left out of the query; serverIps gathers every non-null
            // server IP, including the empty string.
            for (int i = 0; i < devices.size(); i++) {
                if (!TextUtils.isEmpty(devices.get(i).getDeviceId())) {
                	deviceIds.add(devices.get(i).getDeviceId());
            	}
            	if (devices.get(i).getServerIp() != null) {
            		serverIps.add(devices.get(i).getServerIp());
            	}
            }
            // The query runs only while some device has a null server IP. It does not run for
            // devices the server did not list, because they were given "" and so count here. After
            // four query failures every IP is set to null, which forces a new query.
            if (devices.size() == serverIps.size()) {
            	for (int i = 0; i < devices.size(); i++) {
            		checkRemoteOnline(devices.get(i));
    			} 
            	sleep(4000);
                continue;
            }
            
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			// 请求码
			params.put("app_cmd", "101");
			if(deviceIds != null && deviceIds.size() > 0){
				// Without any ids the request carries only app_cmd.
				params.put("list", new JSONArray(deviceIds));
			}
			String introJson = new JsonParams(params).toString();
            HttpSender.sendRequest(Config.QUERY_URL, introJson,
                    new HttpCallback() {

                        @Override
                        public void receiveSuccess(JSONObject jsonObject) {
                            // 失败为0 表明远程有响应
                            failCount = 0;
                            HashMap<String, String> serverIpAndDevIds = new HashMap<String, String>();
                            try {
                                JSONArray serverIps = jsonObject.getJSONArray("serverip");
                                JSONArray list = jsonObject.getJSONArray("list");
                                if (serverIps != null) {
                                	Logger.debug(TAG, "-------serverip------>"+serverIps.toString());
                                }
                                for (int i = 0; i < serverIps.length(); i++) {
                                	serverIpAndDevIds.put(list.getString(i), serverIps.getString(i));
                                }
                                for(int i = 0; i < devices.size(); i++){
                                	if(TextUtils.isEmpty(serverIpAndDevIds.get(devices.get(i).getDeviceId()))){
                                		devices.get(i).setServerIp("");
                                	}else {
                                		devices.get(i).setServerIp(buildUrl(serverIpAndDevIds.get(devices.get(i).getDeviceId())));
									}
                                	checkRemoteOnline(devices.get(i));
                                }
                            } catch (JSONException e) {

                            }
                        }

                        @Override
                        public void receiveFailed(String error) {
                        	// Any successful query resets this count, so only four failures in a
                        	// row clear the list.
                        	failCount ++;
							if(failCount >= 4){
								failCount = 0;
								synchronized (devices) {
									Logger.debug(TAG, "----RemoteProbe--receiveFailed---mList.size()------>"+devices.size());
									for (int i = 0; i < devices.size(); i++) {
										devices.get(i).setServerIp(null);
										devices.get(i).setRemoteOnline(false);
										// Without a server, a device counts as online only if
										// local probing still sees it.
										devices.get(i).setOnline(devices.get(i).isLocalOnline());
										devices.get(i).setDeviceStatus(statusOf(devices.get(i).isOnline()));
									}
									if (callback != null) {
										callback.onCallBack(devices);
									}
									
								}
							}
                        }
                    });
            sleep(4000);
        }
    }
    
    // 检测设备是否远程在线
	private void checkRemoteOnline(final DeviceItemBean mBean){
		
		// New devices are never checked remotely.
		if(mBean.getDeviceStatus() == DeviceStatus.NEW_DEVICE){
			return ;
		}
		Logger.debug(TAG, "--checkIsRemoteOnline-----mBean.getServerIp()------>"+mBean.getServerIp());
		// No server URL: a device that was remote online falls back to its local state. An
		// ERROR_PASSWORD status is kept.
		if(mBean == null || TextUtils.isEmpty(mBean.getServerIp())){
			if(mBean.isRemoteOnline()){
				mBean.setRemoteOnline(false);
			    mBean.setOnline(mBean.isLocalOnline());
			    if(DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()){
			    	mBean.setDeviceStatus(statusOf(mBean.isOnline()));
			    }
			    if(callback != null){
			    	callback.onCallBack(devices);
			    }
			}
			return ;
		}
		Logger.debug(TAG, "--checkIsRemoteOnline-----send 61 remote-probe cmd------>");
		Logger.debug(TAG, "--checkIsRemoteOnline-----mBean.isRemoteOnline()------>"+mBean.isRemoteOnline());
		// Sent to the device's own server URL from the query step.
		String cmd = CommandBuilder.buildDeviceKeyCommand(mBean.getDeviceId(), mBean.getKey());
		final RemoteProbe self = this;
				HttpSender.sendRequest(mBean.getServerIp(), cmd, new HttpCallback() {

					@Override
					public void receiveSuccess(JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								String suc = jsonObject.getString("suc");
								// The reply's imei picks the counter slot; a reply without it
								// throws and changes nothing.
								String imei = jsonObject.getString("imei");
								Logger.debug(TAG, "---sendHttpRequest-receiveSuccess--suc："+suc);
								// "00" means reachable: the counter is cleared, and only a change
								// from remote offline updates the device and calls back.
								if (TextUtils.equals(suc, "00")) {
									self.offlineCounts[self.indexOfDevice(imei)] = 0;
									if(!mBean.isRemoteOnline()){
										mBean.setRemoteOnline(true);
			    	            		mBean.setOnline(true);
			    	            		mBean.setDeviceStatus(DeviceStatus.ONLINE);
			    	            		String data1 = jsonObject.getString("data1");
			    	            		Logger.debug(TAG, "---sendHttpRequest-receiveSuccess---data1------>"+data1);
			    	            		// data1 is '#'-separated; its second field holds the AP
			    	            		// name as hex and is also stored raw as data.
			    	            		String[] datas = data1.split("#", -1);
			    	            		if(datas.length > 1){
			    	            			mBean.setData(datas[1]);
			    								mBean.setDeviceApName(convertHexToString(datas[1]));
			    	            			Logger.debug(TAG, "---setDeviceApName-receiveSuccess---convertHexToString(datas[1])------>"+self.convertHexToString(datas[1]));
			    	            		}
			    	            		if (self.callback != null) {
			    	            			self.callback.onCallBack(self.devices);
			    	            		}
									}
								} else if (TextUtils.equals(suc, "02")) {
									self.offlineCounts[self.indexOfDevice(imei)] = 0;
									if(mBean.isRemoteOnline()){
										mBean.setRemoteOnline(false);
			    	            		mBean.setOnline(mBean.isLocalOnline());
			    	            		mBean.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
										if (self.callback != null) {
				    	            			self.callback.onCallBack(self.devices);
				    	            		}
									}
								} else {
									Logger.debug(TAG, "---sendHttpRequest-receiveSuccess--OFFLINE_COUNT："+offlineCounts);
									// Any other code counts as a miss; the fourth in a row resets
									// the counter and, if the device was remote online, drops it
									// to its local state.
									self.offlineCounts[self.indexOfDevice(imei)]++;
									if(self.offlineCounts[self.indexOfDevice(imei)] >= 4){
										self.offlineCounts[self.indexOfDevice(imei)] = 0;
										Logger.debug(TAG, "---sendHttpRequest-receiveSuccess--mBean.isRemoteOnline()："+mBean.isRemoteOnline());
										if(mBean.isRemoteOnline()){
											mBean.setRemoteOnline(false);
				    	            		mBean.setOnline(mBean.isLocalOnline());
				    	            		mBean.setDeviceStatus(statusOf(mBean.isOnline()));
				    	            		if (self.callback != null) {
					    	            		Logger.debug(TAG, "---sendHttpRequest-iProbeCallBack--mBean.isRemoteOnline()："+mBean.isRemoteOnline());
				    	            			self.callback.onCallBack(self.devices);
				    	            		}
										}
		                            }
								}
							} catch (JSONException e) {
								Logger.debug(TAG, "--checkIsRemoteOnline----send 61-JSONException e------>"+e);
							}
						}
					}

					@Override
					public void receiveFailed(String error) {
						// Unreachable server: counted by device id like a bad reply. The status
						// becomes OFFLINE unless it is ERROR_PASSWORD.
						self.offlineCounts[self.indexOfDevice(mBean.getDeviceId())] ++;
						if(self.offlineCounts[self.indexOfDevice(mBean.getDeviceId())] >= 4){
							self.offlineCounts[self.indexOfDevice(mBean.getDeviceId())] = 0;
							Logger.debug(TAG, "--checkIsRemoteOnline----send 61-receiveFailed------>");
							if (mBean.isRemoteOnline()) {
								mBean.setRemoteOnline(false);
								mBean.setOnline(mBean.isLocalOnline());
								if(DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()){
									mBean.setDeviceStatus(DeviceStatus.OFFLINE);
								}
								if (self.callback != null) {
									self.callback.onCallBack(self.devices);
								}
							}
						}
					}
				});
	}
	
	/**
	 * Linear search by device id; when no device matches, index 0 is returned.
	 */
	private int indexOfDevice(String id){
		int index = 0;
		for (int i = 0; i < devices.size(); i++) {
			if(TextUtils.equals(devices.get(i).getDeviceId(), id)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Decodes hex digit pairs to UTF-8 text after removing spaces, e.g. "41 42" gives "AB". Null
	 * or "" gives null. An odd trailing digit is dropped, and a bad pair leaves a 0 byte. If UTF-8
	 * decoding throws, the spaceless hex is returned.
	 */
	public static String convertHexToString(String hex) {

        if (hex == null || hex.equals("")) {
            return null;
        }
        String hex2=hex.replace(" ", "");
        byte[] baKeyword = new byte[hex2.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(hex2.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return new String(baKeyword, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
            return hex2;
        }
    }
	
	private static DeviceStatus statusOf(boolean isOnline){
		return (isOnline) ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE;
	}
	
	private static String buildUrl(String host){
		return "http://" + host + ":" + Config.CLOUD_PORT;
	}
}
