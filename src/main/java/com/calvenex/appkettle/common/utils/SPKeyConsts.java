/*
 * SharedPreferences key strings, plus the file name numberlock and three integer password-screen
 * modes. The string values, not the constant names, are what gets stored, so changing a value
 * stops the app from finding data that was saved under the old one.
 */
package com.calvenex.appkettle.common.utils;

public class SPKeyConsts {
    // 存放数字锁密码的文件名
    public static final String PREF_NAME = "numberlock";
    public static final String SPKEY_IS_LOGIN = "isLogin";
    /**
     * The value is spelled fristLogin and has to stay that way for entries that are already saved
     * to be read back.
     */
    public static final String SPKEY_FIRST_LOGIN = "fristLogin";
    public static final String SPKEY_USER_PSWD = "userPassword";
    public static final String SPKEY_PRICE = "Price";
    public static final String SPKEY_UNIT = "Unit";
    public static final String SPKEY_LOCKTIME = "LockTime";
    public static final String SPKEY_USERNAME = "userName";
    /**
     * These three are int constants with the values 0, 1 and 2, not key strings, so they are never
     * passed to a SharedPreferences getter.
     */
    public static final int SETTING_PASSWORD = 0;
    public static final int LOGIN_PASSWORD = 1;
    public static final int SURE_SETTING_PASSWORD = 2;
    public static final String SPKEY_FIRST_SETPASSCODE = "firstSetPassCode";
    public static final String SPKEY_SHARE_MESSAGE = "shareMessage";

    public static final String SPKEY_KETTLE = "kettleInfo";
    public static final String SPKEY_LANGUAGEPOSITION = "languagePosition";

    public static final String SPKEY_USERINFO = "responseUserInfo";

    public static final String SPKEY_PASSCODE = "passCode";
    public static final String SPKEY_PASSCODE_ISOPEN = "passCodeIsOpen";
    public static final String SPKEY_ISNOTBACK = "isNotBack";
    public static final String SPKEY_FIRSTSETTINGFINISH = "firstSettingFinish"; // 第一次进入App是否设置各种信息

    public static final String SPKEY_FIRSTSETKEEPWARM = "FirstSetKeepWarm";// 第一次设置保温时间

    // 软件检更新
    public static final String SPKEY_LASTCHECKTIME = "lastCheckTime";

    public static final String SPKEY_SERIALNUMBER = "serialNumber"; // 绑定产品序列号

    public static final String SPKEY_FAVORITESLIST = "favoriteslist";// 收藏列表


    // 预约
    public static final String SPKEY_SCHEDULEINFO = "ScheduleInfo";// 预约信息
    public static final String SPKEY_BABYBOTTLEINFO = "BabyBottleInfo";// 奶瓶预约信息
    public static final String SPKEY_BINDMACHINEINFO = "BindMachineInfo";// 设备绑定信息

    public static final String SPKEY_BREWDATE = "brewDate";//冲泡时间
    public static final String SPKEY_SCHEDULETIME = "scheduletime";//客户端设置的预约时间

    public static final String SPKEY_POSITIONSTRDATA = "positionStrData";//定位所在城市信息
    public static final String SPKEY_ISSCHEDULE = "isSchedule";//是否发送了预约
    public static final String SPKEY_ISBABYBOTTLE = "isBabybottle";//是否发送了奶瓶标记

    public static final String SPKEY_SSID = "ssid";//网络连接名称
}
