/*
 * Shows a yes/no warning dialog whose prompt and OK action depend on the type string given at
 * construction. Only type "1" is handled: it sets a prompt asking whether to give up editing, and
 * OK closes the dialog and calls the listener's toReturn().
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.sns.listeners.AllCanListener;

public class DialogAllCan extends Dialog {
	String type = "";

	AQuery aq;
	private Button okBtn;
	private Button cancelBtn;
	private TextView contentTv;
	private AllCanListener listener;

	public DialogAllCan(Context context) {
		super(context);
	}

	/**
	 * The theme goes to Dialog. The type and listener are read later in onCreate.
	 */
	public DialogAllCan(AQuery aq, Context context, int theme, String type,
			AllCanListener listener) {
		super(context, theme);
		this.aq = aq;
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_warning_report_child);
		contentTv = (TextView) findViewById(R.id.tv_content);
		okBtn = (Button) findViewById(R.id.btn_ok);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		// Written as "1".equals(type), so a null type just skips this branch. For any other type,
		// OK gets no listener here and the text stays as the layout defines it.
		if ("1".equals(type)) {
			contentTv.setText("确定要放弃编辑?");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss() comes before toReturn(), so the dialog is already closing when the
					// listener acts.
					dismiss();
					listener.toReturn();
				}
			});
		}
		// Cancel only closes the dialog, for every type.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
