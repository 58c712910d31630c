/*
 * Settings screen whose eight clickable rows all route to this fragment's onClick, where only
 * three act. One opens a fixed web page, one shows a secret-key dialog only when a stored flag is
 * set, and one opens the feedback screen. onActivityResult updates that stored flag from result
 * codes 20 and 60.
 */
package com.tellelin.sns.frags;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.WebViewActivity;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.sns.acts.UserFeedbackactivity;
import com.tellelin.sns.listeners.OnPasswordListener;
import com.tellelin.sns.ui.SecretKeyDialog;

public class SettingFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	/**
	 * Tracks, in memory, the flag last confirmed by result code 20.
	 */
	private Boolean isOk = false;

	@Override
	protected void initViews(View containerView) {
		aq.find(R.id.rl_weimi).clicked(this);
		aq.find(R.id.rl_mykg).clicked(this);
		aq.find(R.id.rl_mydt).clicked(this);
		aq.find(R.id.rl_myqunzu).clicked(this);
		aq.find(R.id.re_userfeedback).clicked(this);
		aq.find(R.id.rl_checkversion).clicked(this);
		aq.find(R.id.rl_myfriend).clicked(this);
		aq.find(R.id.rl_yyyg).clicked(this);
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag_setting;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yyyg:
			goTo(WebViewActivity.class, new Intent().putExtra("title", "2元店").putExtra("url", "http://tbk.shop.example/"));
			break;
		case R.id.rl_mydt:
			// The dialog appears only when the stored secret-password flag is true; otherwise the
			// click does nothing.
			if (SharedPreferencesUtils.readSecretPwd(aq.getContext())) {
				Dialog secretKeyDialog = new SecretKeyDialog(aq.getContext(),
						R.style.Translucent_NoTitle, new OnPasswordListener() {

							@Override
							public void onUnlockListener() {

							}

							@Override
							public void onPasswordListener() {

							}

							@Override
							public void onEnterSecretListener() {

							}
						}, 3);
				secretKeyDialog.show();
			}
			break;

		case R.id.re_userfeedback:
             goTo(UserFeedbackactivity.class);
			break;

		// The other registered rows have no case here and do nothing.
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 sets and stores true.
		if (resultCode == 20) {
			isOk = true;
			SharedPreferencesUtils.keepSecretPwd(aq.getContext(), isOk);
		}
		// Code 60 stores the value held before clearing it, e.g. a 20 earlier in this fragment's
		// life stores true here, but a fresh fragment stores false.
		if (resultCode == 60) {
			SharedPreferencesUtils.keepSecretPwd(aq.getContext(), isOk);
			isOk = false;
		}
	}

}
