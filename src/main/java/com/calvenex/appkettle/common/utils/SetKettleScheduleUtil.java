/*
 * Fetches the kettle's stored schedule from the server and, when one is active, sends it to the
 * kettle as a schedule command. getMachineScheduleInfo posts the bound serial number.
 * machineScheduleHandler decrypts the reply's data field with the date-based MD5 key, keeps the
 * parsed result in the static machineScheduleInfo, checks it and passes seven integers to
 * setKettleSchedule. setKettleSchedule also reads the user fields from that static field before it
 * sends a ScheduleKettle through AcrossGetTool.
 */
package com.calvenex.appkettle.common.utils;

import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.MachineScheduleInfo;
import com.calvenex.appkettle.bean.ScheduleKettle;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetKettleScheduleUtil {

    /**
     * These are the same values as SCHEDULE_MANUAL, SCHEDULE_FAVORITE and SCHEDULE_BABYBOTTLE in
     * KettleConsts.
     */
    private static final int SCHEDULE_MANUAL = 2;
    private static final int SCHEDULE_FAVORITE = 3;
    private static final int SCHEDULE_BABYBOTTLE = 4;
    private static MachineScheduleInfo machineScheduleInfo;
    /**
     * 获取系统预约信息的handler
     */
    private static TextHttpResponseHandler machineScheduleHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            LogHelper.i("-------" + response);
            boolean isError = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                String data = jsonObject.getString("data");
                // If parsing or decryption throws, the field keeps its earlier value, so it is
                // isError, not the null check, that stops a stale result from being used.
                machineScheduleInfo = JsonUtil.fromJson(AES.Decrypt(data, MD5.getMD5Key()), MachineScheduleInfo.class);
            } catch (Exception e) {
                isError = true;
            }
            if (machineScheduleInfo != null && !isError) {
                if (machineScheduleInfo.data != null) {
                    // Only a reply with status "200" and a data block goes any further; any other
                    // reply is dropped without a log entry.
                    if (machineScheduleInfo.status.equals("200")) {//成功
                        try {
                        // Each field goes through Integer.parseInt. A single non-numeric value
                        // throws, which cancels the whole schedule, and nothing is sent.
                        int temperature = Integer.parseInt(machineScheduleInfo.data.getTemperature());//温度
                        int mode = Integer.parseInt(machineScheduleInfo.data.getType());//模式
                        int brewTime = Integer.parseInt(machineScheduleInfo.data.getBrewTimer());//冲泡时间
                        int keepWarmTime = Integer.parseInt(machineScheduleInfo.data.getHeatTime());//保温时间
                        int scheduleTime = Integer.parseInt(machineScheduleInfo.data.getCountdown());//预约时间
                        int delayTime = Integer.parseInt(machineScheduleInfo.data.getDelayTime());//延时时间
                        int brewExpectTime = Integer.parseInt(machineScheduleInfo.data.getBrewExpectTimer());//冲泡预计完成时间
                        // A countdown below 2, such as 0 or 1, counts as no schedule, and no
                        // command is sent.
                        if (scheduleTime >= 2) {
                            //发送预约指令
                            setKettleSchedule(mode, temperature, brewTime, scheduleTime, keepWarmTime, brewExpectTime,delayTime);
                        }
                        } catch (NumberFormatException e) {
                            LogHelper.i("---预约信息格式错误---" + e.getMessage());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

        }
    };
    /**
     * 设置预约信息的handler
     */
    private static AcrossResponseHandler<?> setScheduleHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBod, Object t, List list) {
            LogHelper.i("---设置预约成功状态码---" + statusCode);
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogHelper.i("---设置预约失败状态码---" + statusCode);
        }
    };

    /**
     * 获取系统预约信息
     */
    public static void getMachineScheduleInfo() {
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        // The value sent as serialNumber is the MAC address of the bound kettle, taken from
        // KettleApp.
        paramMap.put("serialNumber", KettleApp.getInstance().getKettleInfo().getMacAddress());//绑定序列号
        HttpUtil.post("https://api.vendor.example/v3/api/app/getMachineScheduleInfo", paramMap, machineScheduleHandler);
    }

    /**
     * 设置预约
     *
     * @param mode              模式（2,3,4）
     * @param temperatures      温度
     * @param brewTimer         冲泡时间
     * @param scheduleTime      预约时间
     * @param keepWarmTime      保温时间
     * @param brewExpectTimer   预期完成时间
     * @param delayTime         延时时间
     */
    private static void setKettleSchedule(int mode, int temperatures, int brewTimer, int scheduleTime, int keepWarmTime, int brewExpectTimer, int delayTime) {
        ScheduleKettle s = new ScheduleKettle();
        // Modes 2 and 3 pass their values through unchanged. Mode 4 replaces the temperature with
        // 70 and the brew time with 0 whatever the server sent, so a baby-bottle schedule at 95
        // goes out at 70. Any other mode leaves the schedule type unset but still sends the
        // command.
        switch (mode) {
            case SCHEDULE_MANUAL:
                s.setScheduleType(SCHEDULE_MANUAL);
                break;
            case SCHEDULE_FAVORITE:
                s.setScheduleType(SCHEDULE_FAVORITE);
                break;
            case SCHEDULE_BABYBOTTLE:
                temperatures = 70;
                brewTimer = 0;
                s.setScheduleType(SCHEDULE_BABYBOTTLE);
                break;
        }
        s.setTargetTemperature(temperatures);
        s.setBrewTime(brewTimer);
        // machineScheduleInfo must already hold the reply that produced these arguments. This
        // method is called only from machineScheduleHandler, just after that handler sets the
        // field.
        s.setUserId(machineScheduleInfo.data.getScheUserId());
        s.setDelayTime(delayTime);
        s.setKeepWarmTime(keepWarmTime);
        s.setUserName(machineScheduleInfo.data.getScheUserName());
        s.setScheduleTime(scheduleTime);
        s.setBoilTime(brewExpectTimer);
        //发送预约指令
        AcrossGetTool.getInstance().setKettleSchedule(setScheduleHandler, s);
    }
}
