/*
 * Dialog asking for an amount to withdraw. OK passes the typed text to the ApplyListener and
 * closes only when the text parses as a number above zero; otherwise a toast asks again and the
 * dialog stays open. Cancel only closes it.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.MToast;
import com.tellelin.sns.listeners.ApplyListener;

/**
 * Asks how much to withdraw. OK with an amount above 0 hands it to the listener and closes.
 */
public class ApplyDialog extends Dialog {
	private ApplyListener listener;

	public ApplyDialog(Context context, int theme, ApplyListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_apply);
		final EditText num = (EditText) findViewById(R.id.et_num);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = num.getText().toString().trim();
				if (amount(text) <= 0) {
					MToast.showToast(getContext(), "请输入提款金额", 2000);
				} else {
					// The trimmed text is passed on as typed, not the parsed value, so "030"
					// reaches the listener as "030".
					listener.onSubmit(text);
					dismiss();
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Text that is not a number, an empty field included, gives 0, so the check above refuses it.
	 */
	private static double amount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
