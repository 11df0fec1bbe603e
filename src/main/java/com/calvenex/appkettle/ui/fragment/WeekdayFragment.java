/*
 * Shows seven day rows that toggle when tapped, and updates the caller's result after every
 * change. This way the caller gets the latest picks whenever the host activity finishes. The
 * incoming string is parsed once into selected, indexed Monday to Sunday. refresh then draws the
 * marks and rebuilds the outgoing string from that array.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.WeekdayItemView;
import com.calvenex.appkettle.ui.BaseFragment;

/**
 * 重复日期选择页面。收到 "weekdaysposition"(如 "1,2,3,4,5,"),每次点选后把结果以 resultCode 1
 * 和同名 extra 交给调用页面;顺序为周一到周日 1,2,3,4,5,6,0,每项后跟 ","。
 */
public class WeekdayFragment extends BaseFragment {

    private static final int WEEKDAYSRESULT_OK = 1;
    /** 周一到周日对应的日期代码, 0 为周日 */
    private static final String[] DAY_CODES = {"1", "2", "3", "4", "5", "6", "0"};
    /**
     * Must stay aligned with DAY_CODES by index: entry i in both arrays means the same day.
     */
    private static final int[] ITEM_IDS = {R.id.monday_wiv, R.id.tuesday_wiv, R.id.wednesday_wiv,
            R.id.thursday_wiv, R.id.friday_wiv, R.id.saturday_wiv, R.id.sunday_wiv};

    private TextView title_tv;
    /**
     * Its length of 7 controls every loop, so ITEM_IDS, DAY_CODES and selected must each hold
     * seven entries.
     */
    private WeekdayItemView[] items = new WeekdayItemView[7];
    private boolean[] selected;

    @Override
    public int getLayoutResID() {
        return R.layout.weekday_list;
    }

    @Override
    public void initView() {
        title_tv = findView(R.id.title_tv);
        for (int i = 0; i < items.length; i++) {
            items[i] = findView(ITEM_IDS[i]);
            // WeekdayItemView has no setter for its mark, so the tick is put in here.
            ((TextView) items[i].findViewById(R.id.energy_mark_tv)).setText(R.string.weekday_mark);
        }
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.weekday_title);
        // Read once; onStart runs initData again and must keep the current picks.
        if (selected == null) {
            selected = new boolean[7];
            // Codes are matched as whole strings after splitting on commas. For example, "1,3,0,"
            // selects Monday, Wednesday and Sunday. Empty pieces and unknown codes such as "7" or
            // " 1" match nothing.
            String positionStr = mContext.getIntent().getStringExtra("weekdaysposition");
            if (positionStr != null) {
                for (String code : positionStr.split(",")) {
                    for (int i = 0; i < DAY_CODES.length; i++) {
                        if (DAY_CODES[i].equals(code)) {
                            selected[i] = true;
                        }
                    }
                }
            }
        }
        refresh();
    }

    @Override
    public void initListener() {
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selected is created in initData, so this listener depends on initData having
                    // run before the first tap.
                    selected[index] = !selected[index];
                    refresh();
                }
            });
        }
    }

    /**
     * 刷新勾选并更新返回结果
     */
    private void refresh() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            items[i].isEnergyMarkShow(selected[i]);
            if (selected[i]) {
                // The output follows row order, not input order. Input "0,1," comes back as "1,0,"
                // after any refresh.
                sb.append(DAY_CODES[i]).append(",");
            }
        }
        Intent data = new Intent();
        data.putExtra("weekdaysposition", sb.toString());
        // The resultCode is 1, not RESULT_OK (which is -1), so callers must check for 1.
        mContext.setResult(WEEKDAYSRESULT_OK, data);
    }
}
