/*
 * Shows an order menu with two rows, each leading to a different screen. The activity itself is
 * the click listener for both rows and dispatches on the clicked view's id.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.sns.Global;

public class MyOrderMenuActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_orderType_qjh;
	private RelativeLayout rl_orderType_dianping;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_order);
		aq.find(R.id.titlebar_left_btn).visible()
				.image(R.drawable.back).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		aq.find(R.id.titlebar_title).visible().text(R.string.orderlist);
		
		rl_orderType_qjh = (RelativeLayout) findViewById(R.id.rl_orderType_qjh);
		rl_orderType_dianping = (RelativeLayout) findViewById(R.id.rl_orderType_dianping);
		
		rl_orderType_qjh.setOnClickListener(this);
		rl_orderType_dianping.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The qjh row opens PersonAccountActivity. The dianping row calls goTo with a title and
		// Global.URL_MYORDER followed by the user's getUser() value, so this branch needs a user
		// in Global; a null instance throws here.
		switch (v.getId()) {
		case R.id.rl_orderType_qjh:
			goTo(PersonAccountActivity.class);
			break;
		case R.id.rl_orderType_dianping:
			goTo("我的团购", Global.URL_MYORDER+Global.getUserInstance().getUser());
			break;
		default:
			break;
		}
	}
}
