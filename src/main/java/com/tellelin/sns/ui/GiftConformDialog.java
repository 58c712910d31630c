/*
 * Confirms sending a gift. It shows a sentence naming the recipient, the count and the gift, and
 * on OK hands the gift and count back through OnSubmit2Listener before closing. Only the
 * six-argument constructor stores the gift, count, user and listener that onCreate reads; the
 * other two leave them null.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.entities.Gift;
import com.tellelin.sns.entities.User;
import com.tellelin.sns.listeners.OnSubmit2Listener;

public class GiftConformDialog extends Dialog {
	
	private OnSubmit2Listener onSubmit2Listener;
	private Gift gift;
	private String num;
	private User user;

	public GiftConformDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * num stays a string throughout: it is shown as given and passed back unchanged, with no
	 * parsing here.
	 */
	public GiftConformDialog(Context context, int theme,Gift gift,String num,User user,OnSubmit2Listener onSubmit2Listener) {
		super(context, theme);
		this.onSubmit2Listener = onSubmit2Listener;
		this.gift = gift;
		this.num = num;
		this.user = user;
	}

	public GiftConformDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_conform_giftcount);
		Button btnOK = (Button)findViewById(R.id.btn_ok);
		Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		TextView tvNum = (TextView)findViewById(R.id.tv_num);
		
		// Built from the user name, the count and the quoted gift name. For example, a count of
		// "3" is placed into the sentence as-is, between the name and the gift.
		tvNum.setText("确认赠送给"+user.getUser_name()+" "+num+"个\""+gift.getGift_name()+"\"吗?");
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits the same gift and count that were shown, so what the user confirmed is
				// what goes out.
				onSubmit2Listener.onSubmit(gift, num);
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
}
