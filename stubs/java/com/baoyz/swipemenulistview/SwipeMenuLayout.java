// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuLayout): the row of menu buttons
// that SwipeMenuListView shows for the row it was opened on.
package com.baoyz.swipemenulistview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends LinearLayout {

    private final Dialog dialog;

    SwipeMenuLayout(Context context, final SwipeMenu menu, final int position,
                    final SwipeMenuListView.OnMenuItemClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END);
        // The buttons open in a separate Dialog here, whereas the library's SwipeMenuLayout wraps
        // the row's own view and slides the menu out beside it on a swipe.
        dialog = new Dialog(context);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            if (item.title != 0) {
                button.setText(item.title);
            }
            button.setTextSize(item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            if (item.icon != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            addView(button, new LayoutParams(item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.setContentView(this);
    }

    void open() {
        dialog.show();
    }

    public boolean isOpen() {
        return dialog.isShowing();
    }
}
