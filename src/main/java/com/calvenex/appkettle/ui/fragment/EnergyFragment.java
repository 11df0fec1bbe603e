/*
 * Shows a kettle's energy usage and lets the user set the electricity price and currency or reset
 * their own usage record. initData fills the views from shared preferences and the local price
 * table. When stored user info with data exists, it also posts to the energy service. The reply is
 * AES-decrypted and kept in the energy field, then turned into hh:mm:ss times, kW figures and
 * costs through secondsToTime and totalEnergy. The edit button either saves the price and
 * recomputes the costs, or asks the service to delete the user record when the reset toggle is on.
 * The chosen currency is kept as an index into units under the preference key "Unit".
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.Energy;
import com.calvenex.appkettle.bean.EnergyPrice;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.common.widget.EnergyItemView;
import com.calvenex.appkettle.db.dao.EnergyDao;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * description: energy fragment
 */
public class EnergyFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.reset_tbtn)
    ToggleButton reset_tbtn;
    @BindView(R.id.energy_totaltime_eiv)
    EnergyItemView energy_totaltime_eiv;//Kettle Total Usage Time
    @BindView(R.id.energy_utime_eiv)
    EnergyItemView energy_utime_eiv;//Kettle User Usage time
    @BindView(R.id.energy_price_eiv)
    EnergyItemView energy_price_eiv;//Price per KW
    @BindView(R.id.energy_unit_eiv)
    EnergyItemView energy_unit_eiv;//Currency Unit
    @BindView(R.id.energy_udate_eiv)
    EnergyItemView energy_udate_eiv;//User kW
    @BindView(R.id.energy_ucdate_eiv)
    EnergyItemView energy_ucdate_eiv;//User currency
    @BindView(R.id.energy_totaldate_eiv)
    EnergyItemView energy_totaldate_eiv;//Kettle Total KW
    @BindView(R.id.energy_totalcdate_eiv)
    EnergyItemView energy_totalcdate_eiv;//Kettle Total currency
    @BindView(R.id.energy_power_eiv)
    EnergyItemView energy_power_eiv;//Power of kettle
    private String totalUsageTime;//user Total usage time
    /**
     * Replaced by every successful getEnergyRecord reply and stays null until one arrives; the
     * price save handler reuses it to recompute costs without a new request.
     */
    private Energy energy;//energy record
    private String userInfoStr;
    private String mSerialNumber;
    /**
     * First row of energyList, set only when that list is non-empty; its id is the row updated
     * when the price is saved.
     */
    private EnergyPrice energyPrice;//Local energy price
    private List<EnergyPrice> energyList;//local priceList
    private ResponseUserInfo responseUserInfo;
    private Dialog pDialog;
    /**
     * Mirrors the reset toggle and decides whether the edit button deletes the remote user record
     * or saves the price.
     */
    private boolean isReset = false;
    /**
     * Only the position of the chosen symbol is stored under "Unit", so reordering this array
     * changes what saved choices display.
     */
    private String units[] = new String[]{"$", "€", "￥", "￡"};
    private static final int ADD_SUCCESS_CODE = 200;
    /**
     * Values for the request's "type" parameter; delEnergyRecord sends the user type.
     */
    private static final int ENERGY_USAGE_TYPE_MACHINE = 1;
    private static final int ENERGY_USAGE_TYPE_USER = 2;
    private KettleApp app = KettleApp.getInstance();

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.energy_title);
        totalUsageTime = energy_utime_eiv.getEnergyValueText();
        // With no stored price the field gets "0.00", so it holds a number before the record
        // arrives and getEnergyRecord parses it.
        String price = SPUtil.getInstance().initSharedPreferences(mContext).readString("Price");
        if ("".equals(price) || null == price) {
            price = "0.00";
        }
        String whichStr = SPUtil.getInstance().initSharedPreferences(mContext).readString("Unit");
        // The stored value is the index picked in showUnitListDialog; when nothing is stored, the
        // unit and cost marks keep their layout defaults.
        if (!TextUtils.isEmpty(whichStr)) {
            int which = Integer.parseInt(whichStr);
            energy_unit_eiv.setEnergyValueText(units[which]);
            energy_ucdate_eiv.setEnergyMarkValueText(units[which]);
            energy_totalcdate_eiv.setEnergyMarkValueText(units[which]);
        }
        // The power from TimeUtil is divided by 1000 for display, so 2400 shows as "2.4kW".
        energy_power_eiv.setEnergyValueText(TimeUtil.getKettlePower() / 1000.0F + "kW");
        energy_price_eiv.setEnergyValueEtText(true, price, R.drawable.shape_round_energygray);
        energy_price_eiv.setEnergyValueTextColor(0xffffffff);
        energy_unit_eiv.setEnergyValueTextColor(0xffffffff);
        // The device id is sent to the service as "serialNumber" in both requests.
        mSerialNumber = KettleApp.getDeviceBean().getDeviceId();
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        // The loading dialog is shown only when a request follows, and getEnergyRecord's callbacks
        // dismiss it; without user data the usage rows keep their defaults.
        if (null != responseUserInfo && null != responseUserInfo.getData()) {
            pDialog = DialogUtil.createScanDialog(mContext);
            pDialog.show();
            getEnergyRecord();
        }
        // A stored price row overrides the preference price just placed in the field; only the
        // first row is used.
        energyList = EnergyDao.getInstance(mContext).getEnergyList();
        if (null != energyList && energyList.size() > 0) {
            energyPrice = energyList.get(0);
            energy_price_eiv.setEnergyValueEtText(true, "" + energyPrice.getPrice(), R.drawable.shape_round_energygray);
        }
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the toggle on, the button only resets remote usage; the price field is not
                // read or saved.
                if (isReset) {
                    delEnergyRecord();
                } else {
                    String priceStr = energy_price_eiv.getEnergyValueEtText();
                    // Text counts as valid when BaseUtil accepts it as either a decimal or an
                    // integer; anything else shows a tip and nothing is saved.
                    if (!BaseUtil.isDouble(priceStr) && !BaseUtil.isNumeric(priceStr)) {
                        DialogUtil.showTextTipsDialog(mContext, getString(R.string.dialog_number_incorrect));
                    } else {
                        double price = Double.parseDouble(energy_price_eiv.getEnergyValueEtText());
                        // The price goes both to preferences and to the local table; on the next
                        // initData the table row wins when one exists.
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("Price",
                                String.valueOf(price));
                        if (null == energyList || energyList.size() <= 0) {
                            // With no row yet, a new row is inserted under the logged-in user's id
                            // parsed as an int; later saves update that row through energyPrice.
                            int userId = Integer.parseInt(responseUserInfo.getData().getUserId());
                            EnergyDao.getInstance(mContext).insert(userId, price);
                            DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                                    getString(R.string.dialog_energy_saved), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog does not block, so the cost recompute
                                            // below runs at once, and this tap then closes the
                                            // host activity.
                                            mContext.finish();
                                        }
                                    });
                        } else {
                            EnergyDao.getInstance(mContext).update(energyPrice.getId(), price);
                            DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                                    getString(R.string.dialog_energy_saved), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mContext.finish();
                                        }
                                    });
                        }
                        // Recomputes the cost fields with the new price using the last fetched
                        // record and the kettle power shown on screen.
                        if (null != energy && null != energy.getData()) {
                            // The user time is refreshed from the last reply as well, so every row
                            // agrees with the new price.
                            energy_utime_eiv.setEnergyValueText(secondsToTime(energy.getData().getUser()));
                            // Example: 5400 user seconds of a 2400 W kettle give 2.4 * 1.5 = 3.60 kW,
                            // and at price 0.20 the cost is 0.72.
                            energy_udate_eiv.setEnergyValueText(new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getUser())) + "kW");
                            // The cost is the same energy times the newly entered price, formatted
                            // to two decimals.
                            energy_ucdate_eiv.setEnergyValueText("" + new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getUser()) * price));
                            // The machine rows repeat the user-row steps, using getMach seconds in
                            // place of getUser.
                            energy_totaltime_eiv.setEnergyValueText(secondsToTime(energy.getData().getMach()));
                            energy_totaldate_eiv.setEnergyValueText(new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getMach())) + "kW");
                            energy_totalcdate_eiv.setEnergyValueText("" + new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getMach()) * price));
                        }
                    }
                }
            }
        });
        reset_tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isReset = isChecked;
            }
        });
        energy_unit_eiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a currency changes only the symbols and the stored index; the amounts
                // are not recomputed.
                showUnitListDialog();
            }
        });
    }

    @Override
    public int getLayoutResID() {
        return R.layout.energy_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Be sure to get focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only the key release of Back is handled: it finishes the activity and consumes the
        // event, and every other key falls through to default handling.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {//Click keys
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//Return key
                        mContext.finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Posts the same identifying fields as getEnergyRecord plus type ENERGY_USAGE_TYPE_USER, but
     * takes the SSID from the kettle info unchanged. A decrypted reply with status "200" shows a
     * success dialog whose tap zeroes the user rows and finishes the activity. Any other reply,
     * including one that fails to decrypt or parse, shows the failure dialog instead.
     */
    private void delEnergyRecord() {
        // This local loading dialog, not the field of the same name, is the one both callbacks
        // dismiss.
        final SweetAlertDialogSmall pDialog = DialogUtil.createLoadingDialog(mContext, true,
                getString(R.string.dialog_energy_submiting));
        RequestParams params = new RequestParams();
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("userId", responseUserInfo.getData().getUserId());
        paramMap.put("serialNumber", mSerialNumber);
        paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
        paramMap.put("SSID", app.getKettleInfo().getSsid());
        paramMap.put("power", "" + TimeUtil.getKettlePower() / 1000f);
        paramMap.put("type", "" + ENERGY_USAGE_TYPE_USER);
        paramMap.put("token", responseUserInfo.getData().getToken());
        HttpUtil.post("https://energy-api.example/v3/api/app/delEnergyRecord", paramMap, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                // Replies that arrive after the fragment is destroyed are ignored, so no view or
                // dialog is touched on a finished screen.
                if (!isDestroy) {
                    ResponseUserInfo responseUserInfo = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.getString("data");
                        // The reply's data string is decrypted with the key from MD5.getMD5Key and
                        // parsed only to read its status; any error leaves the local value null,
                        // which counts as failure.
                        responseUserInfo = JsonUtil.fromJson(
                                AES.Decrypt(data, MD5.getMD5Key()), ResponseUserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != responseUserInfo && !TextUtils.isEmpty(responseUserInfo.getStatus())
                            && responseUserInfo.getStatus().equals("200")) {
                        DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_reset,
                                getString(R.string.dialog_reset),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // These zero forms match what secondsToTime and the
                                        // two-decimal format give for zero seconds; the machine
                                        // rows are left unchanged.
                                        energy_utime_eiv.setEnergyValueText("00:00:00");
                                        energy_ucdate_eiv.setEnergyValueText("0.00");
                                        energy_udate_eiv.setEnergyValueText("0.00kW");
                                        mContext.finish();
                                    }
                                });
                    } else {
                        DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                                getString(R.string.dialog_reset_fail));
                    }
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                if (!isDestroy) {
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                            getString(R.string.network_error));
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the machine and user usage seconds for this user and kettle. The SSID sent is
     * KettleApp.Ssid with every "AK_" removed. Both callbacks dismiss the field pDialog before
     * checking isDestroy, because initData showed it just before calling here.
     */
    private void getEnergyRecord() {
        RequestParams params = new RequestParams();
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("userId", responseUserInfo.getData().getUserId());
        paramMap.put("serialNumber", mSerialNumber);
        paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
        paramMap.put("SSID", KettleApp.Ssid.replace("AK_", ""));
        paramMap.put("power", "" + TimeUtil.getKettlePower() / 1000f);
        paramMap.put("token", responseUserInfo.getData().getToken());
        HttpUtil.post("https://energy-api.example/v3/api/app/getEnergyRecord", paramMap, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                pDialog.dismiss();
                if (!isDestroy) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.getString("data");
                        // If decoding fails, response keeps the raw body, and that body is what
                        // gets logged and parsed below.
                        response = AES.Decrypt(data, MD5.getMD5Key());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogHelper.i("energy", "userId: " + responseUserInfo.getData().getUserId() + " \n serialNumber: " + app.getKettleInfo().getSerialNumber()
                            + " \n energy: " + response + arg1.toString());
                    // The field is replaced even when parsing gives null or a status other than
                    // "200"; in that case the price handler skips its recompute.
                    energy = JsonUtil.fromJson(response, Energy.class);
                    if (null != energy && !TextUtils.isEmpty(energy.getStatus())
                            && energy.getStatus().equals("200")) {
                        if (null != energy.getData()) {
                            // getMach seconds feed the kettle total rows and getUser seconds feed
                            // the user rows, each shown as time, energy and cost.
                            energy_totaltime_eiv.setEnergyValueText(secondsToTime(energy.getData().getMach()));
                            energy_utime_eiv.setEnergyValueText(secondsToTime(energy.getData().getUser()));
                            energy_udate_eiv.setEnergyValueText(new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getUser())) + "kW");
                            // The price comes from the field, either the stored row or the
                            // preference value set in initData; Double.parseDouble throws if the
                            // text is not a number.
                            double price = Double.parseDouble(energy_price_eiv.getEnergyValueEtText());
                            energy_ucdate_eiv.setEnergyValueText("" + new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getUser()) * price));
                            energy_totaldate_eiv.setEnergyValueText(new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getMach())) + "kW");
                            energy_totalcdate_eiv.setEnergyValueText("" + new DecimalFormat("0.00").format(totalEnergy(TimeUtil.getKettlePower() / 1000.0, energy.getData().getMach()) * price));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                pDialog.dismiss();
                if (!isDestroy) {
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                            getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Stores the price in the local table the same way the edit handler does: it updates the first
     * row when the list has rows, otherwise it inserts a row under user id 11.
     */
    private void updatePrice(double price) {
        if (energyList != null && energyList.size() > 0) {
            //update
            EnergyDao.getInstance(mContext).update(energyPrice.getId(), price);
            DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                    "Energy Saved");
        } else {
            EnergyDao.getInstance(mContext).insert(11, price);
            DialogUtil.showSuccessedDialog(mContext, R.drawable.energy_settings_save,
                    "Energy Saved");
        }
    }

    /**
     * convert time to seconds
     *
     * @param timeStr time str
     * @return seconds
     */
    public String timeToSeconds(String timeStr) {
        // Splits on the first two colons, so "01:30:05" gives 1*3600 + 30*60 + 5 = 5405, returned
        // as "5405". Hours may have any number of digits. Text without two colons, or with
        // non-digit parts, throws.
        int secondsInt;
        int hh;
        int mi;
        int ss;
        int hIndex = timeStr.indexOf(":");// get the first :index
        int mIndex = timeStr.indexOf(":", hIndex + 1);// get the second :index
        hh = Integer.parseInt(timeStr.substring(0, hIndex));//hour
        mi = Integer.parseInt(timeStr.substring(hIndex + 1, mIndex));//minite
        ss = Integer.parseInt(timeStr.substring(mIndex + 1));//second
        secondsInt = hh * 60 * 60 + mi * 60 + ss;
        return "" + secondsInt;
    }

    /**
     * convert seconds to time
     *
     * @param secondsStr Second's string
     * @return time
     */
    public String secondsToTime(String secondsStr) {
        // This default is returned for null, non-numeric or negative input, because the parse
        // error is caught and dropped below.
        String timeStr = "00:00:00";
        try {
            int seconds = Integer.parseInt(secondsStr);
            // For example, 5405 seconds gives hour 1, min 30 and sec 5, which prints as
            // "01:30:05"; 100 hours or more print with all their digits.
            int hour = seconds / 3600;
            int min = (seconds - hour * 3600) / 60;
            int sec = (seconds - hour * 3600 - min * 60);
            if (seconds < 0) {
                timeStr = "00:00:00";
            } else {
                String hourStr = "";
                String minStr = "";
                String secStr = "";
                // Each part below 10 gets a leading zero so the result always has two-digit
                // minutes and seconds.
                if (hour < 10) {
                    hourStr = "0" + hour;
                } else {
                    hourStr = hour + "";
                }
                if (min < 10) {
                    minStr = "0" + min;
                } else {
                    minStr = min + "";
                }
                if (sec < 10) {
                    secStr = "0" + sec;
                } else {
                    secStr = sec + "";
                }
                timeStr = hourStr + ":" + minStr + ":" + secStr;
            }
        } catch (Exception e) {
        }
        return timeStr;
    }

    /**
     * energy from power and usage time
     *
     * @param power The power
     * @param time  Time in seconds
     * @return energy
     */
    public double totalEnergy(double power, String time) {
        // Returns power times hours; for example, 2.4 and "1800" give 2.4 * 0.5 = 1.2. An empty or
        // null time gives 0, and so do negative seconds. A non-numeric time makes
        // Double.parseDouble throw to the caller.
        double energy = 0.000000000;
        if (TextUtils.isEmpty(time)) {
            energy = 0.000000000;
        } else {
            double hour = Double.parseDouble(time) / 3600;
            if (hour < 0) {
                energy = 0.000000000;
            } else {
                energy = power * hour;
            }
        }
        return energy;
    }

    /**
     * Show list of currency options
     */
    private void showUnitListDialog() {
        // The list shows the units array, so the which passed back is a valid index into it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_unit_title);
        builder.setItems(units, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The unit row and both cost marks change together, so every amount shows the same
                // symbol.
                energy_unit_eiv.setEnergyValueText(units[which]);
                energy_ucdate_eiv.setEnergyMarkValueText(units[which]);
                energy_totalcdate_eiv.setEnergyMarkValueText(units[which]);
                // The index is saved rather than the symbol; initData parses it back with
                // Integer.parseInt to restore the choice.
                SPUtil.getInstance().initSharedPreferences(mContext).writeString("Unit", String.valueOf(which));
            }
        });
        builder.create().show();
    }
}
