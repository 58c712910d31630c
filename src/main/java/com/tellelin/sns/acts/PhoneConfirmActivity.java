/*
 * Phone verification screen with a back button, a confirm button and a resend button whose label
 * follows a countdown. The countdown arrives as messages to the Handler built in initSDK, so
 * initSDK has to run before any such message is posted.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

/**
 * @Description: 验证手机
 */
public class PhoneConfirmActivity extends BaseActivity{
	private Handler handler;
	private boolean isCD = true; // 是否可以再次重发
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_confirm);
		
		aq.find(R.id.titlebar_title).text(R.string.phone_title);
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneConfirmActivity.this.onBackPressed();
			}
		});
		
		aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		initSDK();
		
		aq.find(R.id.btn_resend).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * The Handler is created in onCreate on the UI thread, so handleMessage can update views: what
	 * = 5 disables the button and shows "5秒后重获", and what = 0 enables it again, shows "重新获取" and
	 * sets isCD back to true.
	 */
	private void initSDK(){
		// msg.what 为剩余秒数，0 时恢复按钮
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int time = msg.what;
				if(time==0){
					aq.find(R.id.btn_resend).enabled(true).text("重新获取");
					isCD = true;
				}else{
					aq.find(R.id.btn_resend).enabled(false).text(time + "秒后重获");
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back only closes this screen.
		finish();
	}
}
