/*
 * Runs a credential broadcast. The SSID and password are encoded into head and body payloads for a
 * send thread. That thread is paired with a multicast receive thread that reports to the listener
 * and is handed the send thread. Both entry points are synchronized on the single instance, so a
 * start and a stop never run at the same time.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.sdk.core.SmartConfigEncoder;
import com.telbevan.telbevan.configure.ConfigureSendThread2;
import com.telbevan.telbevan.configure.MulticastReceiveThread;
import com.telbevan.telbevan.listener.ConfigureListener;

public class ConfigureHelper{

    private ConfigureSendThread2 configureSendThread;
    private MulticastReceiveThread multicastReceiveThread;

    /**
     * A finished Java thread cannot be restarted, so each thread is replaced only when it is null
     * or dead. While the send thread is still alive, a second call keeps the earlier encoded SSID
     * and password.
     */
    public synchronized void startConfigure(Context context, String ssid, String password, ConfigureListener configureListener){
        if (configureSendThread == null || !configureSendThread.isAlive()){
            configureSendThread = new ConfigureSendThread2(
                    SmartConfigEncoder.encodeHead(ssid, password),
                    SmartConfigEncoder.encodeBody(ssid, password),
                    context
            );
        }

        if (multicastReceiveThread == null || !multicastReceiveThread.isAlive()){
            multicastReceiveThread = new MulticastReceiveThread(context, configureListener, configureSendThread);
        }

        if (!configureSendThread.isAlive()){
            configureSendThread.start();
        }
        if (!multicastReceiveThread.isAlive()){
            multicastReceiveThread.start();
        }
    }

    /**
     * Only live threads are asked to end their loops, and both references stay set afterwards.
     */
    public synchronized void stopConfigure(){
        if (configureSendThread != null && configureSendThread.isAlive()){
            configureSendThread.stopLoop();
        }

        if (multicastReceiveThread != null && multicastReceiveThread.isAlive()){
            multicastReceiveThread.stopLoop();
        }
    }

    private static volatile ConfigureHelper instance;

    private ConfigureHelper() {
    }

    public static ConfigureHelper getInstance(){

        if (instance == null){
            synchronized (ConfigureHelper.class){
                if (instance == null){
                    instance = new ConfigureHelper();
                }
            }
        }

        return instance;
    }
}
