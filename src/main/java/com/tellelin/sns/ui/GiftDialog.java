/*
 * Dialog asking how many of one gift to send, showing its name and gold price. OK accepts only a
 * whole count from 1 to 999999, then closes and hands the gift and the count to the
 * OnSubmitListener; any other text shows a toast and keeps the dialog open. Cancel only closes it.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.MToast;
import com.tellelin.sns.entities.Gift;
import com.tellelin.sns.listeners.OnSubmitListener;

/**
 * Asks how many of a gift to send. OK with a count of 1 or more hands it to the listener and
 * closes.
 */
public class GiftDialog extends Dialog {
	private Gift gift;
	private OnSubmitListener listener;

	public GiftDialog(Context context, int theme, Gift gift, OnSubmitListener listener) {
		super(context, theme);
		this.gift = gift;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_giftcount);
		((TextView) findViewById(R.id.tv_gift)).setText(gift.getGift_name() + " (" + gift.getGift_price() + "金币)");
		final EditText num = (EditText) findViewById(R.id.et_num);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = num.getText().toString().trim();
				// Leading zeros are allowed, then up to six digits starting with 1-9: "007" passes
				// and "0" and "1000000" do not, so parseInt below cannot overflow and turns "007"
				// into "7".
				if (!text.matches("0*[1-9]\\d{0,5}")) {
					MToast.showToast(getContext(), "请输入赠送数量", 2000);
				} else {
					dismiss();
					listener.onSubmit(gift, String.valueOf(Integer.parseInt(text)));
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
}
