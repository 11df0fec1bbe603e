package com.calvenex.appkettle.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvenex.appkettle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Scanned hotspots to pick the kettle from; the row shows the ssid.
 */
public class DeviceSelectAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();

    public DeviceSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<HashMap<String, String>> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * 按ssid查找条目,引号不计
     */
    public Map<String, String> getItem(String ssid) {
        for (HashMap<String, String> map : mData) {
            if (map.get("ssid").replaceAll("\"", "").equals(ssid.replaceAll("\"", ""))) {
                return map;
            }
        }
        return null;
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
        View view = View.inflate(mContext, R.layout.wifi_list_item, null);
        TextView ssid_tv = (TextView) view.findViewById(R.id.ssid_tv);
        ssid_tv.setText(getItem(position).get("ssid"));
        return view;
    }
}
