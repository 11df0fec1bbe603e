// Stand-in for the SlidingMenu library (jfeinstein SlidingMenu), which is not served. It hands on to
// support-v4's DrawerLayout: the content in the middle, the menu sliding in from the left and the
// secondary menu from the right.
package slidingmenu;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends DrawerLayout {

    /** Modes: menu on the left, on the right, or on both sides. */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    /** Touch modes of the content: drag from the margin, from anywhere, or not at all. */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mContent;
    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    /** The side whose menu is open (Gravity.START or END), or 0 while the content shows. */
    private int mShowing;

    public SlidingMenu(Context context) {
        super(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mShowing = ((LayoutParams) drawerView.getLayoutParams()).gravity;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (mShowing == ((LayoutParams) drawerView.getLayoutParams()).gravity) {
                    mShowing = 0;
                }
            }
        });
        applyLockModes();
    }

    /** Puts the layout in the content area, in place of what was there. */
    public void setContent(int layoutRes) {
        mContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mContent, true);
    }

    public void setMenu(int layoutRes) {
        // The menu always goes on the left here, whereas the library puts it on the right in RIGHT
        // mode.
        addMenu(layoutRes, Gravity.START);
    }

    public void setSecondaryMenu(int layoutRes) {
        addMenu(layoutRes, Gravity.END);
    }

    private void addMenu(int layoutRes, int gravity) {
        View menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        LayoutParams params = (LayoutParams) menu.getLayoutParams();
        params.gravity = gravity;
        addView(menu, params);
        applyLockModes();
    }

    public void setMode(int mode) {
        mMode = mode;
        applyLockModes();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
        applyLockModes();
    }

    /** The width of content that stays in view beside an open menu. */
    public void setBehindOffset(int behindOffset) {
        mBehindOffset = behindOffset;
        requestLayout();
    }

    public boolean isMenuShowing() {
        return mShowing != 0;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        show(Gravity.START);
    }

    public void showSecondaryMenu() {
        show(Gravity.END);
    }

    public void showContent() {
        mShowing = 0;
        closeDrawers();
    }

    private void show(int gravity) {
        if (findMenu(gravity) == null) {
            return;
        }
        if (mShowing != 0 && mShowing != gravity) {
            closeDrawer(mShowing);
        }
        mShowing = gravity;
        openDrawer(gravity);
    }

    private View findMenu(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return child;
            }
        }
        return null;
    }

    /** A menu can be dragged open when the mode has its side and the touch mode allows dragging. */
    private void applyLockModes() {
        // FULLSCREEN drags only from the edge here, like MARGIN, whereas the library lets a drag
        // start anywhere on the content.
        boolean drag = mTouchMode != TOUCHMODE_NONE;
        setDrawerLockMode(drag && mMode != RIGHT ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        setDrawerLockMode(drag && mMode != LEFT ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    /** Each menu is as wide as the screen less the behind offset. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            if (params.gravity != Gravity.NO_GRAVITY) {
                params.width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
