/*
 * Shows a help menu of SettingItemView rows, each of which opens MenuItemActivity when tapped.
 * getLayoutResID supplies the layout, and the bound fields must be filled before initData and
 * initListener run, because both use them directly. initData sets the title and hides the edit
 * button, and initListener wires the rows and turns off swiping on each one. Seven rows open a web
 * help page by sending menutype "help" plus an address. Two rows send their own menutype key and
 * no address.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.SettingItemView;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

/**该列表页面用于显示帮助地址*/
public class HelpMenuFragment extends BaseFragment {

    /**
     * Filled by HelpMenuFragment_ViewBinding, which writes these fields directly, so they cannot
     * be private.
     */
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.mode_siv)
    SettingItemView mode_siv;
    @BindView(R.id.schedule_siv)
    SettingItemView schedule_siv;
    @BindView(R.id.favorites_siv)
    SettingItemView favorites_siv;
    @BindView(R.id.reminder_siv)
    SettingItemView reminder_siv;
    @BindView(R.id.energy_siv)
    SettingItemView energy_siv;
    @BindView(R.id.baby_siv)
    SettingItemView baby_siv;
    @BindView(R.id.ifttt_siv)
    SettingItemView ifttt_siv;
    @BindView(R.id.new_siv)
    SettingItemView new_siv;
    @BindView(R.id.calibration_siv)
    SettingItemView calibration_siv;


    @Override
    public int getLayoutResID() {
        return R.layout.help_menu;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.help_title);
        // No listener is ever set on edit_btn in this class, so it is hidden.
        edit_btn.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        // Field names do not describe the pages these rows open, so trace a row by its address
        // string and not by its name.
        mode_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/alexa");
            }
        });
        favorites_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/wifi-troubleshooting");
            }
        });
        schedule_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/volume-troubleshooting");
            }
        });
        reminder_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/apps/help-center");
            }
        });
        energy_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/Instructions");
            }
        });
        baby_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/pages/contact-page");
            }
        });
        ifttt_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor-support.example/pages/ifttt");
            }
        });
        // new_siv and calibration_siv take the second path: no url extra is added, so menutype
        // alone tells MenuItemActivity what to show.
        new_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivityOne("new_app");
            }
        });
        calibration_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMenuItemActivityOne("calibration");
            }
        });
        // Every one of the nine rows gets setIsCanSwipe(false). A row added to the layout needs
        // this call as well as its own listener.
        mode_siv.setIsCanSwipe(false);
        favorites_siv.setIsCanSwipe(false);
        schedule_siv.setIsCanSwipe(false);
        reminder_siv.setIsCanSwipe(false);
        energy_siv.setIsCanSwipe(false);
        baby_siv.setIsCanSwipe(false);
        ifttt_siv.setIsCanSwipe(false);
        new_siv.setIsCanSwipe(false);
        calibration_siv.setIsCanSwipe(false);
    }

    /**
     * 传递值启动Activity
     * @param url 传递过来的地址
     */
    private void startMenuItemActivity(String url) {
        // The extra keys "menutype" and "url" must match the keys MenuItemActivity reads, or the
        // page opens without its content.
        Intent intent = new Intent(mContext, MenuItemActivity.class);
        intent.putExtra("menutype", "help");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void startMenuItemActivityOne(String intentStr) {
        // Unlike startMenuItemActivity, this puts the caller's key straight into menutype, so it
        // must not be "help" or the activity would expect a url.
        Intent intent = new Intent(mContext, MenuItemActivity.class);
        intent.putExtra("menutype",intentStr);
        startActivity(intent);
    }
}
