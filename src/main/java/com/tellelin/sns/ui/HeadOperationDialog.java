/*
 * Offers two actions on one head image, apply and delete. Each forwards the stored HeadImage to
 * the matching HeadOperationListener method and then closes the dialog. HeadGallery opens it on a
 * long press on the user's own images and handles delete there.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.entities.HeadImage;
import com.tellelin.sns.listeners.HeadOperationListener;

public class HeadOperationDialog extends Dialog {
	
	private HeadOperationListener headOperationListener;
	private HeadImage hi;

	public HeadOperationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * This is the constructor the click handlers rely on. The other two constructors leave the
	 * listener and the image null.
	 */
	public HeadOperationDialog(Context context, int theme,HeadImage hi,HeadOperationListener headOperationListener) {
		super(context, theme);
		this.headOperationListener = headOperationListener;
		this.hi = hi;
	}

	public HeadOperationDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_headoperation);
		Button btnApply = (Button)findViewById(R.id.btn_apply);
		Button btnDel = (Button)findViewById(R.id.btn_del);
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener acts before dismiss(); the dialog does nothing to the image itself.
				headOperationListener.onApply(hi);
				dismiss();
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete follows the same order: hand the image to the listener first, then close.
				headOperationListener.onDel(hi);
				dismiss();
			}
		});
		
		
	}

}
