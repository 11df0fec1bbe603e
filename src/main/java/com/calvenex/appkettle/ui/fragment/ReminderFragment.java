/*
 * Lists the current user's reminders and lets the user open one, add one or switch the list into
 * edit mode. The user id comes from stored user info, and the list is read from RemindersDao into
 * a fresh RemindersAdapter in initData and again on each onStart, so changes made in the detail
 * screen show on return. Adding and opening a row both start MenuItemActivity with menutype
 * "refill". Opening also passes the row id as "reminderid", which the detail screen uses to choose
 * update over insert. The edit button flips every row's isEditShow flag and hides the add row
 * while editing.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.adater.RemindersAdapter;
import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.widget.FavoritesItemView;
import com.calvenex.appkettle.db.dao.RemindersDao;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import java.util.List;

public class ReminderFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.addnew_rl)
    RelativeLayout addnew_rl;
    @BindView(R.id.reminders_lv)
    ListView reminders_lv;
    private List<Reminders> mRemindersList;
    private RemindersAdapter mAdapter;
    /**
     * True while not editing; it is flipped only when the list has rows.
     */
    private boolean state = true;
    private int mUserId;
    private ResponseUserInfo responseUserInfo;
    private String userInfoStr;
    private FavoritesItemView refill_fiv;
    private FavoritesItemView arrivehome_fiv;

    @Override
    public int getLayoutResID() {
        return R.layout.reminder_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.reminder_title);
        edit_btn.setBackgroundResource(R.drawable.edit);
        getUserId();
        getUserRemindersList();
    }

    private void getUserId() {
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());
        }
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows, edit mode is not entered: the button and add row are reset and
                // state is left unchanged.
                if (mRemindersList.size() > 0) {
                    if (state) {
                        edit_btn.setBackgroundResource(R.drawable.save);
                        addnew_rl.setVisibility(View.GONE);
                        editAll();
                    } else {
                        edit_btn.setBackgroundResource(R.drawable.edit);
                        addnew_rl.setVisibility(View.VISIBLE);
                        unEditAll();
                    }
                    state = !state;
                } else {
                    edit_btn.setBackgroundResource(R.drawable.edit);
                    addnew_rl.setVisibility(View.VISIBLE);
                }
            }
        });
        addnew_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "refill");
                startActivity(intent);
            }
        });
        reminders_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "refill");
                // An id of -1 is left out, so the detail screen falls back to its -1 default and
                // treats the row as new.
                if (mRemindersList.get(position).getId() != -1) {
                    intent.putExtra("reminderid", mRemindersList.get(position).getId());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        // Reloading here refreshes the list after the detail screen saves and finishes.
        getUserId();
        getUserRemindersList();
        super.onStart();
    }

    private void editAll() {
        for (Reminders reminders : mRemindersList) {
            // Marks each row for edit display, then redraws the rows through the adapter.
            reminders.isEditShow = true;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void unEditAll() {
        for (Reminders reminders : mRemindersList) {
            reminders.isEditShow = false;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getUserRemindersList() {
        // Skipped when mContext is null. The user id from getUserId must be set first, since it
        // selects whose reminders are read.
        if (mContext != null) {
            mRemindersList = RemindersDao.getInstance(mContext).getRemindersList(mUserId);
            // An empty result gets its adapter too, so no row deleted since stays on show.
            mAdapter = new RemindersAdapter(mRemindersList, this);
            reminders_lv.setAdapter(mAdapter);

        }
    }

    public void setShowAdd() {
        // The add row is hidden once the list holds 6 or more rows; for example, 5 rows keep it
        // visible.
        if (reminders_lv.getCount() >= 6) {
            addnew_rl.setVisibility(View.GONE);
        } else {
            addnew_rl.setVisibility(View.VISIBLE);
        }
    }
}
