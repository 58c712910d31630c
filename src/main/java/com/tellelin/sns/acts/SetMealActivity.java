/*
 * Shows one party package, passed in as the Serializable extra "bundle": photo, name, business,
 * address, price for its head count and detail. Choosing it finishes with result code 20 and the
 * package's fields as extras, for the screen that started this one to read.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.ui.NetImageView;
import com.tellelin.sns.entities.TtqjhBundle;

/**
 * A party package ("bundle"): what it holds and costs. "选择此套餐" returns it to the form with
 * result 20.
 */
public class SetMealActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmeal);
		final TtqjhBundle b = (TtqjhBundle) getIntent().getSerializableExtra("bundle");
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.titlebar_title).visible().text("套餐详情");
		((NetImageView) findViewById(R.id.iv_photo)).setImageUrl(b.getPhoto());
		aq.find(R.id.tv_name).text(b.getName());
		aq.find(R.id.tv_business).text(b.getBusiness_name());
		aq.find(R.id.tv_address).text(b.getAddress());
		// Price and head count arrive as strings and are only joined, e.g. cost "298" and nums "4"
		// give "298元/4人".
		aq.find(R.id.tv_cost).text(b.getCost() + "元/" + b.getNums() + "人");
		aq.find(R.id.tv_detail).text(b.getDetail());
		aq.find(R.id.btn_choose).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cost and nums go back as the strings they came in; the caller has to read each
				// field under these exact extra names.
				Intent i = new Intent();
				i.putExtra("name", b.getName());
				i.putExtra("business_url", b.getBusiness_url());
				i.putExtra("business_id", b.getBusiness_id());
				i.putExtra("address", b.getAddress());
				i.putExtra("photo", b.getPhoto());
				i.putExtra("cost", b.getCost());
				i.putExtra("nums", b.getNums());
				setResult(20, i);
				finish();
			}
		});
	}
}
