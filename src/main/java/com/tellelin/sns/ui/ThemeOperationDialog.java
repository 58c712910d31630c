/*
 * Two-button dialog that passes a choose-photo or take-photo choice to a ThemeOperationListener
 * and then closes.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.ThemeOperationListener;

public class ThemeOperationDialog extends Dialog {

	/**
	 * Only the (Context, int, ThemeOperationListener) constructor assigns this field; the other
	 * two leave it null, yet both button handlers call it.
	 */
	private ThemeOperationListener headOperationListener;

	public ThemeOperationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public ThemeOperationDialog(Context context, int theme, ThemeOperationListener headOperationListener) {
		super(context, theme);
		this.headOperationListener = headOperationListener;
	}

	public ThemeOperationDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_themeoperation);

		Button btnCp = (Button) findViewById(R.id.btn_cp);
		Button btnTp = (Button) findViewById(R.id.btn_tp);

		btnCp.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headOperationListener.onChoosePhoto();
				// Dismissing after the callback closes the dialog whatever action the listener
				// starts.
				ThemeOperationDialog.this.dismiss();
			}
		});

		btnTp.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headOperationListener.onTakePhoto();
				ThemeOperationDialog.this.dismiss();
			}
		});

	}

}
