/*
 * Shows the guide pages, one text page per guide_pages string, in a ViewPager. The start button
 * checks the "from_help" flag read at creation. From help it only closes; otherwise it stores the
 * shown flag for this user and app version, opens the device list and closes.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;

/**
 * 新手引导页。首次登录后打开时,结束后记下 "isLogin"+版本号+userId 并进入设备列表;
 * 从帮助页("from_help")打开时只关闭。
 */
public class GuideActivity extends Activity {

    private ViewPager guide_vp;
    private Button start_btn;
    private boolean isFromHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guide_vp = (ViewPager) findViewById(R.id.guide_vp);
        start_btn = (Button) findViewById(R.id.start_btn);
        // Defaults to false, so any launch without this extra takes the first-login path.
        isFromHelp = getIntent().getBooleanExtra("from_help", false);

        // The page count is the length of this array.
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        guide_vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works because instantiateItem returns the page view itself as its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setText(pages[position]);
                // The page has to be added to the container before it is returned, or it would not
                // show.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem added for this position.
                container.removeView((View) object);
            }
        });

        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFromHelp) {
                    ResponseUserInfo userInfo = GetUserDataUtil.getUserInfo(GuideActivity.this);
                    // The key joins the app version and the user id, so the flag is stored
                    // separately for each user and for each version.
                    SPUtil.getInstance().initSharedPreferences(GuideActivity.this)
                            .writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL + userInfo.getData().getUserId(), true);
                    // The device list is started before finish, so this screen is gone when the
                    // user presses back.
                    startActivity(new Intent(getApplicationContext(), KettleConnectListActivity.class));
                }
                finish();
            }
        });
    }
}
