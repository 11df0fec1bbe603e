/*
 * Base fragment whose lifecycle drives the subclass hooks: onCreateView inflates the layout named
 * by getLayoutResID and binds ButterKnife fields, and onStart runs initView, the back-button
 * setup, initListener and initData in that order. onDestroy undoes the binding and drops the
 * activity reference. Helpers wire settings and favorites rows to open MenuItemActivity, and a
 * nested gesture listener toggles the hosting activity on a horizontal fling.
 */
package com.calvenex.appkettle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FavoritesItemView;
import com.calvenex.appkettle.common.widget.SettingItemView;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * 根布局
	 */
	public View rootView;
	
	public Activity mContext;
	
	/**
	 * Static, so one value is shared by every fragment instance in the process.
	 */
	public static int mKettleScheduleStatus = 0;
	
	
	/**
	 * 是否释放
	 */
	protected boolean isDestroy = false;
	
	private Unbinder unbinder;
	
	public int screenWidth;
	
	public abstract int getLayoutResID();
	public abstract void initView();
	public abstract void initListener();
	public abstract void initData();
	
	private ViewGroup.LayoutParams layoutParams = null;
	private Button back_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes are not applied against
		// the container.
		rootView = inflater.inflate(getLayoutResID(), null);
		if(rootView != null) {			
			// Keeps the Unbinder so onDestroy can release the bound views.
			unbinder = ButterKnife.bind(this,rootView);
		}
		isDestroy = false;		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mContext = getActivity();		
		// onStart runs again each time the fragment becomes visible, so these four steps repeat
		// and listeners are set again each time.
		initView();
		backOperation();
		initListener();
		initData();
	}
	
	@Override
	public void onDestroy() {
		isDestroy = true;
		if (unbinder != null) {
			unbinder.unbind();
	    }
		mContext  = null;
		super.onDestroy();
	}
	
	/**
	 * Counts a fling as a swipe when the finger travels more than 120 pixels horizontally at more
	 * than 200 pixels per second. For example, going down at x=400 and up at x=250 at 300 px/s is
	 * a left swipe; both directions call toggle.
	 */
	public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		/*
		 * 每次触摸屏幕时都会执行这个方法，刚按下还没有移动
		 * */
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector go on to report the fling.
			return true;
		}
		
		/* 
		 * 快速滑动后手指离开屏幕时触发
		 * 参数：1、手指点击时的 motionEvent
		 *      2、手指离开时的 motionEvent
		 *      3、手指在X轴 方向上的移动速度，像素/秒
		 *      4、手指在Y轴方向上的移动速度，像素/秒
		 * */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			/* 
			 * 手指向左滑动
			 * 				滑动的距离：大于 设置的最小值
			 * 				滑动的速度：大于 设置的最小速度
			 * */
			if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				//向左滑动的代码
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				// The cast requires the hosting activity to be a BaseFragmentActivity; any other
				// host throws ClassCastException.
				activity.toggle();
				return true;
				
			/* 
			 * 手指向右滑动
			 * 				滑动的距离：大于 设置的最小值
			 * 				滑动的速度：大于 设置的最小速度
			 * */
			} else if(e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				//向右滑动的代码
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.toggle();			
				return true;
			}
			return false;
		}
	}
	
	public void backOperation() {
		// Every fragment layout must contain a Button with id back_btn; otherwise back_btn is null
		// and the next line throws.
		back_btn = (Button) findView(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the hosting activity instead of popping the fragment.
				mContext.finish();
				
			}
		});
	}
	
	public void setSItemViewClickListener(SettingItemView settingItemView, String menuType) {

		settingItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MenuItemActivity.class);
				// The row's menuType travels to MenuItemActivity under the "menutype" extra.
				intent.putExtra("menutype", menuType);
				startActivity(intent);
			}
		});
	}

	public void setFItemViewClickListener(FavoritesItemView favoritesItemView, String menuType) {
		favoritesItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MenuItemActivity.class);
				intent.putExtra("menutype", menuType);
				startActivity(intent);

			}
		});
	}
	
	
	  public <T> T findView(int id)
	   {
	       // Unchecked cast: the caller's target type decides the type, so a mismatch throws
	       // ClassCastException where the result is assigned. It needs rootView, so call it only
	       // after onCreateView.
	       T view = (T) rootView.findViewById(id);
	       return view;
	   }
	 
}
