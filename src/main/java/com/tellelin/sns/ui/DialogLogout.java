package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.OnLogoutListener;

/**
 * Asks whether to log out: OK closes the dialog and calls logout, cancel only closes it.
 */
public class DialogLogout extends Dialog {
	private OnLogoutListener listener;

	public DialogLogout(Context context, int theme, OnLogoutListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_warning_report_child);
		((TextView) findViewById(R.id.tv_content)).setText("确定要退出登录吗?");
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.logout();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
