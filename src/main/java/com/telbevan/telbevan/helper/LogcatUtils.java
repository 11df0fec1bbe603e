/*
 * A single-instance enum whose one call sets Config.SOCKET_ENABLED directly.
 */
package com.telbevan.telbevan.helper;

import com.telbevan.telbevan.common.Config;

public enum LogcatUtils {
    mInstance;

    public final void showDebugLogcat(boolean show){
        Config.SOCKET_ENABLED = show;
    }
}
