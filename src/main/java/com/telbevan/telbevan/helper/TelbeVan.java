/*
 * Overrides global Config values from an EntryBean at startup; a null bean changes nothing.
 */
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.EntryBean;
import com.telbevan.telbevan.common.Config;

public class TelbeVan {
    /**
     * Each field is applied only when set, since empty strings and zero ports leave the current
     * Config value. For example, a bean with only probePort 5000 changes just SEARCH_PORT.
     */
    public static void init(EntryBean entryBean){
        if (entryBean != null){
            if (!TextUtils.isEmpty(entryBean.getFilterTag()))Config.REGION_CODE = entryBean.getFilterTag();
            if (entryBean.getSmartConfigPort() != 0)Config.UDP_PORT = entryBean.getSmartConfigPort();
            if (entryBean.getLocalCommunicationPort() != 0)Config.QUERY_PORT = entryBean.getLocalCommunicationPort();
            if (entryBean.getRemoteCommunicationPort() != 0)Config.CLOUD_PORT = entryBean.getRemoteCommunicationPort();
            if (entryBean.getProbePort() != 0)Config.SEARCH_PORT = entryBean.getProbePort();
            if (!TextUtils.isEmpty(entryBean.getUrl()))Config.QUERY_URL = entryBean.getUrl();
        }
    }
}
