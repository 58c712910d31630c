/*
 * Collects a merchant's package details and four photo views and submits them in one call. Each
 * ChoosePhotoView2 gets its own picture type and receives the activity results for its own pair of
 * request codes. The submit button checks five required fields in order and stops at the first
 * blank one, while the other text fields may be sent empty. Leaving by the title-bar back button
 * or by the back or home key goes through the same confirmation dialog, which finishes the page
 * only from its toReturn callback.
 */
package com.tellelin.sns.acts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.sns.listeners.AllCanListener;
import com.tellelin.sns.ui.ChoosePhotoView2;
import com.tellelin.sns.ui.DialogAllCan;

import java.io.File;

import org.json.JSONObject;

public class SubmitPackageActivity extends BaseActivity {
	private EditText 	et_packageName;
	private EditText 	tv_MaxLimit;
	private EditText 	tv_normal;
	private EditText 	tv_discountPrice;
	private EditText 	tv_seatType;
	private EditText 	tv_seatMinCost;
	private EditText 	tv_seatForCost;
	private EditText 	tv_extraCost;
	private EditText 	package_introduce;
	private EditText 	package_detail;
	private ChoosePhotoView2 cpv1, cpv2, cpv3,cpv4;
	private Button		submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_package);
		
		et_packageName= (EditText) findViewById(R.id.et_packageName);//套餐名称
		tv_MaxLimit=(EditText) findViewById(R.id.tv_MaxLimit);//人数限制
		tv_normal=(EditText) findViewById(R.id.tv_normal);//门市价
		tv_discountPrice=(EditText) findViewById(R.id.tv_discountPrice);//结算价
		tv_seatType=(EditText) findViewById(R.id.tv_seatType);//桌型
		tv_seatMinCost=(EditText) findViewById(R.id.tv_seatMinCost);
		tv_seatForCost=(EditText) findViewById(R.id.tv_seatForCost);//每个人入座费 
		package_detail = (EditText) findViewById(R.id.package_detail);//套餐明细
		package_introduce = (EditText) findViewById(R.id.package_introduce);//套餐描写
		tv_extraCost = (EditText) findViewById(R.id.tv_extraCost);//套餐额外收费
		
		cpv1 = (ChoosePhotoView2) findViewById(R.id.publish_cpv1); 
		cpv2 = (ChoosePhotoView2) findViewById(R.id.publish_cpv2);
		cpv3 = (ChoosePhotoView2) findViewById(R.id.publish_cpv3);
		cpv4 = (ChoosePhotoView2) findViewById(R.id.publish_cpv4);
		// Types 1 to 4 follow the view order, and the files are later passed to the submit call in
		// that same order.
		cpv1.setPicType("1");
		cpv2.setPicType("2");
		cpv3.setPicType("3");
		cpv4.setPicType("4");
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title-bar back button does not close the page itself; only
						// confirming in the dialog reaches finish().
						Dialog waringDialog = new DialogAllCan(aq, aq
								.getContext(),
								R.style.Translucent_NoTitle, "1",
								new AllCanListener() {
									@Override
									public void toReturn() {
										finish();
									}
								});
						waringDialog.show();										
					}
				});
		aq.find(R.id.titlebar_title).visible().text("商家套餐");
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: name, max people, store price, settlement price,
				// description. For example, a blank name with every other field filled shows only
				// the name toast. Whitespace-only input counts as blank because of trim(). Seat
				// type, seat costs, detail and extra cost are not checked and may be sent as empty
				// strings.
				if("".equals(et_packageName.getText().toString().trim())){   // 判断套餐名称
					showToast("套餐名称不能为空");
					return;
				}else if("".equals(tv_MaxLimit.getText().toString().trim())){		//判断人数限制
					showToast("最大人数限制不能为空");
					return;
				}else if("".equals(tv_normal.getText().toString().trim())){ // 判断门市价格
					showToast("门市价格不能为空");
					return;
				}else if("".equals(tv_discountPrice.getText().toString().trim())){  // 判断结算价格
					showToast("结算价格不能为空");
					return;
				}else if("".equals(package_introduce.getText().toString().trim())){  // 判断套餐描述
					showToast("套餐描述不能为空");
					return;
				}
				// Every value is trimmed again here, so the server receives what the checks saw.
				// The arguments follow submitPackageInfo's parameter order, and the four photo
				// files go in view order, cpv1 to cpv4.
				g.submitPackageInfo(aq,
						et_packageName.getText().toString().trim(),
						tv_MaxLimit.getText().toString().trim(),
						tv_normal.getText().toString().trim(),
						tv_discountPrice.getText().toString().trim(),
						tv_seatType.getText().toString().trim(),
						tv_seatMinCost.getText().toString().trim(),
						tv_seatForCost.getText().toString().trim(),
						package_detail.getText().toString().trim(),	
						package_introduce.getText().toString().trim(),
						tv_extraCost.getText().toString().trim(),
						new File(cpv1.getImagePath()), 
						new File(cpv2.getImagePath()),
						new File(cpv3.getImagePath()),
						new File(cpv4.getImagePath()), 
                new OnResultReturnListener() {
							
							// On fault or error the form stays open with its input; the callback
							// has shown the failure.
							@Override
							public void onFault(Throwable e) {
							}
							@Override
							public void onError(MAppException e) {
							}
							// Only success closes the form, after the toast.
							@Override
							public void onComplete(JSONObject response) {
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
		// Each photo view handles two request codes made of one digit repeated one to four times:
		// 1 and 2 for cpv1, 11 and 22 for cpv2, and so on. A result therefore reaches exactly one
		// view, and other codes get only the superclass call.
		if (requestCode == 2 || requestCode == 1)
		cpv1.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 22 || requestCode == 11)
			cpv2.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 222 ||requestCode == 111)
			cpv3.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2222 || requestCode == 1111)
			cpv4.onActivityResult(requestCode, resultCode, data);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home both show the same confirmation dialog, and the key event is consumed
		// here, so the superclass does not close the page first.
		if (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_HOME) {
			Dialog waringDialog = new DialogAllCan(aq, aq
					.getContext(),
					R.style.Translucent_NoTitle, "1",
					new AllCanListener() {
						@Override
						public void toReturn() {
							finish();
						}
					});
			waringDialog.show();				
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
