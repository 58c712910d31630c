/*
 * Shows a read-only preview of an activity about to be published for a venue, built only from the
 * extras of the launching Intent, and sends it when the publish button is pressed. onCreate sets
 * up the title bar and the two back buttons, then initView reads every extra once into final
 * locals so the publish listener can capture them. The listener passes those same values to
 * g.newPublishActivitys, and its success callback closes both this screen and the instance held by
 * PublishDianpingActivity.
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

public class PublishNextToPreviewDianpingActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dianping_preview);
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back)
		.clicked(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Like the title bar arrow, the return-to-edit button only goes back, so nothing is sent
		// and the previous screen is shown again.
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
		// Int extras default to 0 when absent, so missing head counts or per-person costs show as
		// 0 and add nothing to the total; absent string extras come back null.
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
		// The two products are summed as ints before "元" is appended, because + groups left to
		// right: nr=3, nf=50, vr=2, vf=40 gives 150+80=230, shown as "230元".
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
				// activetime gets ":00" appended only here, so "18:30" is shown in the preview but
				// sent as "18:30:00"; timestart and timeend are shown but not sent, while times is
				// sent but not shown.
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
						// getInstance can return null, so the other screen is finished only when
						// an instance is held.
						Activity act = PublishDianpingActivity.getInstance();
						if(act != null)
							act.finish();
						finish();
					}
				});
			}
		});
	}

}
