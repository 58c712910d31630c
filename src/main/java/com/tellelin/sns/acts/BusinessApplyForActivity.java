/*
 * Collects a merchant registration form of text fields, opening and closing times and four photos,
 * then submits it through registerBusiness on g. Times come from a 24-hour TimePicker dialog built
 * by showTimePickerDialog. That dialog shares the hour and minute fields with initCalendar and
 * writes its result back into the TextView that was tapped. On submit, the required fields are
 * checked in a fixed order, and the first empty one stops the submission with a toast. Photo picks
 * return through onActivityResult to the matching picker, and the title-bar and back or home exits
 * go through a DialogAllCan confirmation.
 */
package com.tellelin.sns.acts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.sns.listeners.AllCanListener;
import com.tellelin.sns.ui.ChoosePhotoView2;
import com.tellelin.sns.ui.DialogAllCan;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BusinessApplyForActivity extends BaseActivity {

	private EditText businessName;// 商家名称
	private EditText businessType;// 所属行业
	private EditText realName;// 真实姓名
	private EditText identityNumber;// 身份证号码
	private EditText businessPhone;// 店面联系电话
	private EditText otherContact; // 其它联系方式,
	private EditText businessIntroduce; // 商家简介
	private EditText city;// 所在城市
	private EditText coordinate;// 地址坐标
	private EditText business_address;// 详细地址
	private TextView startTime;// 营业开始时间
	private TextView endTime; // 营业结束时间
	private EditText busInfo;// 公交信息
	private EditText businessTel;// 商家电话
	// 时间控件相关
	private Calendar calendar;
	private int hour, minute;
	private ChoosePhotoView2 cpv1;
	private ChoosePhotoView2 cpv2;
	private ChoosePhotoView2 cpv3;
	private ChoosePhotoView2 cpv4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_applyfor);
		// 初始化
		initCalendar();
		// 返回
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back)
				.clicked(new View.OnClickListener() {

					// Same confirmation as the back key: finish runs only from the dialog
					// listener.
					@Override
					public void onClick(View v) {
						AllCanListener listener = new AllCanListener() {
							@Override
							public void toReturn() {
								finish();
							}
						};
						Dialog waringDialog = new DialogAllCan(aq,
								aq.getContext(), R.style.Translucent_NoTitle,
								"1", listener);
						waringDialog.show();
					}
				});
		aq.find(R.id.titlebar_title).visible().text("商家注册");
		businessName = (EditText) findViewById(R.id.et_businessName);
		businessTel = (EditText) findViewById(R.id.tv_businessTel);
		business_address = (EditText) findViewById(R.id.tv_businessAddress);
		startTime = (TextView) findViewById(R.id.tv_startTime);
		endTime = (TextView) findViewById(R.id.tv_endtTime);
		businessIntroduce = (EditText) findViewById(R.id.business_detail);
		businessType = (EditText) findViewById(R.id.tv_businessType);
		realName = (EditText) findViewById(R.id.tv_RealName);
		identityNumber = (EditText) findViewById(R.id.tv_identityNumber);
		businessPhone = (EditText) findViewById(R.id.tv_businessPhone);
		otherContact = (EditText) findViewById(R.id.tv_otherContact);
		city = (EditText) findViewById(R.id.tv_city);
		busInfo = (EditText) findViewById(R.id.tv_busInfo);
		cpv1 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv1);
		cpv2 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv2);
		cpv3 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv3);
		cpv4 = (ChoosePhotoView2) findViewById(R.id.
				publish_cpv4);
		cpv1.setPicType("1");
		cpv2.setPicType("2");
		cpv3.setPicType("3");
		cpv4.setPicType("4");
		// 营业开始时间选择
		startTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reseeding here makes each dialog open at the current clock time rather than at
				// the last picked time, because the picker overwrites hour and minute.
				initCalendar();
				showTimePickerDialog(startTime);
			}
		});
		// 营业结束时间选择
		endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initCalendar();
				showTimePickerDialog(endTime);
			}
		});
		aq.find(R.id.submitBtn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks stop at the first empty field, and values are trimmed, so a field of
				// only spaces counts as empty. For example, with the name filled but the phone
				// blank, only the phone toast shows. otherContact and the four photos are not
				// checked, so an empty contact is sent as an empty string.
				if ("".equals(businessName.getText().toString().trim())) {
					showToast("商家名称不能为空");
				} else if ("".equals(businessTel.getText().toString().trim())) {
					showToast("商家负责人联系电话不能为空");
				} else if ("".equals(business_address.getText().toString()
						.trim())) {
					showToast("商家地址不能为空");
				} else if ("".equals(startTime.getText().toString().trim())) {
					showToast("营业开始时间不能为空");
				} else if ("".equals(endTime.getText().toString().trim())) {
					showToast("营业结束时间不能为空");
				} else if ("".equals(businessIntroduce.getText().toString()
						.trim())) {
					showToast("商家简介不能为空");
				} else if ("".equals(businessType.getText().toString().trim())) {
					showToast("商户类别不能为空");
				} else if ("".equals(realName.getText().toString().trim())) {
					showToast("真实姓名不能为空");
				}else if ("".equals(identityNumber.getText().toString().trim())) {
					showToast("身份证号不能为空");
				} else if ("".equals(businessPhone.getText().toString().trim())) {
					showToast("店面联系电话不能为空");
				} else if ("".equals(city.getText().toString().trim())) {
					showToast("所在城市不能为空");
				}  else if ("".equals(busInfo.getText().toString().trim())) {
					showToast("公交信息不能为空");
				} else {
					// Every text value is trimmed again for the call. The arguments follow
					// registerBusiness's parameter order, not the order of the checks above, and
					// since most are Strings, the compiler would not catch two of them being
					// swapped.
					g.registerBusiness(aq, businessName.getText().toString().trim(), businessTel.getText().toString().trim(), business_address.getText().toString().trim(),
							businessIntroduce.getText().toString().trim(), otherContact.getText().toString().trim(), identityNumber.getText().toString().trim(), startTime.getText().toString().trim(), endTime.getText().toString().trim(),
							busInfo.getText().toString().trim(), businessType.getText().toString().trim(), realName.getText().toString().trim(), city.getText().toString().trim(), businessPhone.getText().toString().trim(),
							new File(cpv1.getImagePath()),new File(cpv2.getImagePath()),new File(cpv3.getImagePath()),new File(cpv4.getImagePath()), new OnResultReturnListener() {

								// Failures are only logged, so the form stays open with its input
								// and submit can be pressed again.
								@Override
								public void onFault(Throwable e) {
									Log.i("framwork","onFault");
								}

								@Override
								public void onError(MAppException e) {
									Log.i("framwork","onError");
									e.printStackTrace();
								}

								@Override
								public void onComplete(JSONObject response) {
									showToast("提交成功!");
									finish();
								}
							});

				}
			}
		});
		
	}

	// 初始化时间
	private void initCalendar() {
		// HOUR_OF_DAY gives 0 to 23, which matches the 24-hour picker; at 14:07 this sets hour 14
		// and minute 7.
		calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	// 时间选择弹出框
	private void showTimePickerDialog(final TextView et) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_datetime2, null);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
		builder.setView(view);
		// 24-hour mode keeps the picker in the same 0–23 range as hour, so the value set below
		// shows unchanged.
		timePicker.setIs24HourView(true);
		// 初始化当前时间
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		// 隐藏输入法面板
		int inType = et.getInputType();
		et.setInputType(0);
		et.setInputType(inType);

		// 添加监听
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			// While the wheels turn, the TextView is updated live through showDate without zero
			// padding, so 9 and 5 show as "9:5". The hour and minute fields follow the wheels as
			// well.
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int newMinute) {
				hour = hourOfDay;
				minute = newMinute;
				showDate(hour, minute, et);
			}
		});
		builder.setTitle("选择开始时间");
		// 添加"设置"按钮
		builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(DialogInterface dialog, int which) {
				// 读取所选时间
				timePicker.clearFocus();
				// Clearing focus first commits any value typed into the picker's own text fields,
				// so the getters read it.
				hour = timePicker.getCurrentHour();
				minute = timePicker.getCurrentMinute();

				@SuppressWarnings("deprecation")
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Date date = new Date();
				date.setHours(hour);
				date.setMinutes(minute);
				et.setText(sdf.format(date));
				dialog.dismiss();
			}
		});

		// 添加取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Used only for the live preview while the wheels turn; unlike the confirmed HH:mm text, it
	 * does not pad.
	 */
	private void showDate(int hour, int minute, TextView et) {
		et.setText(hour + ":" + minute);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Same digit-repeat routing as the ad page, but for four pickers: 1 and 2 go to cpv1,
			// up to 1111 and 2222 for cpv4. Any other code, including 11111 or 22222, reaches no
			// picker.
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
	
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home both show the leave confirmation, and the event is consumed here, so
		// super does not close the page first.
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
