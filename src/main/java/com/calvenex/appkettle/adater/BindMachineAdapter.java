/*
 * Lists the kettles bound to the user, one bind_machine_item row per entry, reading straight from
 * the list given to the constructor.
 */
package com.calvenex.appkettle.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.BindMachineData;

import java.util.List;

/**
 * Kettles bound to the user: the name (ssid without "AK_") and, in edit mode, the edit mark.
 */
public class BindMachineAdapter extends BaseAdapter {
    /**
     * Kept by reference, so later changes to the caller's list show once the list view is told to
     * refresh.
     */
    private List<BindMachineData> mList;
    private Context mContext;

    public BindMachineAdapter(List<BindMachineData> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BindMachineData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        View view = View.inflate(mContext, R.layout.bind_machine_item, null);
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        ImageView edit_iv = (ImageView) view.findViewById(R.id.edit_iv);
        // replace drops every "AK_" in the SSID, not only a leading one: "AK_1234" shows as
        // "1234". A null SSID throws here.
        name_tv.setText(getItem(position).getSSID().replace("AK_", ""));
        // The public isEditShow flag alone decides whether the edit mark is shown or removed from
        // the layout.
        edit_iv.setVisibility(getItem(position).isEditShow ? View.VISIBLE : View.GONE);
        return view;
    }
}
