package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.OnExitListener;

/**
 * Asks whether to leave the app: OK calls onExit, cancel calls onCancel; each closes the dialog.
 */
public class DialogExit extends Dialog {
	private OnExitListener listener;

	public DialogExit(Context context, int theme, OnExitListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_warning_report_child);
		((TextView) findViewById(R.id.tv_content)).setText("确定要退出吗?");
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onExit();
			}
		});
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCancel();
			}
		});
	}
}
