/*
 * Asks the user to confirm deleting one dynamic item, identified by the id given to the
 * constructor. OK passes that id to DeleteDynamicWmiListener and closes; Cancel just closes.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.DeleteDynamicWmiListener;

public class DialogDelDynamic extends Dialog {
	Context context;
	Button isChoseBtn;
	Button visitBtn;
	Button returnBtn;
	LinearLayout l1;
	DeleteDynamicWmiListener listener;
	private String dynamicId;

	/**
	 * This is the only constructor, so the id and listener are assigned before onCreate can run.
	 */
	public DialogDelDynamic(Context context, String dynamicId, int theme,
			DeleteDynamicWmiListener listener) {
		super(context, theme);
		this.context = context;

		this.listener = listener;
		this.dynamicId = dynamicId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_dialog_deldynamic);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener gets the id before the dialog is dismissed. The dialog performs no
				// deletion itself.
				listener.deleteDynamicListener(dynamicId);
				dismiss();
			}
		});
	}

}
