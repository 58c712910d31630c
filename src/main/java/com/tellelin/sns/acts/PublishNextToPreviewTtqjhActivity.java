/*
 * Previews an activity before publishing and submits it, reading all its data from the extras of
 * the launching Intent. onCreate builds the title bar and back buttons and then calls initView,
 * which copies each extra into a final local, fills the preview views and wires the publish
 * button. Publishing sends the captured values through g.newPublishActivitys, and on completion
 * this screen and the instance held by PublishTtqjhActivity are closed.
 */
package com.tellelin.sns.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.ui.NetImageView;

import org.json.JSONObject;

public class PublishNextToPreviewTtqjhActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_ttqjh_preview);
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back)
		.clicked(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The return-to-edit button behaves the same as the back arrow, leaving without sending
		// anything.
		aq.find(R.id.returnEditBtn).clicked( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();	
			}
		});
		aq.find(R.id.titlebar_title).visible().text("发布预览");
		initView();
	}
	private void initView(){
		Intent intent=getIntent();
		final String businessid=intent.getStringExtra("businessid");
		final String title=intent.getStringExtra("title");
		final String address=intent.getStringExtra("address");
		final String photo=intent.getStringExtra("photo");
		final String name=intent.getStringExtra("name");
		final String type=intent.getStringExtra("type");
		// Each int extra falls back to 0 when missing, so a missing count or cost adds 0 to the
		// total shown below; missing string extras are null.
		final int nr=intent.getIntExtra("nr",0);
		final int nf=intent.getIntExtra("nf",0);
		final int vr=intent.getIntExtra("vr",0);
		final int vf=intent.getIntExtra("vf",0);
		final String times=intent.getStringExtra("times");
		final String activetime=intent.getStringExtra("activetime");
		final String timestart=intent.getStringExtra("timestart");
		final String timeend=intent.getStringExtra("timeend");
		final String text=intent.getStringExtra("text");
		final String count=intent.getStringExtra("count");
		final int ttqjh=intent.getIntExtra("ttqjh", 0);
		final String lat=intent.getStringExtra("lat");
		final String lon=intent.getStringExtra("lon");
		final String per_capita=intent.getStringExtra("per_capita");
		final String businessurl=intent.getStringExtra("businessurl");
		final String acttype=intent.getStringExtra("acttype");

		aq.find(R.id.tv_theme).text(title);
		// Integer addition runs before the string join because + is left-associative: with nr=4,
		// nf=30, vr=1, vf=60 the view reads 120+60 = "180元".
		aq.find(R.id.tv_totalcost).text(nr*nf+vr*vf+"元");
		aq.find(R.id.tv_bundle).text(name);
		aq.find(R.id.tv_totalnum).text(count+"人");
		aq.find(R.id.tv_nr).text("活动男生人数 "+nr+" 人");
		aq.find(R.id.tv_nf).text("男生人均消费 "+nf+" 元");
		aq.find(R.id.tv_vr).text("活动女生人数 "+vr+" 人");
		aq.find(R.id.tv_vf).text("女生人均消费 "+vf+" 元");
		aq.find(R.id.tv_starttime).text(timestart);
		aq.find(R.id.tv_endtime).text(timeend);
		aq.find(R.id.tv_notice).text(text);
		aq.find(R.id.tv_businessname).text(name);
		NetImageView netImageView=(NetImageView)findViewById(R.id.iv_businesspic);
		netImageView.setImageUrl(photo);
		aq.find(R.id.tv_address).text(address);
		aq.find(R.id.tv_activetime).text(activetime);
		
		aq.find(R.id.btn_publish).clicked(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The values sent are the ones read in initView, with ":00" added to activetime,
				// so "20:00" on screen is sent as "20:00:00"; times is sent without being shown,
				// and timestart and timeend are shown without being sent.
				g.newPublishActivitys(aq,businessid, title, nr, nf, vr, vf, times, 
						activetime+":00", text, count, ttqjh,name,
						lat, lon, per_capita, photo, address, type, businessurl, acttype,new OnResultReturnListener() {							
					@Override
					public void onFault(Throwable err) {
					}
					@Override
					public void onError(MAppException e) {
					}
					@Override
					public void onComplete(JSONObject m) {
						// Only a published activity closes the screens: after a failure, which
						// the callback has shown, both stay with their entries.
						showToast("发布成功");
						// The held instance may be null, so it is finished only if present; this
						// screen is finished either way.
						Activity act = PublishTtqjhActivity.getInstance();
						if(act != null)
							act.finish();
						finish();
					}
				});
			}
		});
	}
}
