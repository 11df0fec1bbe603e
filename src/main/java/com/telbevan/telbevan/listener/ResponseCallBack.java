package com.telbevan.telbevan.listener;

/**
 * Responseに対する処理
 */
public interface ResponseCallBack {
    /**
     * Response成功
     * @param response
     */
    void onSuccess(String response);

    /**
     * Response失敗
     * @param e
     */
    void onFailed(Exception e);
}
