/*
 * Leads from the welcome screen to MainActivity, either on a tap of the login button or after a
 * three-second delay, and finishes itself in both cases. handleMessage turns message codes into
 * toasts. For an auth-complete message it takes id, type and token from the message bundle and
 * passes them to thirdLogin. thirdLogin calls g.thirdLogin behind a loading dialog and, on
 * success, stores the user, opens MainActivity and records the login type.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.MToast;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * 登陆页
 * 
 */
public class WelcomeActivity extends BaseActivity implements Callback {
	private Handler handler;
	private TextView loginBtn, registerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		loginBtn = (TextView) findViewById(R.id.LoginBtn);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(MainActivity.class, new Intent());
				finish();
			}
		});
		
		// This Handler is created on the main thread, so the runnable runs on the UI thread about
		// 3000 ms later. Without the finishing check, a tap followed by the timeout would start
		// MainActivity twice.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// already left via the login button
				if (isFinishing()) {
					return;
				}
				goTo(MainActivity.class, new Intent());
				finish();
			}
		}, 3000);
	}

	/**
	 * type is final because the success callback saves it as the login type. The loading dialog
	 * shown here is dismissed in each of the three callbacks.
	 */
	private void thirdLogin(final String type, String id, String token) {
		showLoadingDialog();
		g.thirdLogin(aq, type, id, token, new OnResultReturnListener() {
			
			@Override
			public void onFault(Throwable t) {
				dismissLoadingDialog();
				MToast.showToast(WelcomeActivity.this, "网络连接失败,请稍后再试.", 2000);
			}


			@Override
			public void onError(MAppException e) {
				// Server-reported errors only close the dialog, while network faults also show a
				// two-second toast.
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(JSONObject json) {
				g.setUserMain(json);
				dismissLoadingDialog();
				goTo(MainActivity.class);
				finish();
				SharedPreferencesUtils.keepLoginType(WelcomeActivity.this, type);
				dismissLoadingDialog();
			}
		});
	}

	private void init4thridlogin() {
		aq.find(R.id.iv_loginqq).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
			}
		});
		aq.find(R.id.iv_loginwb).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		aq.find(R.id.iv_loginwx).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	
	/**
	 * These codes are matched against Message.what in handleMessage. The auth-complete message
	 * also needs a data bundle holding "id", "type" and "token" strings.
	 */
	private static final int MSG_USERID_FOUND = 1;

	private static final int MSG_LOGIN = 2;

	private static final int MSG_AUTH_CANCEL = 3;

	private static final int MSG_AUTH_ERROR = 4;

	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case MSG_USERID_FOUND: {
			showToast(R.string.userid_found);
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			showToast(text);
		}
			break;
		case MSG_AUTH_CANCEL: {
			showToast(R.string.auth_cancel);
			dismissLoadingDialog();
		}
			break;
		case MSG_AUTH_ERROR: {
			showToast(R.string.auth_error);
			dismissLoadingDialog();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			showToast(R.string.auth_complete);
			Bundle data = msg.getData();
			String id = data.getString("id");
			final String type = data.getString("type");
			final String access_token = data.getString("token");
			thirdLogin(type, id, access_token);
		}

			break;

		}
		// Returning false does not consume the message under the Handler.Callback contract, so the
		// Handler's own handleMessage still receives it.
		return false;
	}
	
	
}
