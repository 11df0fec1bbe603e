/*
 * Shared base for the app's activities: onCreate registers the activity with AppManager, fills the
 * protected fields (context, application, preferences, inflater, screen size) that subclasses
 * read, and locks the screen to portrait, while onDestroy cancels tracked background tasks and
 * unregisters the activity. Background work goes through putAsyncTask so that clearAsyncTask can
 * cancel it. The isDestroyed flag lets the SweetAlert helper methods skip showing a dialog on an
 * activity that has already been destroyed.
 */
package com.calvenex.appkettle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import cn.pedant.SweetAlert.SweetAlertCustomImageDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses implement bindViews, bindListener and init; this class never calls them, so each
 * subclass decides when to run them.
 */
public abstract class BaseActivity extends Activity{
	protected 	KettleApp 	mApp;
	protected 	Context 		mContext;
	
	protected 	int 				mScreenWidth;
	protected 	int 				mScreenHeight;
	protected 	float 			mDensity;
	/**
	 * Static, so every activity shares one reference, and each onCreate overwrites it with the
	 * resources of the newest activity.
	 */
	protected static Resources mRS;// 资源文件
	protected 	SharedPreferences	mConfig			= null;
	/**
	 * Holds every task started through putAsyncTask until clearAsyncTask cancels the tasks and
	 * empties the list.
	 */
	protected List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();
	/**
	 * 页面布局对象
	 */
	protected LayoutInflater mInflater;
	/**
	 * Set true in onDestroy and back to false in onResume; the dialog helpers test it before
	 * showing anything.
	 */
	boolean isDestroyed = false;
	
	protected abstract void bindListener();
	protected abstract void bindViews();
	protected abstract void init();
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	protected void showToast(String msg){
		// mContext is assigned only in onCreate, so a call made before then does nothing.
		if(mContext != null){
			DialogUtil.showTextToast(msg, mContext);
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Registers the activity with AppManager; onDestroy removes it again, so each onCreate is
		// paired with a removal.
		AppManager.add(this);
		mRS 		= this.getResources();
		mContext 	= this;
		// The cast assumes the manifest's application class is KettleApp; any other class throws
		// ClassCastException here.
		mApp = (KettleApp)getApplication();
		mConfig		= getSharedPreferences("Kettle", Activity.MODE_PRIVATE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mInflater = getLayoutInflater();
		
		DisplayMetrics metric = new DisplayMetrics();
		// Metrics are read once at creation; because the activity is locked to portrait, width
		// stays the shorter side. For example, a 1080x1920 phone gives mScreenWidth 1080 and
		// mScreenHeight 1920.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		logMsg("bbbbb","mScreenWidth:"+mScreenWidth);
		logMsg("bbbbb","mScreenHeight:"+mScreenHeight);
	}

	protected void initBanner(Activity context, String title) {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

    @Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		isDestroyed = true;
		// 垃圾回收
		System.gc();
		// Cancels and forgets every task started through putAsyncTask so that none keeps running
		// for this destroyed activity.
		clearAsyncTask();
		AppManager.remove(this);
	}
    
    protected void logMsg(String tag,String msg)
    {
    	LogHelper.i(tag, msg+"");
    }
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume(); 
    	// Clears the destroyed flag again, so dialogs are allowed whenever the activity is in the
    	// foreground.
    	isDestroyed = false;
    }

    /**
	 * 打印调试信息
	 * @param text
	 */
	protected  void showLogDebug(String tag,String text)
	{
		LogHelper.i(tag, text);
	}
    
	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask)
	{
		// The task starts running immediately; the list keeps it, even after it finishes, until
		// clearAsyncTask runs.
		mAsyncTasks.add(asyncTask.execute());
	}
	
	protected void clearAsyncTask()
	{
		AsyncTask<Void, Void, String>	asyncTask;
		Iterator<AsyncTask<Void, Void, String>> iterator	=	mAsyncTasks.iterator();
		while (iterator.hasNext())
		{
			asyncTask	=	iterator.next();

			if (asyncTask != null)
			{
				if (!asyncTask.isCancelled())
				{
					// Passing true lets the platform interrupt a task that is already running, not
					// only stop one that is still queued.
					asyncTask.cancel(true);
				}
			}
		}
		// Cleared after the loop so the iterator is never disturbed during iteration.
		mAsyncTasks.clear();
	}
	
	/**
	 * 启动新的Activity
	 * @param 新的Activity的Action
	 */
	protected void startActivity(String strAction) {
		// Starts by action alone, so some activity must declare a matching intent filter;
		// otherwise Android throws ActivityNotFoundException.
		startActivity(strAction, null);
	}
	
	/**
	 * 启动新的Activity,并传值
	 * @param 新的Activity的Action
	 * @param 传值的bundle
	 */
	protected void startActivity(String strAction, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(strAction);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
    
	/**
	 * Shows a single-button error dialog; nothing happens if the activity has been destroyed or
	 * onCreate has not yet run.
	 */
	public void ShowSweetErrorAlertDialog(String Title, String Content, String Button) {
		if(mContext != null) {
			if(!isDestroyed) {
				new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(Title)
						.setConfirmText(Button)
						.setContentText(Content)
						.show();
			}
		}
	}
	
	/**
	 * OnClick receives the confirm press; the dialog has no cancel button.
	 */
	protected void ShowSweetSuccessAlertDialog(String Title, String Content, String Button, SweetAlertDialog.OnSweetClickListener OnClick) {
		if(mContext != null) {
			if(!isDestroyed) {
				new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
						.setTitleText(Title)
						.setConfirmText(Button)
						.setContentText(Content)
						.setConfirmClickListener(OnClick)
						.show();
			}
		}
	}
	
	/**
	 * Warning dialog with two buttons; each listener receives its own button's press.
	 */
	protected void ShowSweetChooseDialog(String TitleTxt, String ContentTxt, String BtnCancelTxt, 
										SweetAlertDialog.OnSweetClickListener mMOnCancelClick, 
										String BtnConfirmTxt, 
										SweetAlertDialog.OnSweetClickListener mMOnConfirmClick) {
		if(mContext != null) {
			if(!isDestroyed) {
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(TitleTxt)
						.setContentText(ContentTxt)
						.setCancelText(BtnCancelTxt)
						.setConfirmText(BtnConfirmTxt)
						.showCancelButton(true)
						.setCancelClickListener(mMOnCancelClick)
						.setConfirmClickListener(mMOnConfirmClick)
						.show();
			}
		}
	}
	
	/**
	 * Same as ShowSweetChooseDialog but with the drawable resource dr as its icon instead of the
	 * warning symbol.
	 */
	protected void ShowSweetCustomerImageChooseDialog1(String TitleTxt, String ContentTxt, String BtnCancelTxt, 
			SweetAlertDialog.OnSweetClickListener mMOnCancelClick, 
			String BtnConfirmTxt, 
			SweetAlertDialog.OnSweetClickListener mMOnConfirmClick, int dr) {
		if(mContext != null) {
			if(!isDestroyed) {
				new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setTitleText(TitleTxt)
				.setContentText(ContentTxt)
				.setCancelText(BtnCancelTxt)
				.setConfirmText(BtnConfirmTxt)
				.showCancelButton(true)
				.setCancelClickListener(mMOnCancelClick)
				.setCustomImage(dr)
				.setConfirmClickListener(mMOnConfirmClick)
				.show();
			}
		}
	}
	
	/**
	 * Unlike the other helpers, this one shows its dialog without checking mContext or
	 * isDestroyed, and it uses SweetAlertCustomImageDialog with its own listener type.
	 */
	public void ShowSweetCustomerImageChooseDialog(String TitleTxt, String ContentTxt, String BtnCancelTxt, 
			SweetAlertCustomImageDialog.OnSweetClickListener mMOnCancelClick, 
			String BtnConfirmTxt, 
			SweetAlertCustomImageDialog.OnSweetClickListener mMOnConfirmClick, int dr) {
		// 4: 自定义图片类型
		new SweetAlertCustomImageDialog(mContext, 4)
		.setTitleText(TitleTxt)
		.setContentText(ContentTxt)
		.setCancelText(BtnCancelTxt)
		.setConfirmText(BtnConfirmTxt)
		.showCancelButton(true)
		.setCancelClickListener(mMOnCancelClick)
		.setCustomImage(dr)
		.setConfirmClickListener(mMOnConfirmClick)
		.show();
	}
}
