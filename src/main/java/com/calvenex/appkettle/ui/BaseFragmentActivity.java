package com.calvenex.appkettle.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.fragment.MainMenuFragment;

import slidingmenu.SlidingMenu;

/**
 * 带左右侧滑菜单的基类: the content sits between a left menu (MainMenuFragment, in R.id.menu_frame) and
 * a right menu that the subclass sets with getSlidingMenu().setSecondaryMenu(layout).
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected MainMenuFragment mFrag;
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// super is used because the override below would put the menu inside its own content.
		super.setContentView(mSlidingMenu);
		mSlidingMenu.setMenu(R.layout.menu_frame);
		// After recreation the fragment manager restores the menu fragment, so it is looked up
		// rather than added twice.
		if (savedInstanceState == null) {
			mFrag = new MainMenuFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mFrag).commit();
		} else {
			mFrag = (MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	}

	/** The layout goes in the content area, between the two menus. */
	@Override
	public void setContentView(int layoutResID) {
		// Subclasses must call this after super.onCreate, since mSlidingMenu is created there.
		mSlidingMenu.setContent(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
