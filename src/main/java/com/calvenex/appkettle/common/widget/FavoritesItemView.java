/*
 * List row that inflates favorites_list_item into itself and runs a small delete flow between
 * three children. Tapping the pitch icon swaps the icon and the favourite toggle for a delete
 * label. Tapping that label shows a toast and hides the inner favorite_rl row.
 * setFavoritesDeleteShow(false) backs out of a pending delete. Setters fill the tea name, cup
 * image, toggle state and a reminder line.
 */
package com.calvenex.appkettle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calvenex.appkettle.R;

public class FavoritesItemView extends RelativeLayout{
	
	private TextView tea_tv, delete_tv, reminders_tv, time_tv;
	private ToggleButton favorites_tbtn;
	private ImageView teacup_iv, pitch_iv;
	private RelativeLayout favorite_rl;
	private LinearLayout reminders_ll;

	/**
	 * Every constructor inflates and wires the listeners, so the children exist before any setter
	 * runs.
	 */
	public FavoritesItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		initListener();
	}
	
	public FavoritesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
	}

	public FavoritesItemView(Context context) {
		super(context);
		initView();
		initListener();
	}
	
	/**
	 * Both branches pass the argument through, so the toggle follows it.
	 */
	public void setFavoritesChecked(boolean isOpen) {
		if(isOpen){
			favorites_tbtn.setChecked(isOpen);
		} else {
			favorites_tbtn.setChecked(isOpen);
		}
	}
	
	public void setTeaText(String teaname) {
		tea_tv.setText(teaname);
	}
	
	public void setTeacupImageResource(int resId) {
		teacup_iv.setImageResource(resId);
	}
	
	/**
	 * Turning delete mode off restores the toggle only when the delete label was showing, that is
	 * after a pitch tap; otherwise the toggle's visibility is left as it is.
	 */
	public void setFavoritesDeleteShow(boolean isDeleteOpen) {
		if(isDeleteOpen){
			pitch_iv.setVisibility(VISIBLE);
		} else {
			pitch_iv.setVisibility(GONE);
			if(delete_tv.getVisibility() == VISIBLE){
				delete_tv.setVisibility(GONE);
				favorites_tbtn.setVisibility(VISIBLE);
			}
		}
	}
	
	/**
	 * The tea name is hidden on every call, whatever visibility is passed, so the reminder text
	 * takes its place.
	 */
	public void setRemindersLlShow(int visibility, String reminders, String time) {
		reminders_ll.setVisibility(visibility);
		tea_tv.setVisibility(GONE);
		reminders_tv.setText(reminders);
		time_tv.setText(time);
	}
	
	private void initView() {
		View.inflate(getContext(), R.layout.favorites_list_item, this);
		tea_tv = (TextView)findViewById(R.id.tea_tv);
		delete_tv = (TextView)findViewById(R.id.delete_tv);
		reminders_tv = (TextView)findViewById(R.id.reminders_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		teacup_iv = (ImageView)findViewById(R.id.teacup_iv);
		favorite_rl = (RelativeLayout)findViewById(R.id.favorite_rl);
		reminders_ll = (LinearLayout)findViewById(R.id.reminders_ll);
		favorites_tbtn = (ToggleButton)findViewById(R.id.favorites_tbtn);
		pitch_iv = (ImageView)findViewById(R.id.pitch_iv);
	}
	
	/**
	 * Needs initView to have run first, since both listeners use the cached child fields.
	 */
	private void initListener() {
		pitch_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete_tv.setVisibility(VISIBLE);
				pitch_iv.setVisibility(GONE);
				favorites_tbtn.setVisibility(GONE);
			}
		});
		
		delete_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(), "delete.......", Toast.LENGTH_SHORT).show();
				// Only the inner favorite_rl is hidden; this view stays attached and no data is
				// removed here.
				favorite_rl.setVisibility(GONE);
			}
		});
	} 
	
	


}
