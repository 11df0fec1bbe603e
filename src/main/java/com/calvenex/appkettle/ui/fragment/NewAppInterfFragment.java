/*
 * Shows a help screen with a single item that opens GuideActivity with the "from_help" extra set
 * to true. The title is set from a string resource, and the unused edit button is hidden.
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
import com.calvenex.appkettle.ui.activity.GuideActivity;

public class NewAppInterfFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.new_siv)
    SettingItemView new_siv;
    @BindView(R.id.edit_btn)
    Button edit_btn;

    @Override
    public int getLayoutResID() {
        return R.layout.latest_app_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.settings_help);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        edit_btn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        new_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(true);
            }
        });
    }

    /**
     * Does the same as the listener set on new_siv.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_siv:
                startActivity(true);
                break;
        }

    }

    /**
     * A private overload taking a boolean. The call inside passes an Intent, so it resolves to
     * Fragment.startActivity(Intent) and does not recurse.
     */
    private void startActivity(boolean value) {
        Intent intent = new Intent(mContext, GuideActivity.class);
        intent.putExtra("from_help", value);
        startActivity(intent);
    }
}
