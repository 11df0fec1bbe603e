/*
 * Keeps a static list of activities in the order they were added. The app can finish all of them,
 * finish all except MainActivity, or get the most recently added one. An entry leaves the list
 * only through remove; finish alone does not remove it.
 */
package com.calvenex.appkettle.common.utils;

import android.app.Activity;

import com.calvenex.appkettle.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static List<Activity> activityList = new ArrayList<Activity>();

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    public static void add(Activity activity) {
        activityList.add(activity);
        LogHelper.i("test", "activity size:" + activityList.size());
    }

    public static void finishActyWithoutMain() {
        for (Activity activity : activityList) {
            if (!(activity instanceof MainActivity))
                activity.finish();
        }
    }

    public static void finishActivities() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * Returns the last added activity, or null when the list is empty.
     */
    public static Activity getActivity() {
        Activity activity = null;
        if (activityList.size() > 0)
            activity = activityList.get(activityList.size() - 1);
        return activity;
    }
}
