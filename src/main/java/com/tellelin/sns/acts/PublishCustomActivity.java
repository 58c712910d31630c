/*
 * Runs a form screen for publishing an event. It collects a theme, address, description,
 * per-gender costs, start, end and sign-up deadline times, notes and a promo photo, then sends
 * them through g.newPublishActivitys2 once every check passes. Three date-time dialogs share the
 * starttime, endtime and activetime fields. The end and deadline dialogs refuse to open until a
 * start exists, and a new start can clear the deadline or push the end later. The radio buttons
 * set flag, which decides which cost fields are shown and required. The photo lives in
 * FileUtils.getPhotoFileTT(), is handed to cpv, and is deleted both at setup and after a
 * successful publish.
 */
package com.tellelin.sns.acts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.FileUtils;
import com.tellelin.sns.ui.ChoosePhotoViewTtqjh;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 发布活动
 */
public class PublishCustomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private Button nextBtn;// 下一步按钮

	private EditText et_theme;// 活动主题
	private EditText et_description;// 活动介绍
	private EditText et_address;// 活动地点
	private EditText et_boyAvgCost;// 男生平均花费
	private EditText et_girlAvgCost;// 女生平均花费
	private TextView tv_boyAvgCost;
	private TextView tv_girlAvgCost;
	private TextView tvActiveTime;
	private EditText et_activityWarningDetail;// 活动注意事项
	private TextView tv_setStartTime;
	private TextView tv_setEndTime;
	/**
	 * Checking rb1, rb2 or rb3 sets flag to 0, 1 or 2 in onCheckedChanged.
	 */
	private RadioButton rb1, rb2, rb3;

	private int flag = 0;// 确定性别标识:0表示男女各自花费，1表示只有男生花费，2表示只有女生花费

	private ChoosePhotoViewTtqjh cpv;

	/**
	 * Set to two hours from now the first time the start dialog opens, even if that dialog is then
	 * cancelled. The end and deadline dialogs can therefore open while the start label is still
	 * empty; the submit check on the label text catches that case.
	 */
	private Date starttime;// 开始时间
	private Date endtime;// 结束时间
	/**
	 * Cleared back to null when a later start no longer leaves an hour before it.
	 */
	private Date activetime;// 报名截止时间

	/**
	 * Both cost strings are filled only during submit validation. The side that flag excludes is
	 * set to "0" rather than read from its hidden field.
	 */
	private String boyCost;
	private String girlCost;

	private void initView() {
		nextBtn = (Button) findViewById(R.id.nextBtn);

		et_theme = (EditText) findViewById(R.id.activity_theme);
		et_description = (EditText) findViewById(R.id.et_description);
		et_address = (EditText) findViewById(R.id.et_address);
		et_boyAvgCost = (EditText) findViewById(R.id.et_boycost);
		et_girlAvgCost = (EditText) findViewById(R.id.et_girlcost);

		tv_boyAvgCost = (TextView) findViewById(R.id.tv_boycost);
		tv_girlAvgCost = (TextView) findViewById(R.id.tv_girlcost);

		tvActiveTime = (TextView) findViewById(R.id.tv_activetime);

		et_activityWarningDetail = (EditText) findViewById(R.id.et_activityWarningDetails);

		tv_setStartTime = (TextView) findViewById(R.id.tv_setStartTime);
		tv_setEndTime = (TextView) findViewById(R.id.tv_setEndTime);

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb1.setOnCheckedChangeListener(this);
		rb2.setOnCheckedChangeListener(this);
		rb3.setOnCheckedChangeListener(this);

		cpv = (ChoosePhotoViewTtqjh) findViewById(R.id.cpv);
		// Removes any leftover file before cpv gets it, so the exists() check at submit passes
		// only if a file is written there again after this point.
		FileUtils.getPhotoFileTT().delete();
		cpv.setPhotoFile(FileUtils.getPhotoFileTT());
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.activity_publishnext_new2);

		initView();

		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		aq.find(R.id.titlebar_title).visible().text(R.string.publishactivity);

		tv_setStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePickerDialog(tv_setStartTime, tv_setEndTime);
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

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in a fixed order, and the first one that fails shows a toast and
				// sends nothing. The time checks read the label text, not the Date fields.
				if ("".equals(et_theme.getText().toString().trim())) {
					showToast("活动主题不能为空");
				} else if ("".equals(et_address.getText().toString().trim())) {// 校验活动地点
					showToast("活动地点不能为空");
				} else if ("".equals(tv_setStartTime.getText().toString().trim())) {// 校验活动时间
					showToast("活动开始时间不能为空");
				} else if ("".equals(tv_setEndTime.getText().toString().trim())) {
					showToast("活动结束时间不能为空");
				} else if ("".equals(tvActiveTime.getText().toString().trim())) {
					showToast("报名截止时间不能为空");
				} else {
					// 校验活动花费情况(男女花费)
					if (flag == 0) {
						if ("".equals(et_boyAvgCost.getText().toString().trim())) {
							showToast("男生花费不能为空");
							return;
						} else if ("".equals(et_girlAvgCost.getText().toString().trim())) {
							showToast("女生花费不能为空");
							return;
						} else {
							boyCost = et_boyAvgCost.getText().toString().trim();
							girlCost = et_girlAvgCost.getText().toString().trim();
						}
					} else if (flag == 1) {
						if ("".equals(et_boyAvgCost.getText().toString().trim())) {
							showToast("男生花费不能为空");
							return;
						} else {
							girlCost = "0";
							boyCost = et_boyAvgCost.getText().toString().trim();
						}
					} else if (flag == 2) {
						if ("".equals(et_girlAvgCost.getText().toString().trim())) {
							showToast("女生花费不能为空");
							return;
						} else {
							boyCost = "0";
							girlCost = et_girlAvgCost.getText().toString().trim();
						}
					}
					// 活动注意事项
					if ("".equals(et_activityWarningDetail.getText().toString().trim())) {
						showToast("活动注意事项不能为空");
					} else {
						// Length is counted in chars after trimming. Text of 261 chars is refused
						// with a toast that reports 261.
						int length = et_activityWarningDetail.getText().toString().trim().length();
						if (length > 260) {
							showToast("活动注意事项已超过字数最大限制260字,当前" + length + "字.");
						} else {
							// 活动描述
							if ("".equals(et_description.getText().toString().trim())) {
								showToast("活动描述不能为空");
							} else {
								int length1 = et_description.getText().toString().trim().length();
								// A limit of 300 here, against 260 for the notes above; both
								// counts are taken after trimming.
								if (length1 > 300) {
									showToast("活动描述已超过字数最大限制300字,当前" + length1 + "字.");
								}
								// 校验是否选择图片
								else if (!FileUtils.getPhotoFileTT().exists()) {
									showToast("请上传活动宣传图.");
								} else {
									// flag 0 gives "1" and "1", flag 1 gives "1" and "0", and flag
									// 2 gives "0" and "1", matching the cost rule above.
									String boyFlag = (flag == 0 || flag == 1) ? "1" : "0";
									String girlFlag = (flag == 0 || flag == 2) ? "1" : "0";
									// Times are sent as label text plus seconds, with start and
									// end joined by a bar, as "yyyy-MM-dd HH:mm:00|yyyy-MM-dd
									// HH:mm:00". The deadline goes in the same form on its own.
									g.newPublishActivitys2(aq, et_theme.getText().toString().trim(), et_address
											.getText().toString().trim(), et_description.getText().toString().trim(),
											boyFlag, boyCost, girlFlag, girlCost,
											tv_setStartTime.getText().toString().trim() + ":00" + "|"
													+ tv_setEndTime.getText().toString().trim() + ":00", tvActiveTime
													.getText().toString().trim()
													+ ":00", et_activityWarningDetail.getText().toString().trim(),
											FileUtils.getPhotoFileTT(), new OnResultReturnListener() {

												@Override
												public void onFault(Throwable error) {

												}

												@Override
												public void onError(MAppException error) {

												}

												@Override
												public void onComplete(JSONObject json) {
													// The photo file is removed, and the form closed, only on
													// completion, so a failed request leaves both in place.
													FileUtils.getPhotoFileTT().delete();
													showToast("发布成功.");
													finish();
												}
											});
								}
							}
						}
					}
				}
			}
		});

	}

	/**
	 * 设置开始时间
	 */
	private void showTimePickerDialog(final TextView tv, final TextView tvEndTime) {
		// The default start is two hours ahead, which clears the one-hour rule checked below.
		if (starttime == null) {
			starttime = new Date();
			starttime.setTime(starttime.getTime() + 2 * 3600 * 1000);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		View view = View.inflate(this, R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		datePicker.init(starttime.getYear() + 1900, starttime.getMonth(), starttime.getDate(), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(starttime.getHours());
		timePicker.setCurrentMinute(starttime.getMinutes());

		int inType = tv.getInputType(); // backup the input type
		tv.setInputType(InputType.TYPE_NULL); // disable soft input
		tv.setInputType(inType);

		// 更改标题
		builder.setTitle("选择开始时间");
		builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();

				// Clearing focus commits a value typed into the picker; without it the previous
				// hour or minute would be read.
				timePicker.clearFocus(); // 重点：清除焦点，使手动输入的值生效
				final int hour = timePicker.getCurrentHour();
				final int minute = timePicker.getCurrentMinute();
				Date tempDate = new Date(year - 1900, month, day, hour, minute);
				// Accepted when start plus two minutes is at least an hour past now, so the start
				// must be at least 58 minutes after now. For example, at 10:00, a start of 10:58
				// gives 60 minutes and passes, while 10:57 gives 59 and is refused.
				if ((tempDate.getTime() + 60 * 1000 * 2 - System.currentTimeMillis()) < 3600 * 1000) {
					showToast("活动开始时间必须晚于当前时间1小时.");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					starttime = tempDate;
					// A deadline that no longer lies an hour before the new start, by the rule of its
					// own dialog, is cleared and must be chosen again.
					if (activetime != null && ((tempDate.getTime() + 60 * 1000 * 2) - activetime.getTime()) < (3600 * 1000)) {
						activetime = null;
						tvActiveTime.setText("");
					}
					// An end equal to the new start counts as valid, because only a negative
					// difference triggers the change.
					if (endtime != null && ((endtime.getTime() - tempDate.getTime()) < 0)) {
						// 如果结束时间比开始时间早、则将结束时间置为开始时间的后二小时
						endtime.setTime(tempDate.getTime() + 2 * 3600 * 1000);
						tvEndTime.setText(sdf.format(endtime));
						tv.setText(sdf.format(starttime));
					} else {
						tv.setText(sdf.format(starttime));
						dialog.dismiss();
					}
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

	/**
	 * 设置结束时间
	 */
	private void showTimePickerDialog2(final TextView tv) {
		// The end default and the end check both read starttime, so this guard keeps them from
		// running without it.
		if (starttime == null) {
			showToast("请先选择开始时间.");
		} else {
			// The two-hour default applies only once. Afterwards the dialog reopens on the last
			// chosen end, or on the end moved by the start dialog.
			if (endtime == null) {
				endtime = new Date();
				endtime.setTime(starttime.getTime() + 2 * 3600 * 1000);// 设置为开始时间的两小时之后
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			View view = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			builder.setView(view);
			datePicker.init(endtime.getYear() + 1900, endtime.getMonth(), endtime.getDate(), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(endtime.getHours());
			timePicker.setCurrentMinute(endtime.getMinutes());

			int inType = tv.getInputType(); // backup the input type
			tv.setInputType(InputType.TYPE_NULL); // disable soft input
			tv.setInputType(inType);

			// 更改标题
			builder.setTitle("选择结束时间");
			builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {

				@SuppressLint("SimpleDateFormat")
				public void onClick(DialogInterface dialog, int which) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();

					timePicker.clearFocus(); // 重点：清除焦点，使手动输入的值生效
					final int hour = timePicker.getCurrentHour();
					final int minute = timePicker.getCurrentMinute();
					Date tempDate = new Date(year - 1900, month, day, hour, minute);
					// An end equal to the start passes, since only a negative difference is
					// refused. Unlike the start dialog, there is no check against the current
					// time.
					if ((tempDate.getTime() - starttime.getTime()) < 0) {
						showToast("活动结束时间必须晚于开始时间.");
					} else {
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

	/**
	 * 报名截止时间设置
	 */
	private void showTimePickerDialog3(final TextView tv) {
		if (starttime == null) {
			showToast("请先选择活动开始时间.");
		} else {
			if (activetime == null) {
				activetime = new Date();
				// The default is one hour before the start, the latest value the check below
				// accepts. It is computed again only after a start change has cleared the
				// deadline.
				activetime.setTime(starttime.getTime() - 3600 * 1000);// 设置为开始时间的一小时之前
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			View view = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			builder.setView(view);
			datePicker.init(activetime.getYear() + 1900, activetime.getMonth(), activetime.getDate(), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(activetime.getHours());
			timePicker.setCurrentMinute(activetime.getMinutes());

			int inType = tv.getInputType(); // backup the input type
			tv.setInputType(InputType.TYPE_NULL); // disable soft input
			tv.setInputType(inType);

			// 更改标题
			builder.setTitle("选择报名截止时间");
			builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {

				@SuppressLint("SimpleDateFormat")
				public void onClick(DialogInterface dialog, int which) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();

					timePicker.clearFocus(); // 重点：清除焦点，使手动输入的值生效
					final int hour = timePicker.getCurrentHour();
					final int minute = timePicker.getCurrentMinute();
					Date tempDate = new Date(year - 1900, month, day, hour, minute);
					// Accepted when start plus two minutes minus the deadline is at least an hour,
					// so the deadline must be at least 58 minutes before the start. For example,
					// with a start of 14:00, 13:02 passes and 13:03 is refused.
					if (((starttime.getTime() + 60 * 1000 * 2) - tempDate.getTime()) < (3600 * 1000)) {
						showToast("报名截止时间必须早于开始时间一小时.");
					} else if ((tempDate.getTime() + 60 * 1000 * 2 - System.currentTimeMillis()) < (1800 * 1000)) {
						showToast("报名截止时间必须晚于当前时间半小时.");
					} else {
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch fires this callback for both buttons. Only the newly checked one acts; the
		// one with false is ignored. Its white text marks the choice, and the other two turn
		// black.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb1:
				flag = 0;
				rb1.setTextColor(Color.WHITE);
				rb2.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				et_boyAvgCost.setVisibility(View.VISIBLE);
				et_girlAvgCost.setVisibility(View.VISIBLE);

				tv_boyAvgCost.setVisibility(View.VISIBLE);
				tv_girlAvgCost.setVisibility(View.VISIBLE);

				break;
			case R.id.rb2:
				flag = 1;
				rb2.setTextColor(Color.WHITE);
				rb1.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				et_boyAvgCost.setVisibility(View.VISIBLE);
				// GONE, rather than hidden, removes the unused cost field and its label from the
				// layout. Whatever was typed there stays but is not read.
				et_girlAvgCost.setVisibility(View.GONE);

				tv_boyAvgCost.setVisibility(View.VISIBLE);
				tv_girlAvgCost.setVisibility(View.GONE);

				break;
			case R.id.rb3:
				flag = 2;
				rb3.setTextColor(Color.WHITE);
				rb1.setTextColor(Color.BLACK);
				rb2.setTextColor(Color.BLACK);
				et_boyAvgCost.setVisibility(View.GONE);
				et_girlAvgCost.setVisibility(View.VISIBLE);

				tv_boyAvgCost.setVisibility(View.GONE);
				tv_girlAvgCost.setVisibility(View.VISIBLE);

				break;

			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to cpv so a photo pick started from it can finish. The result is
		// passed on without filtering by request code.
		cpv.onActivityResult(requestCode, resultCode, data);
	}
}
