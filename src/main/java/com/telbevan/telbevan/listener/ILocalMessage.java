/*
 * Callback contract that hands a single text message to its implementer.
 */
package com.telbevan.telbevan.listener;

public interface ILocalMessage {

    void onReceiveMsg(String msg);
}
