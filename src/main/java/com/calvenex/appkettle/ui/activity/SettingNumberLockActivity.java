/*
 * Lets the user set a four-digit pass code with an on-screen keypad. Digits fill four
 * PasswordTextView boxes left to right, and delete clears them right to left. When the fourth box
 * reports a change, the four contents are joined and compared with a first entry kept in fBuffer.
 * A matching second entry stores the code through SPUtil, turns the lock on and shows a success
 * dialog whose button either opens the kettle list or returns PASSCODERESULT_OK to the caller. A
 * mismatch starts over with a shake and a vibration.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.NumericKeyboard;
import com.calvenex.appkettle.common.widget.PasswordTextView;

public class SettingNumberLockActivity extends Activity {

	@BindView(R.id.nk)
	NumericKeyboard nk;
	@BindView(R.id.back_btn)
	Button back_btn;
	@BindView(R.id.edit_btn)
	Button edit_btn;
	@BindView(R.id.pwd1_et)
	PasswordTextView pwd1_et;
	@BindView(R.id.pwd2_et)
	PasswordTextView pwd2_et;
	@BindView(R.id.pwd3_et)
	PasswordTextView pwd3_et;
	@BindView(R.id.pwd4_et)
	PasswordTextView pwd4_et;
	@BindView(R.id.info_tv)
	TextView info_tv;
	@BindView(R.id.title_tv)
	TextView title_tv;
	private Unbinder mUnbinder;
	private String input;// 键盘输入的值
	/**
	 * Only 0 and 2 are used: 0 waits for the first entry, 2 for the confirmation.
	 */
	private int type = 0;// 判断是第几次输入
	/**
	 * Holds the first entry while type is 2; null otherwise.
	 */
	private StringBuffer fBuffer = null;
	/**
	 * Result code returned, with extra passCodeBoolean set to true, when the stored
	 * firstSetPassCode flag is false.
	 */
	public static final int PASSCODERESULT_OK = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_numberlock);
		// Binding must come before initData and initListener, which use the bound views.
		mUnbinder = ButterKnife.bind(this);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		
	}

	private void initData() {
		edit_btn.setVisibility(View.GONE);
		title_tv.setText(R.string.passcode_title);
	}

	private void initListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nk.setOnNumberClick(new NumericKeyboard.OnNumberClick() {

			@Override
			public void onNumberReturn(int number) {
				setText(number+"");
			}
		});
		nk.setOnDeleteClick(new NumericKeyboard.OnDeleteClick() {

			@Override
			public void onNumberReturn(String delete) {
				// Any other string from the keypad is ignored.
				if(delete.equals("delete"))
					deleteText();
			}
		});
		pwd4_et.setOnTextChangedListener(new PasswordTextView.OnTextChangedListener() {
			
			@Override
			public void textChanged(String content) {
				// Joins the four boxes, so digits 1, 2, 3 and 4 give input 1234.
				input = pwd1_et.getTextContent()+pwd2_et.getTextContent()+pwd3_et.getTextContent()+pwd4_et.getTextContent();
				// First entry: saves it, asks for it again and empties the boxes.
				if(type == 0){
					fBuffer = new StringBuffer();
					info_tv.setText(getString(R.string.please_input_pwd_again));
					type = 2;
					fBuffer.append(input);
					clearText();
				}else if(type == 2){
					if(input.equals(fBuffer.toString())){
						SPUtil.getInstance().initSharedPreferences(SettingNumberLockActivity.this);
						// Read before the pass code is written, so it reflects the flag as stored
						// at this moment and decides where OK leads.
						final boolean firstSetPassCode = SPUtil.getInstance().readBoolean("firstSetPassCode");
						View view = View.inflate(SettingNumberLockActivity.this, R.layout.dialog_setpasscode_success, null);
						final MyDialog registerSuccessedDialog = new MyDialog(SettingNumberLockActivity.this, 0 , 0, view, R.style.dialog);
						registerSuccessedDialog.show();
						registerSuccessedDialog.setCancelable(false);
						registerSuccessedDialog.setCanceledOnTouchOutside(false);
						Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
						ok_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								if(firstSetPassCode){
									registerSuccessedDialog.dismiss();
									startActivity(new Intent(getApplicationContext(), KettleConnectListActivity.class));
									finish();
								}else{
									Intent intent = new Intent();
									intent.putExtra("passCodeBoolean", true);
									setResult(PASSCODERESULT_OK, intent);
									finish();
								}
							}
						});
						
						// The code and the open flag are saved as soon as the entries match,
						// before OK is tapped; the dialog cannot be cancelled, so OK is the only
						// way on.
						SPUtil.getInstance().initSharedPreferences(SettingNumberLockActivity.this);
						SPUtil.getInstance().writeString("passCode", input);
						SPUtil.getInstance().writeBoolean("passCodeIsOpen", true);
					}else{
						// Mismatch: back to the first-entry state, so the next four digits count
						// as a new first entry.
						info_tv.setText(getString(R.string.please_input_pwd));
						type = 0;
						fBuffer = null;
						Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
						pwd1_et.startAnimation(anim);
						pwd2_et.startAnimation(anim);
						pwd3_et.startAnimation(anim);
						pwd4_et.startAnimation(anim);
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					        // On en lance la pulsation
						vibrator.vibrate(2000);
						clearText();
					}
				}
			}
		});
		
		
		
	}
		/**
		 * Writes the digit into the first empty box; with all four full, the digit is dropped.
		 */
		private void setText(String text){
			if (TextUtils.isEmpty(pwd1_et.getTextContent())) {
	            pwd1_et.setTextContent(text);
	        } else if (TextUtils.isEmpty(pwd2_et.getTextContent())) {
	            pwd2_et.setTextContent(text);
	        } else if (TextUtils.isEmpty(pwd3_et.getTextContent())) {
	            pwd3_et.setTextContent(text);
	        } else if (TextUtils.isEmpty(pwd4_et.getTextContent())) {
	            pwd4_et.setTextContent(text);
	        }
		}
		/**
		 * Empties all four boxes and resets each background to the point drawable.
		 */
		private void clearText(){
			pwd1_et.setTextContent("");
			pwd1_et.setBackgroundResource(R.drawable.point);
			pwd2_et.setTextContent("");
			pwd2_et.setBackgroundResource(R.drawable.point);
			pwd3_et.setTextContent("");
			pwd3_et.setBackgroundResource(R.drawable.point);
			pwd4_et.setTextContent("");
			pwd4_et.setBackgroundResource(R.drawable.point);
		}
		/**
		 * Clears the last filled box, e.g. with three digits entered it empties pwd3_et; with none
		 * it does nothing.
		 */
		private void deleteText(){
			if (!TextUtils.isEmpty(pwd4_et.getTextContent())) {
				pwd4_et.setTextContent("");
				pwd4_et.setBackgroundResource(R.drawable.point);
	        } else if (!TextUtils.isEmpty(pwd3_et.getTextContent())) {
	        	pwd3_et.setTextContent("");
	        	pwd3_et.setBackgroundResource(R.drawable.point);
	        } else if (!TextUtils.isEmpty(pwd2_et.getTextContent())) {
	        	pwd2_et.setTextContent("");
	        	pwd2_et.setBackgroundResource(R.drawable.point);
	        } else if (!TextUtils.isEmpty(pwd1_et.getTextContent())) {
	        	pwd1_et.setTextContent("");
	        	pwd1_et.setBackgroundResource(R.drawable.point);
	        }
		}
		
	private void showToastMsg(String msg) {
		Toast.makeText(this, msg, 1000).show();
	}

	@Override
	protected void onDestroy() {
		// Releases the view fields before the activity is torn down.
		mUnbinder.unbind();
		super.onDestroy();
	}
	
}
