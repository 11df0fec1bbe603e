/*
 * Callback contract for a version check that reports one of three outcomes: update needed, not
 * required, or failed.
 */
package com.telbevan.telbevan.listener;

public interface UpdateVersionListener {

    void onNeedUpdate(String updateInfo,String version);

    void onNotRequired(String version,String version2);

    void onFailed(Exception e);


}
