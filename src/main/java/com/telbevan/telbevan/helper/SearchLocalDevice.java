/*
 * Wraps SearchManager's local search and forwards each found device or failure to an
 * ISearchCallBack. The wrapper itself is a lazily created single instance.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ISearchCallBack;
import com.telbevan.telbevan.probe.ProbeCallback;
import com.telbevan.telbevan.probe.SearchManager;

public class SearchLocalDevice {

    /**
     * Any running search is stopped before the new one starts. With a null searchCallBack, results
     * are dropped instead of throwing.
     */
    public void startSearch(Context context, ISearchCallBack searchCallBack){
        SearchManager.mInstance.stopSearch();
        SearchManager.mInstance.search(context, new ProbeCallback() {
            @Override
            public void onSuccess(DeviceItemBean bean) {
                if (searchCallBack != null){
                    searchCallBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (searchCallBack != null){
                    searchCallBack.onFailed(e);
                }
            }
        });
    }

    public void stopSearch(){
        SearchManager.mInstance.stopSearch();
    }

    private static volatile SearchLocalDevice instance;

    private SearchLocalDevice() {
    }

    /**
     * Double-checked locking on the class, where the volatile field lets other threads see only a
     * fully built instance.
     */
    public static SearchLocalDevice getInstance(){
        if (instance == null){
            synchronized (SearchLocalDevice.class){
                if (instance == null){
                    instance = new SearchLocalDevice();
                }
            }
        }

        return instance;
    }
}
