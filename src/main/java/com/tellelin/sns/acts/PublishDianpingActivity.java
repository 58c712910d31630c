/*
 * Collects the details of a group activity tied to a chosen business and passes them on to a
 * preview screen. onCreate reads the "what" extra to prefill the theme and category, then wires up
 * the title bar, the three date-time labels, the business picker and the next button. The start,
 * end and deadline times live in the Date fields starttime, endtime and activetime, which the
 * three picker dialogs read and write. The start must be set before the end or deadline dialogs
 * will open, and changing the start can move the end or clear the deadline. onActivityResult fills
 * the business fields, which the next button then copies into the Intent it sends on.
 */
package com.tellelin.sns.acts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublishDianpingActivity extends BaseActivity {
	private int acttype;
	private TextView activity_package;
	private EditText activity_theme,et_boyAmount,et_girlAmount;
	private TextView tvActiveTime,tv_setStartTime,tv_setEndTime;
	private EditText et_activityWarningDetails;
	private Button nextBtn;
	/**
	 * The business fields stay null until onActivityResult receives a chosen business; costType is
	 * always sent as the "type" extra.
	 */
	private String business_id, name, address, photo, lat, lon,
			costType = "0", category = "";
	/**
	 * Each Date is null until its dialog first opens, then holds the last accepted choice; the
	 * dialogs use these values, not the label text, for their checks.
	 */
	private Date starttime,endtime,activetime;
	private String business_url;
	private int boyNums,girlNums;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dianping);
		// initView has to run before the listeners below are attached, because they use the view
		// fields it fills.
		initView();
		// With no "what" extra the value is 8. A value outside 1 to 8 matches no case, so the
		// theme keeps whatever the layout shows and category stays "".
		acttype = getIntent().getIntExtra("what", 8);
		switch (acttype) {
		case 1:
			activity_theme.setText("[海边烧烤]");
			category = "景点郊游";
			break;
		case 2:
			activity_theme.setText("[酒吧夜场]");
			category = "酒吧";
			break;
		case 3:
			activity_theme.setText("[温泉洗浴]");
			category = "洗浴";
			break;
		case 4:
			activity_theme.setText("[一起唱歌]");
			category = "KTV";
			break;
		case 5:
			activity_theme.setText("[旅行度假]");
			category = "旅行社";
			break;
		case 6:
			activity_theme.setText("[甜蜜约会]");
			category = "咖啡";
			break;
		case 7:
			activity_theme.setText("[请客观影]");
			category = "电影院";
			break;
		case 8:
			activity_theme.setText("");
			category = "美食";
			break;
		}

		aq.find(R.id.titlebar_left_btn).visible()
				.image(R.drawable.back)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublishDianpingActivity.this.onBackPressed();
					}
				});
		aq.find(R.id.titlebar_title).visible().text(R.string.publishactivity);
		tv_setStartTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePickerDialog(tv_setStartTime,tv_setEndTime);
			}
		});
		tv_setEndTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePickerDialog2(tv_setEndTime);
			}
		});
		tvActiveTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePickerDialog3(tvActiveTime);
			}
		});
		activity_package.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1; the reply is told apart in onActivityResult by its result code
				// only.
				startActivityForResult(new Intent(PublishDianpingActivity.this, ChooseCategoryActivity.class), 1);
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in a fixed order, and the first empty field stops with its toast.
				// Text is trimmed, so a field holding only spaces counts as empty.
				if ("".equals(activity_theme.getText().toString().trim())) {
					showToast("活动主题不能为空");
				}else if ("".equals(activity_package.getText().toString().trim())) {
					showToast("活动套餐不能为空");
				}else if ("".equals(et_boyAmount.getText().toString().trim())) {
					showToast("男生活动人数不能为空");
				}else if ("".equals(et_girlAmount.getText().toString().trim())) {
					showToast("女生活动人数不能为空");
				}else if ("".equals(tv_setStartTime.getText().toString().trim())) {
					showToast("活动开始时间不能为空");
				}else if ("".equals(tv_setEndTime.getText().toString().trim())) {
					showToast("活动结束时间不能为空");
				}else if ("".equals(tvActiveTime.getText().toString().trim())) {
					showToast("报名截止时间不能为空");
				}else if ("".equals(et_activityWarningDetails.getText().toString().trim())) {
					showToast("活动注意事项不能为空");
				}else{
					// Length is counted in chars after trimming, so 260 passes and 261 shows the
					// toast with the current count.
					int wordslength = et_activityWarningDetails.getText().toString().trim().length();
					if (wordslength > 260) {
						showToast("活动注意事项已超过字数最大限制260字,当前"+wordslength+"字.");
					}else {
						try {
							// Integer.valueOf throws on text that is not digits or is out of int
							// range; the catch turns that into a toast and returns, so no Intent
							// is sent.
							boyNums = Integer.valueOf(et_boyAmount.getText()
									.toString().trim());
							girlNums = Integer.valueOf(et_girlAmount.getText()
									.toString().trim());
							
							// Only the sum is tested: "0" and "0" are refused, while "0" and "1"
							// are accepted.
							if (boyNums+girlNums < 1) {
								showToast("活动人数不能小于1.");
								return;
							}
						} catch (Exception e) {
							showToast("活动人数填写不正确.");
							return;
						}
						Intent i = new Intent();
						i.putExtra("businessid", business_id);
						i.putExtra("name", name);
						i.putExtra("address", address);
						i.putExtra("photo", photo);
						i.putExtra("title",activity_theme.getText().toString().trim());
						i.putExtra("type", costType);// 费用类型
						i.putExtra("nr", boyNums);// 男生活动人数-参加
						i.putExtra("nf", 0);// 男生活动人数-围观
						i.putExtra("vr", girlNums);// 女生活动人数-参加
						i.putExtra("vf", 0);// 女生活动人数-围观
						// The labels read "yyyy-MM-dd HH:mm", so ":00" adds seconds; a start of
						// 10:00 and an end of 12:00 become "... 10:00:00|... 12:00:00".
						i.putExtra("times", tv_setStartTime.getText().toString().trim()+":00"+"|"+tv_setEndTime.getText().toString().trim()+":00");// 活动开始结束时间
						i.putExtra("timestart", tv_setStartTime.getText().toString());
						i.putExtra("timeend", tv_setEndTime.getText().toString());
						i.putExtra("activetime", tvActiveTime.getText().toString());// 报名截止时间
						i.putExtra("text",et_activityWarningDetails.getText().toString().trim());// 活动注意事项
						// count goes out as a String, while nr and vr go out as ints.
						i.putExtra("count", String.valueOf(boyNums+girlNums));// 活动总人数
						i.putExtra("ttqjh", 0);
						i.putExtra("lat", lat);// 纬度
						i.putExtra("lon", lon);// 经度
						i.putExtra("per_capita", 0);// 人均
						i.putExtra("businessurl", business_url);
						i.putExtra("acttype", ""+acttype);
						goTo(PublishNextToPreviewDianpingActivity.class, i);
					}
				}
			}
		});
		// Holds the most recently created instance. getInstance() returns null until onCreate has
		// run, and again once that instance is destroyed.
		instance = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked here, and getExtras() is read without a null test whenever
		// the result code is 20.
		if (resultCode == 20) {// a business was chosen
			name = data.getExtras().getString("name");
			activity_package.setText(name);
			business_url = data.getExtras().getString("business_url");
			business_id = data.getExtras().getString("business_id");
			address = data.getExtras().getString("address");
			photo = data.getExtras().getString("photo");
			lat = data.getExtras().getString("lat");
			lon = data.getExtras().getString("lon");
		}
	}
	
	private static PublishDianpingActivity instance;
	
	public static PublishDianpingActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// The static field lets go of a destroyed form, so it keeps neither it nor its views.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		nextBtn = (Button) findViewById(R.id.nextBtn);
		activity_theme = (EditText) findViewById(R.id.activity_theme);
		activity_package = (TextView) findViewById(R.id.activity_package);
		et_boyAmount = (EditText) findViewById(R.id.et_boyAmount);
		et_girlAmount = (EditText) findViewById(R.id.et_girlAmount);
		tvActiveTime = (TextView) findViewById(R.id.tv_activetime);
		et_activityWarningDetails = (EditText) findViewById(R.id.et_activityWarningDetails);
		tv_setStartTime = (TextView) findViewById(R.id.tv_setStartTime);
		tv_setEndTime = (TextView) findViewById(R.id.tv_setEndTime);
	}
	
	private void showTimePickerDialog(final TextView tv,final TextView tv2) {
		// The first time it opens, the dialog suggests now plus 120 minutes.
		if (starttime == null) {
			starttime = new Date();
			starttime.setTime(starttime.getTime()+1000*60*120);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		// Date.getYear() counts years from 1900, and its months start at 0 as DatePicker's do, so
		// only the year needs shifting.
		datePicker.init(starttime.getYear()+1900, starttime.getMonth(), starttime.getDate(), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(starttime.getHours());
		timePicker.setCurrentMinute(starttime.getMinutes());

		int inType = tv.getInputType();
		tv.setInputType(InputType.TYPE_NULL);
		tv.setInputType(inType);
		builder.setTitle("选择开始时间");
		builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				// Clearing focus makes the picker commit a value that was typed but not confirmed,
				// before the hour and minute are read.
				timePicker.clearFocus();
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				// The deprecated constructor builds a local time with seconds set to zero.
				Date tempDate = new Date(year-1900,month,day,hour,minute);
				// Two minutes of grace are added, so the start needs to be at least 58 minutes
				// away. With the time now 10:00, a start of 10:58 gives 60 and is accepted, while
				// 10:57 gives 59 and is refused.
				if (tempDate.getTime()+1000*60*2-System.currentTimeMillis()<1000*60*60) {
					showToast("活动开始时间必须晚于当前时间1小时.");
				}else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// Only an accepted choice replaces starttime; a refused one leaves both the
					// field and the label as they were.
					starttime = tempDate;
					// If the saved end is earlier than the new start, it is moved in place to
					// start + 2 h and its label is rewritten. An end equal to the start is kept.
					if (endtime != null && endtime.getTime()-tempDate.getTime()<0) {
						endtime.setTime(tempDate.getTime()+1000*60*120);
						tv2.setText(sdf.format(endtime));//同时调整结束时间
					}
					// A deadline that no longer lies an hour before the new start, by the rule of
					// its own dialog, is cleared and must be chosen again.
					if (activetime != null && tempDate.getTime()+1000*60*2-activetime.getTime()<1000*60*60) {
						activetime = null;
						tvActiveTime.setText("");
					}
					tv.setText(sdf.format(starttime));
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	private void showTimePickerDialog2(final TextView tv) {
		// Both the default and the check for the end rely on starttime, so the dialog refuses to
		// open without it.
		if (starttime == null) {
			showToast("请先选择开始时间.");
		} else {
			if (endtime == null) {
				endtime = new Date();
				// The end defaults to the start plus two hours only when none has been saved yet;
				// a saved end reopens at its own value.
				endtime.setTime(starttime.getTime()+1000*60*120);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			builder.setView(view);
			datePicker.init(endtime.getYear()+1900, endtime.getMonth(), endtime.getDate(), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(endtime.getHours());
			timePicker.setCurrentMinute(endtime.getMinutes());

			int inType = tv.getInputType();
			tv.setInputType(InputType.TYPE_NULL);
			tv.setInputType(inType);
			builder.setTitle("选择结束时间");
			builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {
						
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();
					timePicker.clearFocus();
					int hour = timePicker.getCurrentHour();
					int minute = timePicker.getCurrentMinute();
					Date tempDate = new Date(year-1900,month,day,hour,minute);
					// Only an end earlier than the start is refused, so an end equal to the start,
					// such as 10:00 to 10:00, is accepted.
					if (tempDate.getTime()-starttime.getTime()<0) {
						showToast("活动结束时间必须晚于开始时间.");
					}else {
						endtime = tempDate;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						tv.setText(sdf.format(endtime));
						dialog.dismiss();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog dialog = builder.create();
			dialog.show();	
		}
	}
	private void showTimePickerDialog3(final TextView tv) {
		// The deadline is measured against starttime, so a start is required first.
		if (starttime == null) {
			showToast("请先选择活动开始时间.");
		} else {
			if (activetime == null) {
				activetime = new Date();
				// When no deadline has been saved, it defaults to one hour before the start, which
				// the first rule below accepts.
				activetime.setTime(starttime.getTime()-1000*60*60);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			builder.setView(view);
			datePicker.init(activetime.getYear()+1900, activetime.getMonth(), activetime.getDate(), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(activetime.getHours());
			timePicker.setCurrentMinute(activetime.getMinutes());

			int inType = tv.getInputType();
			tv.setInputType(InputType.TYPE_NULL);
			tv.setInputType(inType);
			builder.setTitle("选择报名截止时间");
			builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {
						
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();
					timePicker.clearFocus();
					int hour = timePicker.getCurrentHour();
					int minute = timePicker.getCurrentMinute();
					Date tempDate = new Date(year-1900,month,day,hour,minute);
					// The deadline may be at most 58 minutes before the start, two minutes of
					// grace included. With a start of 15:00, 14:02 gives 60 and is accepted, while
					// 14:03 gives 59 and is refused.
					if (starttime.getTime()+1000*60*2-tempDate.getTime()<1000*60*60) {
						showToast("报名截止时间必须早于开始时间一小时.");
					}else if (tempDate.getTime()+1000*60*2-System.currentTimeMillis()<1000*60*30) {
						showToast("报名截止时间必须晚于当前时间半小时.");
					}
					else {
						// Only a choice that passes both rules is stored and written to the label.
						activetime = tempDate;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						tv.setText(sdf.format(activetime));
						dialog.dismiss();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog dialog = builder.create();
			dialog.show();	
		}
	}
}
