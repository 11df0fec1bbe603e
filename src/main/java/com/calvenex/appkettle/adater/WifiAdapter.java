/*
 * Shows one row per router map held in mData, displaying its "ssid" value. setData swaps the whole
 * list and refreshes the view, and subclasses search mData directly.
 */
package com.calvenex.appkettle.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvenex.appkettle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routers the kettle reports (keys quality, ssid, enctype, essid); the row shows the ssid.
 */
public class WifiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setData runs; protected so subclasses can look
     * entries up.
     */
    protected List<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();

    public WifiAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<HashMap<String, String>> data) {
        // The list is stored by reference, and the refresh makes the list view call getCount and
        // getView again.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time; a map with no "ssid" key shows empty text.
        View view = View.inflate(mContext, R.layout.wifi_list_item, null);
        TextView ssid_tv = (TextView) view.findViewById(R.id.ssid_tv);
        ssid_tv.setText(getItem(position).get("ssid"));
        return view;
    }
}
