/*
 * Lists the Wi-Fi networks the phone scanned and lets the user join one by tapping its row. Each
 * row's click handler checks the encryption text: secured networks go through a password dialog,
 * open ones go straight to connect. connect builds a WifiConfiguration, adds and enables it
 * through the WifiManager and reports the outcome to the list Handler. setWifiManager and
 * setListHandler must both be called before any row is tapped, since connect uses both without
 * checks.
 */
package com.calvenex.appkettle.adater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.appkettle.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机扫描到的wifi列表(keys wifilevel, wifiname, wifiencrypt)。点击一行连接该wifi,加密的先输入密码;
 * 连接成功发 0x115,失败发 0x114 给列表的 Handler。
 */
public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced wholesale by setmData, which does not call notifyDataSetChanged, so the caller must
     * refresh the list itself.
     */
    private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
    private WifiManager wifiManager;
    private Handler listHandler;

    public WifiListAdapter(Context context) {
        this.mContext = context;
    }

    public void setmData(ArrayList<HashMap<String, Object>> data) {
        this.mData = data;
    }

    public void setWifiManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void setListHandler(Handler handler) {
        this.listHandler = handler;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.wifi_list_item, null);
        ImageView level_iv = (ImageView) view.findViewById(R.id.level_iv);
        TextView ssid_tv = (TextView) view.findViewById(R.id.ssid_tv);
        final String ssid = (String) getItem(position).get("wifiname");
        final String encrypt = (String) getItem(position).get("wifiencrypt");
        // wifilevel holds a drawable resource id; a missing key makes the unboxing throw.
        level_iv.setImageResource((Integer) getItem(position).get("wifilevel"));
        ssid_tv.setText(ssid);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encryption text containing WEP, PSK or EAP, such as "[WPA2-PSK-CCMP][ESS]", asks
                // for a password first; anything else joins with an empty one.
                if (encrypt.contains("WEP") || encrypt.contains("PSK") || encrypt.contains("EAP")) {
                    showPwdDialog(ssid, encrypt);
                } else {
                    connect(ssid, encrypt, "");
                }
            }
        });
        return view;
    }

    private void showPwdDialog(final String ssid, final String encrypt) {
        final EditText pwd_et = new EditText(mContext);
        pwd_et.setHint(R.string.pair_enter_wifi_pwd);
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.pair_enter_pwd_for) + " \"" + ssid + "\"")
                .setView(pwd_et)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Spaces around the typed password are trimmed before connecting; Cancel
                        // just closes the dialog.
                        connect(ssid, encrypt, pwd_et.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void connect(String ssid, String encrypt, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration wants the SSID in quotes, so Home is stored as "Home" with the quote
        // marks.
        config.SSID = "\"" + ssid + "\"";
        if (encrypt.contains("WEP")) {
            // The key goes in slot 0 as quoted text, and slot 0 is also the key used for sending.
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (encrypt.contains("PSK") || encrypt.contains("EAP")) {
            // An encryption text containing both WEP and PSK never reaches here, because the WEP
            // test comes first.
            config.preSharedKey = "\"" + pwd + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, so enableNetwork is only tried for a valid id; true
        // asks the system to disable the other networks.
        boolean connected = netId != -1 && wifiManager.enableNetwork(netId, true);
        // 0x115 means joined and 0x114 means failed; the message carries no other data.
        listHandler.sendEmptyMessage(connected ? 0x115 : 0x114);
    }
}
