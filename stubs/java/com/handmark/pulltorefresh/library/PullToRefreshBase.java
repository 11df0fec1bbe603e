// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase), which is not
// served. It hands the pull gesture and the spinner on to support-v4's SwipeRefreshLayout and wraps the
// refreshable view; a pull down, or setRefreshing(), calls the listener's onPullDownToRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    protected final T mRefreshableView;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callRefreshListener();
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Shows the spinner and, unless a refresh is already running, calls the listener. */
    public void setRefreshing() {
        if (!isRefreshing()) {
            super.setRefreshing(true);
            post(new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        }
    }

    public void onRefreshComplete() {
        super.setRefreshing(false);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * This is never called here. The library calls it after a pull from the list's end when
         * the mode allows one.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
