/*
 * Collects five advertising pictures for a merchant and submits them together. onCreate binds five
 * ChoosePhotoView2 pickers, gives each a type string from "1" to "5", and sets the submit button
 * to pass their chosen image paths as Files to submitBusinessAdPic on g. Picker results come back
 * through the activity's onActivityResult, which routes each request code to the one picker it
 * belongs to. Leaving by the title-bar button or the back or home key opens a DialogAllCan
 * confirmation, and its listener is what finishes the activity.
 */
package com.tellelin.sns.acts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.sns.listeners.AllCanListener;
import com.tellelin.sns.ui.ChoosePhotoView2;
import com.tellelin.sns.ui.DialogAllCan;

import java.io.File;

import org.json.JSONObject;

public class BusinessAdActivity extends BaseActivity {
	private ChoosePhotoView2 cpv1;
	private ChoosePhotoView2 cpv2;
	private ChoosePhotoView2 cpv3;
	private ChoosePhotoView2 cpv4;
	private ChoosePhotoView2 cpv5;
	private Button submitBtn; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_ad);
		
		// The title-bar back button does not finish directly: finish only runs from the listener's
		// toReturn, so this button gets the same confirmation as onKeyDown.
		aq.find(R.id.titlebar_left_btn).visible()
				.image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AllCanListener listener = new AllCanListener() {

							@Override
							public void toReturn() {
								finish();
							}
						};
						Dialog waringDialog = new DialogAllCan(aq,
								aq.getContext(),
								R.style.Translucent_NoTitle, "1", listener);
						waringDialog.show();
					}
				});
		aq.find(R.id.titlebar_title).visible().text("商家广告宣传图");
		submitBtn=(Button) findViewById(R.id.submitBtn);
		cpv1 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv1);
		cpv2 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv2);
		cpv3 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv3);
		cpv4 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv4);
		cpv5 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv5);
		
		cpv1.setPicType("1");
		cpv2.setPicType("2");
		cpv3.setPicType("3");
		cpv4.setPicType("4");
		cpv5.setPicType("5");
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The paths are read when submit is pressed, not when the pictures are picked, so
				// a picture replaced later is the one that gets passed.
				g.submitBusinessAdPic(aq, new File(cpv1.getImagePath()), new File(cpv2.getImagePath()), new File(cpv3.getImagePath()), new File(cpv4.getImagePath()), new File(cpv5.getImagePath()), new OnResultReturnListener() {
					
					@Override
					public void onFault(Throwable e) {
																												
					}
					
					@Override
					public void onError(MAppException e) {
						
						
					}
					
					@Override
					public void onComplete(JSONObject response) {
						// Only success gives feedback here, and it calls finish directly, so the
						// page closes without the leave dialog.
						showToast("提交成功!");
						finish();
					}
				});
								
			}
		});
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes are grouped by a repeated digit, one digit per picker index: 1 and 2 go to cpv1,
		// 11 and 22 to cpv2, up to 11111 and 22222 for cpv5. For example, code 222 matches only
		// the third test, so only cpv3 handles it. Any other code reaches no picker.
		if(requestCode==2 || requestCode ==1){
			cpv1.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode==22 || requestCode ==11){
			cpv2.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode==222 || requestCode ==111){
			cpv3.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode==2222 || requestCode ==1111){
			cpv4.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode==22222 || requestCode ==11111){			
			cpv5.onActivityResult(requestCode, resultCode, data);			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home both show the leave confirmation, whose callback finishes the activity,
		// and the event is consumed here, so super does not close the page first.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			AllCanListener listener = new AllCanListener() {

				@Override
				public void toReturn() {
					finish();
				}
			};
			Dialog waringDialog = new DialogAllCan(aq,
					aq.getContext(),
					R.style.Translucent_NoTitle, "1", listener);
			waringDialog.show();		
			return true;
		}
		return super.onKeyDown(keyCode, event);	
	}
	
}
