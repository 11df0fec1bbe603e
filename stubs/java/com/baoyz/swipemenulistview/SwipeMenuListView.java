// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView), which is not served.
// A ListView whose rows get a menu from the SwipeMenuCreator: a long press on a row opens that row's
// menu buttons, and a tap on a button calls the OnMenuItemClickListener with the row and button index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuLayout menuLayout;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A long-press listener the caller sets later replaces this one, so no menu opens.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuCreator == null || position < getHeaderViewsCount()
                        || position >= getCount() - getFooterViewsCount()) {
                    return false;
                }
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                menuLayout = new SwipeMenuLayout(getContext(), menu, position - getHeaderViewsCount(),
                        onMenuItemClickListener);
                menuLayout.open();
                return true;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** The menu opened last, or null when none was opened yet. */
    public SwipeMenuLayout getSwipeMenuLayout() {
        return menuLayout;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
