/*
 * Yes/no dialog that shows a question and reports the answer to an OnExitListener; each button
 * closes the dialog before it calls the listener. The protected constructor lets a subclass such
 * as DialogLogout supply its own question.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.OnExitListener;

/**
 * Asks whether to leave the app (or another question): OK calls onExit, cancel calls onCancel;
 * each closes the dialog.
 */
public class DialogExit extends Dialog {
	private OnExitListener listener;
	private String question;

	/**
	 * Without a question given, the one about leaving the app is shown.
	 */
	public DialogExit(Context context, int theme, OnExitListener listener) {
		this(context, theme, "确定要退出吗?", listener);
	}

	protected DialogExit(Context context, int theme, String question, OnExitListener listener) {
		super(context, theme);
		this.question = question;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_warning_report_child);
		((TextView) findViewById(R.id.tv_content)).setText(question);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so a listener that finishes
				// activities does so with the dialog already closed.
				dismiss();
				listener.onExit();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCancel();
			}
		});
	}
}
