/*
 * Reports network changes to registered listeners on the main thread, but only after the
 * connectivity broadcasts have settled. One shared instance registers a receiver when it is built.
 * The receiver opens or restarts a delayed Handler message, and only that message reaches the
 * listeners. unCheck unregisters and drops the shared instance, so the next getInstance builds a
 * fresh one with no listeners.
 */
package com.calvenex.appkettle.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NetChangeHelper {
    /**
     * Debounce delay: 2 × 1000 + 800 = 2800 ms.
     */
    private static final int TIME_NET_CHANGED = 1000 * 2 + 800;
    private static final int WHAT_NET_CHANGED = 0;
    private static final String RECEIVER_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
    private static NetChangeHelper sCheckNetChangeHelper;
    private Handler mHandler;
    private BroadcastReceiver mNetReceiver;
    /**
     * Makes the receiver skip the first connectivity broadcast it gets after registering.
     */
    private boolean isFirstReceive = true;
    private Context mContext;
    private final Set<OnNetChangedListener> mListeners;

    /**
     * Network state from NetUtil.checkNet, captured when a delay window opens; later broadcasts in
     * that window are compared against it.
     */
    private int mPreNetStatus;

    private NetChangeHelper(Context context) {
        mContext = context;
        initHandeler();
        initReceiver();
        mListeners = new HashSet<OnNetChangedListener>();
    }

    public static NetChangeHelper getInstance(Context context) {
        if (null == sCheckNetChangeHelper) {
            init(context);
        }
        return sCheckNetChangeHelper;
    }

    /**
     * The synchronized re-check lets only one caller create the instance when several find it null
     * at once; the context from that first caller is the one kept.
     */
    private static synchronized void init(Context context) {
        if (null == sCheckNetChangeHelper) {
            sCheckNetChangeHelper = new NetChangeHelper(context);
        }
    }

    /**
     * Listeners are kept in a HashSet: adding the same one twice keeps a single entry, and the
     * order of the calls is not fixed.
     */
    public void doCheck(OnNetChangedListener onNetChangedListener) {
        mListeners.add(onNetChangedListener);
    }

    private void initReceiver() {
        mNetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (RECEIVER_ACTION.equals(action)) {
                    if (isFirstReceive) {
                        isFirstReceive = false;
                    } else {
                        // A window is already open. The delay restarts only when the current state
                        // differs from the one captured at its start. For example, with B
                        // captured, a later broadcast that still reports B lets the message fire
                        // 2800 ms after the first. One that reports C starts the 2800 ms over.
                        if (mHandler.hasMessages(WHAT_NET_CHANGED)) {
                            int curNet = NetUtil.checkNet(context);
                            if (curNet != mPreNetStatus) {
                                mHandler.removeMessages(WHAT_NET_CHANGED);
                                mHandler.sendEmptyMessageDelayed(
                                        WHAT_NET_CHANGED, TIME_NET_CHANGED);
                            }
                        } else {
                            mPreNetStatus = NetUtil.checkNet(context);
                            mHandler.sendEmptyMessageDelayed(WHAT_NET_CHANGED,
                                    TIME_NET_CHANGED);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ACTION);
        mContext.registerReceiver(mNetReceiver, filter);
    }

    private void initHandeler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_NET_CHANGED) {
                    handle();
                }
            }
        };
    }

    private void handle() {
        callBack();
    }

    private void callBack() {
        Iterator<OnNetChangedListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            OnNetChangedListener netChangedListener = iterator.next();
            if (null != netChangedListener) {
                netChangedListener.onNetChanged();
            }
        }
    }

    /**
     * Once the receiver is unregistered and the pending message is removed, no listener is called
     * from this instance again.
     */
    public void unCheck() {
        if (null != mContext && null != mNetReceiver) {
            mContext.unregisterReceiver(mNetReceiver);
            mHandler.removeMessages(WHAT_NET_CHANGED);
            mListeners.clear();
            sCheckNetChangeHelper = null;
        }
    }

    public static interface OnNetChangedListener {
        public void onNetChanged();
    }
}
