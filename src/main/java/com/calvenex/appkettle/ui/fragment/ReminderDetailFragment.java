/*
 * Edits one reminder's name, time and repeat days, then saves it through RemindersDao. initData
 * loads the weekday and label arrays and fills the hour and minute wheels. When the hosting
 * activity's intent carries a "reminderid" other than -1, it also loads that row into the fields;
 * otherwise the screen starts blank as a new reminder. The repeat days live in positionStrData as
 * comma-terminated day numbers: tapping the repeat row sends them to MenuItemActivity, and
 * onActivityResult takes the edited string back and relabels it. The save button writes
 * positionStrData with the padded wheel values, as an update when an id was loaded and as an
 * insert under the current user id otherwise.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.db.dao.RemindersDao;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import java.util.List;

public class ReminderDetailFragment extends BaseFragment {
    /**
     * Day names from R.array.weekdays; a stored day n is shown from index n-1, and day 0 from
     * index 6.
     */
    private String[] weekDays;
    /**
     * Request code for the weekday picker; onActivityResult compares the returned result code, not
     * the request code, against it, so the picker must finish with result 1 for its days to be
     * taken.
     */
    private static final int WEEKDAYSRESULT_OK = 1;
    @BindView(R.id.hours_lv)
    LoopView hour_lv;
    @BindView(R.id.min_lv)
    LoopView min_lv;
    private List<String> hours;
    private List<String> mins;
    /**
     * Labels from R.array.days_type: index 0 when no day is set, 1 when all seven are set, 2 for
     * exactly "1,2,3,4,5," and 3 for exactly "6,0,". Being non-null also marks initData as already
     * done.
     */
    private String[] daysType;
    private int hour;
    private int min;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.weekdays_tv)
    FontTextView weekdays_tv;
    @BindView(R.id.reminder_name_et)
    ProximaNovaEditText reminder_name_et;
    @BindView(R.id.weekdays_rl)
    RelativeLayout weekdays_rl;
    /**
     * Selected repeat days as comma-terminated numbers, e.g. "1,3,5,"; it is saved as is and
     * passed to and from the picker.
     */
    private String positionStrData = "";
    private RemindersDao remindersDao;
    /**
     * Owner id used only for inserts; it stays 0 when no user info is stored.
     */
    private int mUserId;
    private String userInfoStr;
    private ResponseUserInfo responseUserInfo;
    /**
     * -1 means a new reminder; any other value is the row id read from the intent and updated on
     * save.
     */
    private int mReminderId = -1;

    @Override
    public int getLayoutResID() {
        return R.layout.reminder_detail;
    }

    @Override
    public void initView() {
    }

    private void initHourMin() {
        hour_lv.setTextSize(30);
        hour_lv.setItems(TimeUtil.getHours());
        min_lv.setTextSize(30);
        min_lv.setItems(TimeUtil.getMins());
        // Both wheels start at "00", so a new reminder defaults to 00:00.
        hour_lv.setItemValue("00");
        min_lv.setItemValue("00");
    }

    private void initRepeat() {
        reminder_name_et.setText("");
        remindersDao = RemindersDao.getInstance(mContext);
        // The id comes from the hosting activity's intent, which ReminderFragment fills only for
        // rows whose id is not -1.
        mReminderId = mContext.getIntent().getIntExtra("reminderid", -1);
        Reminders reminders = null;
        if (mReminderId != -1) {
            reminders = remindersDao.getReminders(mReminderId);
            if (reminders != null) {
                reminder_name_et.setText(reminders.getRemindersName());
                // Moves the cursor to the end of the loaded name.
                Selection.setSelection(reminder_name_et.getText(), reminder_name_et.getText().toString().length());
                positionStrData = reminders.getWeekdays();
                StringBuilder sb = new StringBuilder();
                // An empty string or a lone comma means no repeat day and gets the default label.
                if (!reminders.getWeekdays().equals("") && ! reminders.getWeekdays().equals(",")) {
                    String[] dataArr = reminders.getWeekdays().split(",");
                    // With a leading comma, split leaves an empty first element, which is shown
                    // with the default label.
                    if (dataArr[0].equals("")) {
                        weekdays_tv.setText(daysType[0]);
                    } else {
                        // Each number maps to a weekDays index: "1,6,0," gives indices 0, 5 and 6.
                        // A position with no matching index adds nothing, and a non-numeric entry
                        // makes parseInt throw.
                        for (int i = 0; i < dataArr.length; i++) {
                            int position = Integer.parseInt(dataArr[i]);
                            if (position == 0) {
                                position = 6;
                            } else {
                                position = position - 1;
                            }
                            for (int j = 0; j < weekDays.length; j++) {
                                if (j == position) {
                                    sb.append(weekDays[j] + " ");
                                    break;
                                }
                            }
                        }

                        // Fixed sets take a shared label before the joined names are used. The
                        // every-day case is matched by length alone, since seven single-digit
                        // entries with commas give 14 characters in any order.
                        if (positionStrData.equals("1,2,3,4,5,")) {
                            weekdays_tv.setText(daysType[2]);
                        } else if (positionStrData.equals("6,0,")) {
                            weekdays_tv.setText(daysType[3]);
                        } else if (positionStrData.length() == "1,2,3,4,5,6,0,".length()) {
                            weekdays_tv.setText(daysType[1]);
                        } else {
                            weekdays_tv.setText(sb.toString());
                        }
                    }
                }else {
                    weekdays_tv.setText(daysType[0]);
                }
                // The stored hour and minute are used directly as wheel positions, so "07" selects
                // item 7. This lines up only if the wheel lists start at 00 and step by one.
                hour = Integer.parseInt(reminders.getHour());
                hour_lv.setInitPosition(hour);
                min = Integer.parseInt(reminders.getMin());
                min_lv.setInitPosition(min);
            }
        }
    }

    @Override
    public void initData() {
        // onStart runs this again when the weekday picker returns: keep what the user is editing.
        if (daysType != null) {
            return;
        }
        title_tv.setText(R.string.reminder_title);
        // Both arrays are loaded before initRepeat, which indexes into them. initHourMin's 00:00
        // defaults are set before initRepeat moves the wheels to a stored time.
        weekDays = getResources().getStringArray(R.array.weekdays);
        daysType = mContext.getResources().getStringArray(R.array.days_type);
        weekdays_tv.setText(daysType[0]);
        initHourMin();
        initRepeat();
        getUserId();
    }

    private void getUserId() {
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            // A non-numeric id makes parseInt throw; without user data, mUserId keeps its previous
            // value.
            mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());
        }
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name of only spaces counts as empty and blocks the save.
                if (reminder_name_et.getText().toString().trim().equals("")) {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.reminder_name_empty));
                } else {
                    if (KettleApp.Ssid != null) {
                        // Before each save, stores the current KettleApp.Ssid under "ssid" in
                        // shared preferences when it is set.
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("ssid", KettleApp.Ssid);
                    }
                    // 选中的小时和分钟，补零为两位
                    String hour;
                    // Values under 10 get a leading zero: 7 becomes "07", while 15 stays "15".
                    if (hour_lv.getSelectedItem() < 10) {
                        hour = "0" + hour_lv.getSelectedItem();
                    } else {
                        hour = "" + hour_lv.getSelectedItem();
                    }
                    String min;
                    if (min_lv.getSelectedItem() < 10) {
                        min = "0" + min_lv.getSelectedItem();
                    } else {
                        min = "" + min_lv.getSelectedItem();
                    }
                    // An update keeps the row's owner; an insert uses mUserId and passes 1 as its
                    // last argument.
                    if (mReminderId != -1) {
                        remindersDao.update(mReminderId, reminder_name_et.getEditableText().toString().trim(), hour, min, positionStrData);
                    } else {
                        remindersDao.insert(mUserId, reminder_name_et.getText().toString().trim(), "" + hour, "" + min, positionStrData, 1);
                    }
                    // The activity finishes only when the success dialog's button is tapped.
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.reminder_saved, getString(R.string.reminder_save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                }
            }
        });
        weekdays_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // positionStrData can be null after a picker result without the extra; in that
                // case the picker is sent "" instead.
                if (positionStrData == null) {
                    positionStrData = "";
                }
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "weekdays");
                intent.putExtra("weekdaysposition", positionStrData);
                startActivityForResult(intent, WEEKDAYSRESULT_OK);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, so a cancelled picker (RESULT_CANCELED, 0) falls to default and
        // the old days stay.
        switch (resultCode) {
            case WEEKDAYSRESULT_OK:
                if (data != null) {
                    StringBuilder sb = new StringBuilder();
                    positionStrData = data.getStringExtra("weekdaysposition");
                    // Same parsing as in initRepeat, but the label is applied later.
                    String[] dataArr = positionStrData.split(",");
                    if (dataArr[0].equals("")) {
                        weekdays_tv.setText(daysType[0]);
                    } else {
                        for (int i = 0; i < dataArr.length; i++) {
                            int position = Integer.parseInt(dataArr[i]);
                            if (position == 0) {
                                position = 6;
                            } else {
                                position = position - 1;
                            }
                            for (int j = 0; j < weekDays.length; j++) {
                                if (j == position) {
                                    sb.append(weekDays[j] + " ");
                                    break;
                                }
                            }
                        }
                        final String weekStr = sb.toString();
                        // The label is set 100 ms later and is skipped if isDestroy is true by
                        // then.
                        weekdays_tv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy) {
                                    if (positionStrData.equals("1,2,3,4,5,")) {
                                        weekdays_tv.setText(daysType[2]);
                                    } else if (positionStrData.equals("6,0,")) {
                                        weekdays_tv.setText(daysType[3]);
                                    } else if (positionStrData.length() == "1,2,3,4,5,6,0,".length()) {
                                        weekdays_tv.setText(daysType[1]);
                                    } else {
                                        weekdays_tv.setText(weekStr);
                                    }
                                }
                            }
                        }, 100);
                    }

                }
                break;
            default:
                break;
        }
    }

}
