/*
 * A five-item bottom bar whose cursor image slides under the chosen item. Clicks map each button
 * container to an index and call setSelection. setSelection always notifies the listener; when the
 * index is new, it restores the old item's normal icon, animates the cursor and shows the new
 * item's pressed icon. InitImageView derives the cursor's start offset and its per-item step from
 * the screen width. That needs the view to be created with an Activity context, or the cast throws
 * ClassCastException.
 */
package com.tellelin.sns.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chengqiang.celever2005.English8900.R;

public class BottomNaviView extends FrameLayout implements
		View.OnClickListener {

	public interface OnBottomNaviViewClickListener {
		void onItemClick(int index);
	}

	private OnBottomNaviViewClickListener listener;




	@Override
	public void onClick(View v) {
		// Buttons do not map in order: containers 1 to 5 select indexes 0, 1, 4, 2 and 3.
		switch (v.getId()) {
		case R.id.btn_container_1:
			setSelection(0);
			break;
		case R.id.btn_container_2:
			setSelection(1);
			break;
		case R.id.btn_container_3:
			setSelection(4);
			break;
		case R.id.btn_container_4:
			setSelection(2);
			break;
		case R.id.btn_container_5:
			setSelection(3);
			break;
		}
	}

	private ImageView imageView;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currentSelected = 0;// 当前选中的
	private int one;// 相邻页卡之间的偏移量

	public BottomNaviView(Context context) {
		super(context);
		initView();
	}

	public BottomNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BottomNaviView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setOnBottomItemClickListener(
			OnBottomNaviViewClickListener listener) {
		this.listener = listener;
		// setSelection tells the listener of item 0 itself.
		setSelection(0);
	}

	private void initView() {
		LayoutInflater lf = LayoutInflater.from(getContext());
		FrameLayout flBottom = (FrameLayout) lf.inflate(
				R.layout.view_bottombar, this);



		ib1 = (ImageView) flBottom.findViewById(R.id.ib_1);
		ib2 = (ImageView) flBottom.findViewById(R.id.ib_2);
		// ib3 is bound to view ib_3 and ib4 to view ib_4 the other way round, so index 2 changes
		// ib_4 and index 3 changes ib_3.
		ib3 = (ImageView) flBottom.findViewById(R.id.ib_4);
		ib4 = (ImageView) flBottom.findViewById(R.id.ib_3);
		ib5 = (ImageView) flBottom.findViewById(R.id.ib_5);
		InitImageView(flBottom);

		findViewById(R.id.btn_container_1).setOnClickListener(this);
		findViewById(R.id.btn_container_2).setOnClickListener(this);
		findViewById(R.id.btn_container_3).setOnClickListener(this);
		findViewById(R.id.btn_container_4).setOnClickListener(this);
		findViewById(R.id.btn_container_5).setOnClickListener(this);
	}

	private ImageView ib1;
	private ImageView ib2;
	private ImageView ib3;
	private ImageView ib4;
	private ImageView ib5;

	public void setSelection(int index) {
		// The listener hears every call before the early return, even a repeat of the current
		// index. Because currentSelected starts at 0, the first setSelection(0) from
		// setOnBottomItemClickListener only notifies and changes no icon.
		if (listener != null)
			listener.onItemClick(index);

		if (index == currentSelected) {
			return;
		}


		switch (currentSelected) {
		case 0:
			ib1.setImageResource(R.drawable.xiaoxi_normal);
			break;
		case 1:
			ib2.setImageResource(R.drawable.faxian_normal);
			break;
		case 2:
			ib3.setImageResource(R.drawable.weimi_normal);
			break;
		case 3:
			ib4.setImageResource(R.drawable.shezhi_normal);
			break;
		case 4:
			ib5.setImageResource(R.drawable.menu_home);
			break;
		default:
			break;
		}

		// Start and end are the item index times one, in pixels. fillAfter keeps the cursor where
		// it stops, because the next move starts from currentSelected, not from the view's
		// position.
		Animation animation = new TranslateAnimation(one * currentSelected, one
				* index, 0, 0);
		currentSelected = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);

		switch (index) {
		case 0:
			ib1.setImageResource(R.drawable.xiaoxi_press);
			break;
		case 1:
			ib2.setImageResource(R.drawable.faxian_press);
			break;
		case 2:
			ib3.setImageResource(R.drawable.weimi_press);
			break;
		case 3:
			ib4.setImageResource(R.drawable.shezhi_press);
			break;
		// Index 4 uses menu_home both when leaving and when entering, so ib5's image never
		// changes.
		case 4:
			ib5.setImageResource(R.drawable.menu_home);
			break;
		default:
			break;
		}

	}

	private void InitImageView(FrameLayout flBottom) {
		imageView = (ImageView) flBottom.findViewById(R.id.cursor);
		bmpW = getResources().getDrawable(R.drawable.vpbg).getIntrinsicWidth();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With a 1080-pixel screen and a 60-pixel vpbg, offset is (270 - 60) / 2 = 105 and one is
		// 105 * 2 + 60 = 270. Moving from item 0 to item 3 therefore slides the cursor from 0 to
		// 810 pixels.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
		one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
	}

}
