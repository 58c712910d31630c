/*
 * Inflates an icon and a text label into itself and lets callers set the icon, plain text, or a
 * counter. setCount records the shown number in count, and add() bumps that number by one after a
 * 200 ms delay.
 */
package com.tellelin.sns.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.ITVListener;

public class IconTextView2 extends LinearLayout implements ITVListener {
	private TextView tvText;
	private ImageView ivIcon;
	private int count;

	public IconTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public IconTextView2(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LinearLayout ivt = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_icontextview2, this);
		this.tvText = (TextView) ivt.findViewById(R.id.tv_itv);
		this.ivIcon = (ImageView) ivt.findViewById(R.id.iv_itv);
		tvText.setTextColor(getResources().getColor(R.color.black));
	}

	public void setImage(int ResId) {
		this.ivIcon.setImageResource(ResId);
	}

	public void setCount(int count) {
		this.tvText.setText(String.valueOf(count));
		this.count = count;
	}

	/**
	 * Only the label changes; count keeps the last setCount value, which add() increments.
	 */
	public void setText(String text) {
		this.tvText.setText(text);
	}

	public void setText(String text, String colorString) {
		// Color.parseColor rejects strings it cannot read with IllegalArgumentException.
		int co = Color.parseColor(colorString);
		tvText.setTextColor(co);
		this.tvText.setText(text);
	}

	public void add() {
		// The Handler uses the current thread's Looper. The label updates 200 ms later; for
		// example, setCount(9) followed by add() shows 10.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				count++;
				tvText.setText(String.valueOf(count));
			}
		}, 200);
	}
}
