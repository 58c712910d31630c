/*
 * Picks what kind of post to publish. onCreate makes this activity the click listener for ten
 * views, so onClick does all the routing. Tapping ll_main backs out, and each tile from ll_1 to
 * ll_9 opens a publish screen with its category number, then closes the picker.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

/**
 * @Description:添加
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_activity);
		aq.find(R.id.ll_main).clicked(this);
		aq.find(R.id.ll_1).clicked(this);
		aq.find(R.id.ll_2).clicked(this);
		aq.find(R.id.ll_3).clicked(this);
		aq.find(R.id.ll_4).clicked(this);
		aq.find(R.id.ll_5).clicked(this);
		aq.find(R.id.ll_6).clicked(this);
		aq.find(R.id.ll_7).clicked(this);
		aq.find(R.id.ll_8).clicked(this);
		aq.find(R.id.ll_9).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// 第二个参数为发布类别
		switch (v.getId()) {
		// 退出
		case R.id.ll_main:
			PublishActivity.this.onBackPressed();
			break;
		case R.id.ll_1:
			// Category 0 is the only one that goes to PublishTtqjhActivity.
			goTo(PublishTtqjhActivity.class,0);
			// Finishing after launching takes the picker off the back stack, so pressing back on
			// the publish screen skips it.
			finish();
			break;
		case R.id.ll_2:
			// Tiles ll_2 to ll_8 all open PublishDianpingActivity and differ only in category, 1
			// to 7.
			goTo(PublishDianpingActivity.class, 1);
			finish();
			break;
		case R.id.ll_3:
			goTo(PublishDianpingActivity.class, 2);
			finish();
			break;	
		case R.id.ll_4:
			goTo(PublishDianpingActivity.class, 3);
			finish();
			break;
		case R.id.ll_5:
			goTo(PublishDianpingActivity.class, 4);
			finish();
			break;
		case R.id.ll_6:
			goTo(PublishDianpingActivity.class, 5);
			finish();
			break;
		case R.id.ll_7:
			goTo(PublishDianpingActivity.class, 6);
			finish();
			break;
		case R.id.ll_8:
			goTo(PublishDianpingActivity.class, 7);
			finish();
			break;
		case R.id.ll_9:
			// Category 8 is the only one that opens the custom publish screen.
			goTo(PublishCustomActivity.class, 8);
			finish();
			break;
		}
	}
}
