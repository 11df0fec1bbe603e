/*
 * Shared integer codes for kettle state, power state, boil source and schedule type. The groups
 * reuse the same numbers, so a value such as 2 means something different in each group and must be
 * read together with the group it came from.
 */
package com.calvenex.appkettle.common.utils;

public class KettleConsts {
    //锅的状态
    //空锅
    public static final int KETTLE_EMPTY = 0;
    //未初始化
    public static final int KETTLE_WEIGHT_UNINITIALIZED = 1;
    //关机
    public static final int KETTLE_OFF = 2;
    //停机
    public static final int KETTLE_STANDBY = 3;
    //正在加热
    public static final int KETTLE_BOIL = 4;
    //保温
    public static final int KETTLE_KEEPWARM = 5;

    //开关机状态
    public static final int POWER_OFF = 0;
    public static final int POWER_ON = 1;
    public static final int POWER_BOIL = 2;
    public static final int POWER_HOT = 3;

    //普通烧水 or 收藏烧水
    public static final int GENERAL_BOIL = 0;    //general boil
    public static final int FAVORITE_BOIL = 1;   //favorite boil

    //预约状态
    public static final int SCHEDULE_MANUAL = 2;
    public static final int SCHEDULE_FAVORITE = 3;
    public static final int SCHEDULE_BABYBOTTLE = 4;

}
