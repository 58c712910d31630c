/*
 * Shows the merchant center menu of seven rows and enables only the rows that fit the merchant's
 * review state. onCreate starts every row disabled. Each onResume calls getBusinessState on g, and
 * the "data" string it returns picks which rows setEnable turns back on. Rows open their pages
 * through goTo, so the state is read again whenever one of those pages returns here.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMenuActivity extends BaseActivity {
	private RelativeLayout r1,r2,r3,r4,r5,r6,r7;
	/**
	 * Last state string received; it stays empty until the first response arrives.
	 */
	private String businessState="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_center);
		r1=(RelativeLayout) findViewById(R.id.r1);
		r2=(RelativeLayout) findViewById(R.id.r2);
		r3=(RelativeLayout) findViewById(R.id.r3);
		r4=(RelativeLayout) findViewById(R.id.r4);
		r5=(RelativeLayout) findViewById(R.id.r5);
		r6=(RelativeLayout) findViewById(R.id.r6);
		r7=(RelativeLayout) findViewById(R.id.r7);
		// Rows are disabled before the state is known, and a disabled view gets no clicks, so
		// nothing opens until the response enables a row.
		setAllDisable();
		aq.find(R.id.titlebar_left_btn).visible()
		.image(R.drawable.back)
		.clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			onBackPressed();
			}
		});
		aq.find(R.id.titlebar_title).visible().text("商家中心");
		r1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo(BusinessApplyForActivity.class);
			}
		});
		r2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo(SubmitPackageActivity.class);
			}
		});
		r3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		r4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo(BusinessAdActivity.class);		
			}
		});
		r5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo(exclusiveAdConnectionActivity.class);
			}
		});
		r6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo(CheckBusinessInfoActivity.class);
			}
		});
		r7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast("开发中敬请期待.");
			}
		});
	}
	@Override
	protected void onResume() {		
		super.onResume();
		g.getBusinessState(aq, new OnResultReturnListener() {
			
			@Override
			public void onFault(Throwable e) {
				
			}
			
			@Override
			public void onError(MAppException e) {
				
			}
			
			@Override
			public void onComplete(JSONObject response) {
				try {
					// "0" enables only r1, and "1" shows the under-review text and disables every
					// row. "2" enables r2 to r6, and "3" enables r1 again. Any other value changes
					// nothing and keeps the previous rows, and no value enables r7.
					businessState=response.getString("data");
					if("0".equals(businessState)){
						setEnable(r1);
					}else if("1".equals(businessState)){
						aq.find(R.id.tv2).visible().text("审核中");
						setAllDisable();
					}else if("2".equals(businessState)){
						
						aq.find(R.id.tv2).visible().text("审核通过");
						setEnable(r2,r3,r4,r5,r6);
					}else if("3".equals(businessState)){
						aq.find(R.id.tv2).visible().text("未通过审核");
						setEnable(r1);
					}
					
				} catch (JSONException e) {
					// A missing "data" key lands here and leaves the rows as they were.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Every row is disabled first, so afterwards exactly the rows passed are enabled. For example,
	 * going from state "0" to "2" turns r1 off.
	 */
	private void setEnable(View ...views ){
		setAllDisable();
		for(View view:views){
			view.setEnabled(true);
		}
	}
	
	private void setAllDisable(){
		r1.setEnabled(false);
		r2.setEnabled(false);
		r3.setEnabled(false);
		r4.setEnabled(false);
		r5.setEnabled(false);
		r6.setEnabled(false);
		r7.setEnabled(false);
		
	}
	

}
