/*
 * Form for publishing an event: the user picks a package in ShowTtqjhBundleActivity, which returns
 * its name, cost, head count and links, then enters a theme, boy and girl counts, three times and
 * notes, and the next button checks the form fields and passes everything as extras to
 * PublishNextToPreviewTtqjhActivity. The counts, total cost and seek-bar position are fields
 * shared by the package result, the two count watchers and the seek bar, and each of these
 * recomputes the per-person boy and girl costs through updateCost. The start, end and sign-up
 * deadline dates are also shared fields: the end and deadline dialogs refuse to open until a start
 * exists, and a new start can clear the deadline or push the end later.
 */
package com.tellelin.sns.acts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发起活动
 */
public class PublishTtqjhActivity extends BaseActivity {
	/**
	 * Sent as the "type" extra; no code in this class assigns it after this initializer.
	 */
	private String costType = "0";// 收费类型
	/**
	 * Filled from the package result and sent on as the "businessid" extra.
	 */
	private String business_id;
	private String per_capita;
	private String name, address, photo, business_url;// 套餐名称，地址，图片，链接
	/**
	 * nums starts as the package's head count and is later recomputed as boyNums + girlNums by the
	 * count watchers; updateCost divides cost by it.
	 */
	private int nums, boyNums, girlNums;// 活动人数
	/**
	 * Parsed from the package result's "cost" string; updateCost shares it out per person,
	 * rounding each share up.
	 */
	private float cost;// 套餐金额
	/**
	 * currentProgress runs 0 to 100 in steps of 10 from the seek bar; at 50 boys and girls pay the
	 * same, higher values move cost from boys to girls.
	 */
	private int boyCost, girlCost, currentProgress = 50;// 男生花费、女生花费、进度
	private Button nextBtn;// 下一步
	private SeekBar sb;// 收费滑竿
	private EditText activity_theme, et_boyAmount, et_girlAmount,
			et_activityWarningDetails;// 活动主题、男生约会人数、女生约会人数、活动注意事项
	private TextView activity_package, tvActiveTime, tv_setEndTime,
			tv_setStartTime, et_boyAvgCost, et_girlAvgCost, tvPboy, tvPgirl;// 选择的套餐、报名截止时间、活动结束时间、活动开始时间、男生花销、女生花销、男生进度、女生进度
	/**
	 * Each stays null until its dialog is first opened, which stores a default before the user
	 * confirms anything.
	 */
	private Date activetime, endtime, starttime;// 报名截止时间、活动结束时间、活动开始时间
	private LinearLayout lever;
	private static PublishTtqjhActivity instance;

	/**
	 * 根据约会人数分配比例更新控件中显示的男女生人数
	 * 
	 * @param boynums
	 * @param girlnums
	 */
	private void updateNums(EditText boynums, EditText girlnums) {
		// Integer halving gives boys the smaller half, e.g. nums 5 gives 2 boys and 3 girls. Both
		// fields are assigned before either setText, so the watchers fired by setText see the new
		// counts and compute nums as 5 again.
		boyNums = nums / 2;
		girlNums = nums - boyNums;
		boynums.setText(String.valueOf(boyNums));
		girlnums.setText(String.valueOf(girlNums));
	}

	/**
	 * 根据收费比例更新控件中显示的收费信息
	 * 
	 * @param boycost
	 *            男生花费信息显示文本框
	 * @param girlcost
	 *            女生花费信息显示文本框
	 */
	private void updateCost(TextView boycost, TextView girlcost) {
		// Only boys: they split the whole cost, e.g. cost 100 over 3 boys gives ceil(33.33) = 34
		// each, so rounding up can make the total exceed the cost.
		if (girlNums == 0 && boyNums != 0) {// 特别处理，只有男的情况，男的平摊所有费用
			girlCost = 0;
			boyCost = (int) Math.ceil(cost / boyNums);
		} else if (boyNums == 0 && girlNums != 0) {// 特别处理，只有女的情况，女的平摊所有
			boyCost = 0;
			girlCost = (int) Math.ceil(cost / girlNums);
		} else if (boyNums + boyNums == 0) {
			boyCost = 0; // 这里需要单独处理一下，防止后面除数为0
			girlCost = 0;
			showToast("无人参加活动...");
		} else {
			if (girlNums + boyNums != 0) {
				// Worked example with cost 100, 2 boys, 2 girls and progress 70: avg 25, girls pay
				// ceil(2*25*40/100/2 + 25) = 35 and boys pay ceil(0.6*25) = 15, so the four shares
				// add up to 100.
				float avg = cost / nums;
				if (currentProgress >= 50) {
					// 根据男女人数换算出目前进度点下的男女平均花费
					girlCost = (int) Math
							.ceil((boyNums * avg * ((currentProgress - 50) * 2)
									/ 100.0f / girlNums)
									+ avg);
					boyCost = (int) Math
							.ceil(((1 - (currentProgress - 50) * 2 / 100.0f))
									* avg);
				} else {
					// Below 50 the factor (currentProgress - 50) * 2 is negative, so with the same
					// counts at progress 30 boys pay ceil(25 + 10) = 35 and girls ceil(0.6*25) =
					// 15.
					boyCost = (int) Math
							.ceil(avg
									- (girlNums * avg
											* ((currentProgress - 50) * 2)
											/ 100.0f / boyNums));
					girlCost = (int) Math.ceil(((currentProgress - 50) * 2
							/ 100.0f + 1)
							* avg);
				}
			}
		}
		// These texts are only checked for being non-empty; the next button sends the int fields,
		// not this text.
		boycost.setText(boyCost + "元");
		girlcost.setText(girlCost + "元");
	}

	// 更新收费比例文本
	private void updateProgressText(TextView pboy, TextView pgril) {
		// Boys are labelled with the complement, e.g. progress 70 shows boys 30% and girls 70%,
		// matching the 30 and 70 of the worked example in updateCost when the counts are equal.
		pboy.setText("男生" + (100 - currentProgress) + "%");
		pgril.setText("女生" + currentProgress + "%");
	}

	/**
	 * Static access to the current instance, or null before onCreate has run and after that
	 * instance is destroyed.
	 */
	public static PublishTtqjhActivity getInstance() {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks views up by id, so it must run after the layout is set.
		setContentView(R.layout.activity_publish_ttqjh);
		initView();
		aq.find(R.id.titlebar_left_btn).visible()
				.image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		aq.find(R.id.titlebar_title).visible().text(R.string.publishactivity);

		// 选择开始时间
		tv_setStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end view is passed too, because a new start later than the end moves the
				// end.
				showTimePickerDialog(tv_setStartTime, tv_setEndTime);
			}
		});
		// 设置结束时间
		tv_setEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog2(tv_setEndTime);
			}
		});
		// 选择报名截止时间
		tvActiveTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog3(tvActiveTime);
			}
		});
		// 选择套餐
		activity_package.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PublishTtqjhActivity.this,
						ShowTtqjhBundleActivity.class);
				// onActivityResult reads the package only when the result code is 20; the request
				// code 1 is not checked there.
				startActivityForResult(i, 1);
			}
		});

		/** 下一步 按钮 */
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in form order and only the first empty field is reported.
				if ("".equals(activity_theme.getText().toString().trim())) {
					showToast("活动主题不能为空");
				} else if ("".equals(activity_package.getText().toString()
						.trim())) {
					showToast("活动套餐不能为空");
				} else if ("".equals(et_boyAmount.getText().toString().trim())) {
					showToast("男生活动人数不能为空");
				} else if ("".equals(et_girlAmount.getText().toString().trim())) {
					showToast("女生活动人数不能为空");
				} else if ("".equals(tv_setStartTime.getText().toString()
						.trim())) {
					showToast("活动开始时间不能为空");
				} else if ("".equals(tv_setEndTime.getText().toString().trim())) {
					showToast("活动结束时间不能为空");
				} else if ("".equals(tvActiveTime.getText().toString().trim())) {
					showToast("报名截止时间不能为空");
				} else if ("".equals(et_boyAvgCost.getText().toString().trim())) {
					showToast("男生花费不能为空");
				} else if ("".equals(et_girlAvgCost.getText().toString().trim())) {
					showToast("女生花费不能为空");
				} else if ("".equals(et_activityWarningDetails.getText()
						.toString().trim())) {
					showToast("活动注意事项不能为空");
				} else {
					// Length is counted after trimming, so spaces at either end do not count
					// toward the 260 limit.
					int size = et_activityWarningDetails.getText().toString()
							.trim().length();
					if (size > 260) {
						showToast("活动注意事项已超过字数最大限制260字,当前" + size + "字.");
					} else {
						try {
							// A non-numeric count throws and is reported below; a total of 0, e.g.
							// 0 boys and 0 girls, is refused.
							boyNums = Integer.valueOf(et_boyAmount.getText()
									.toString().trim());
							girlNums = Integer.valueOf(et_girlAmount.getText()
									.toString().trim());
							if (boyNums + girlNums < 1) {
								showToast("活动人数不能小于1.");
								return;
							}
						} catch (Exception e) {
							showToast("活动人数填写不正确.");
							return;
						}

						// 封装配置信息，跳到下一个页面
						Intent i = new Intent();
						i.putExtra("businessid", business_id);
						i.putExtra("name", name);
						i.putExtra("address", address);
						i.putExtra("photo", photo);
						i.putExtra("title", activity_theme.getText().toString()
								.trim());
						i.putExtra("type", costType);
						i.putExtra("nr", boyNums);
						// boyCost and girlCost are not recomputed here; they hold the result of
						// the last updateCost call made by the package result, a count watcher or
						// the seek bar.
						i.putExtra("nf", boyCost);
						i.putExtra("vr", girlNums);
						i.putExtra("vf", girlCost);
						// Start and end are joined as "yyyy-MM-dd HH:mm:00|yyyy-MM-dd HH:mm:00",
						// adding seconds to the displayed minutes.
						i.putExtra("times", tv_setStartTime.getText()
								.toString().trim() + ":00|"
								+ tv_setEndTime.getText().toString().trim()
								+ ":00");
						i.putExtra("timestart", tv_setStartTime.getText()
								.toString());
						i.putExtra("timeend", tv_setEndTime.getText()
								.toString());
						i.putExtra("activetime", tvActiveTime.getText()
								.toString());
						i.putExtra("text", et_activityWarningDetails.getText()
								.toString().trim());
						i.putExtra("count",
								String.valueOf(boyNums + girlNums));
						i.putExtra("ttqjh", 1);
						i.putExtra("per_capita", per_capita);
						i.putExtra("businessurl", business_url);
						i.putExtra("acttype", "0");
						// The extras bundle is handed to goTo along with the preview activity
						// class.
						goTo(PublishNextToPreviewTtqjhActivity.class, i);
					}
				}
			}
		});
		// Set after all listeners are attached. getInstance returns null before the first
		// onCreate, and afterwards the most recently created instance until it is destroyed.
		instance = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			// Each field comes from the result extras; name is shown in the package field, which
			// the next button checks for being non-empty.
			name = data.getExtras().getString("name");
			activity_package.setText(name);
			business_url = data.getExtras().getString("business_url");
			business_id = data.getExtras().getString("business_id");
			address = data.getExtras().getString("address");
			photo = data.getExtras().getString("photo");
			// cost and nums arrive as strings and are parsed here.
			cost = Float.parseFloat(data.getExtras().getString("cost"));

			// 初始化人数,根据选择后的套餐更改费用文本
			nums = Integer.parseInt(data.getExtras().getString("nums"));
			// Counts must be split before updateCost runs, since it divides by them.
			updateNums(et_boyAmount, et_girlAmount);
			updateCost(et_boyAvgCost, et_girlAvgCost);
			updateProgressText(tvPboy, tvPgirl);
			// The cost-split bar is shown only once a package, and so a cost, exists.
			lever.setVisibility(View.VISIBLE);

		}
	}

	// 初始化控件
	private void initView() {
		sb = (SeekBar) findViewById(R.id.sb);
		// With the step of 10 below, the bar has 11 positions from 0 to 100.
		sb.setMax(100);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		activity_theme = (EditText) findViewById(R.id.activity_theme);
		activity_package = (TextView) findViewById(R.id.activity_package);
		et_boyAmount = (EditText) findViewById(R.id.et_boyAmount);
		et_boyAvgCost = (TextView) findViewById(R.id.et_boycost);
		et_girlAmount = (EditText) findViewById(R.id.et_girlAmount);
		et_girlAvgCost = (TextView) findViewById(R.id.et_girlcost);
		tvActiveTime = (TextView) findViewById(R.id.tv_activetime);
		et_activityWarningDetails = (EditText) findViewById(R.id.et_activityWarningDetails);
		tv_setStartTime = (TextView) findViewById(R.id.tv_setStartTime);
		tv_setEndTime = (TextView) findViewById(R.id.tv_setEndTime);
		tvPboy = (TextView) findViewById(R.id.pboy);
		tvPgirl = (TextView) findViewById(R.id.pgirl);
		lever = (LinearLayout) findViewById(R.id.ll_lever);

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The setProgress call below fires this listener again with fromUser false, so
				// this check prevents a second round of updates.
				if (fromUser) {
					// 以10为步长变化
					currentProgress = (progress / 10) * 10;
					seekBar.setProgress(currentProgress);
					updateCost(et_boyAvgCost, et_girlAvgCost);
					updateProgressText(tvPboy, tvPgirl);
				}
			}
		});

		// 男生确认人数监听，计算变化后的收费信息等
		et_boyAmount.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// Text that is not a number, such as an emptied field, throws and is ignored,
					// leaving the previous boyNums and costs in place.
					boyNums = Integer.parseInt(s.toString());
					// nums is recomputed so updateCost's average uses the typed counts, not the
					// package head count.
					nums = boyNums + girlNums;
					updateCost(et_boyAvgCost, et_girlAvgCost);
				} catch (Exception e) {
				}
			}
		});

		et_girlAmount.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// Same handling as the boy watcher, with the roles swapped.
					girlNums = Integer.parseInt(s.toString());
					nums = boyNums + girlNums;
					updateCost(et_boyAvgCost, et_girlAvgCost);
				} catch (Exception e) {
				}
			}
		});
	}

	// 选择活动时间展示
	private void showTimePickerDialog(final TextView startView,
			final TextView endView) {
		// Null Check
		if (starttime == null) {
			// Because this default is stored in the field, it counts as a chosen start for the end
			// and deadline dialogs even if this dialog is cancelled.
			starttime = new Date();// 开始时间
			starttime.setTime(starttime.getTime() + 2 * 60 * 60 * 1000);// 设置活动默认开始时间为2小时后开始
		}

		// 实例化对话框，设定提示标题
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
		builder.setView(view);

		// Date.getYear counts from 1900 and its months start at 0, as DatePicker expects.
		datePicker.init(starttime.getYear() + 1900, starttime.getMonth(),
				starttime.getDate(), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(starttime.getHours());
		timePicker.setCurrentMinute(starttime.getMinutes());

		// 强制软键盘失效
		int inType = startView.getInputType();
		startView.setInputType(InputType.TYPE_NULL);
		startView.setInputType(inType);
		builder.setTitle("选择开始时间");
		builder.setPositiveButton("设 置", new DialogInterface.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();

				timePicker.clearFocus();
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				// The deprecated Date constructor takes the year minus 1900 and local time, with
				// seconds set to zero.
				Date tempDate = new Date(year - 1900, month, day, hour, minute);

				// Adding 2 minutes means a start at least 58 minutes ahead passes: with the clock
				// at 10:00, 10:58 passes and 10:57 is refused.
				if (tempDate.getTime() + 2 * 60 * 1000
						- System.currentTimeMillis() < 1 * 60 * 60 * 1000) {
					showToast("活动开始时间必须晚于当前时间1小时.");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					starttime = tempDate;
					// A deadline that no longer lies an hour before the new start, by the rule of
					// its own dialog, is cleared and must be chosen again.
					if (activetime != null && tempDate.getTime() + 2 * 60 * 1000
							- activetime.getTime() < 1 * 60 * 60 * 1000) {
						activetime = null;
						tvActiveTime.setText("");
					}
					// 更新结束时间
					if (endtime != null
							&& endtime.getTime() - tempDate.getTime() < 0) {
						// 设置结束时间比开始时间晚2小时
						endtime.setTime(tempDate.getTime() + 2 * 60 * 60 * 1000);
						endView.setText(sdf.format(endtime));
						startView.setText(sdf.format(starttime));
					} else {
						startView.setText(sdf.format(starttime));
						dialog.dismiss();
					}
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	// 设置结束时间对话框
	private void showTimePickerDialog2(final TextView tv) {
		// The end is measured against the start, so a start must exist first.
		if (starttime == null) {
			showToast("请先选择开始时间.");
		} else {
			if (endtime == null) {
				endtime = new Date();// 结束时间
				// Default end is the start plus 2 hours.
				endtime.setTime(starttime.getTime() + 2 * 60 * 60 * 1000);// 设置活动默认结束时间为开始时间2小时后
			}

			// 实例化对话框，设定提示标题
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			datePicker.init(endtime.getYear() + 1900, endtime.getMonth(),
					endtime.getDate(), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(endtime.getHours());
			timePicker.setCurrentMinute(endtime.getMinutes());

			// 强制软键盘失效
			int inType = tv.getInputType();
			tv.setInputType(InputType.TYPE_NULL);
			tv.setInputType(inType);
			builder.setTitle("选择结束时间");
			builder.setPositiveButton("设 置",
					new DialogInterface.OnClickListener() {
						@SuppressLint("SimpleDateFormat")
						public void onClick(DialogInterface dialog, int which) {
							int year = datePicker.getYear();
							int month = datePicker.getMonth();
							int day = datePicker.getDayOfMonth();

							timePicker.clearFocus();
							int hour = timePicker.getCurrentHour();
							int minute = timePicker.getCurrentMinute();
							Date tempDate = new Date(year - 1900, month, day,
									hour, minute);

							// An end equal to the start passes, since only a negative difference
							// is refused.
							if (tempDate.getTime() - starttime.getTime() < 0) {
								showToast("活动结束时间必须晚于开始时间.");
							} else {
								endtime = tempDate;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								tv.setText(sdf.format(endtime));
								dialog.dismiss();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	// 设置活动截止报名截止时间
	private void showTimePickerDialog3(final TextView tv) {
		// Both deadline checks use the start, so a start must exist first.
		if (starttime == null) {
			showToast("请先选择活动开始时间.");
		} else {
			if (activetime == null) {
				activetime = new Date();// 活动报名截止时间
				// This default of one hour before the start passes the first check below, since
				// start + 2 minutes - deadline gives 62 minutes.
				activetime.setTime(starttime.getTime() - 1 * 60 * 60 * 1000);// 设置活动默认报名截止时间为开始时间提前1个小时
			}

			// 实例化对话框，设定提示标题
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			datePicker.init(activetime.getYear() + 1900,
					activetime.getMonth(), activetime.getDate(), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(activetime.getHours());
			timePicker.setCurrentMinute(activetime.getMinutes());

			// 强制软键盘失效
			int inType = tv.getInputType();
			tv.setInputType(InputType.TYPE_NULL);
			tv.setInputType(inType);
			builder.setTitle("选择报名截止时间");
			builder.setPositiveButton("设 置",
					new DialogInterface.OnClickListener() {
						@SuppressLint("SimpleDateFormat")
						public void onClick(DialogInterface dialog, int which) {
							int year = datePicker.getYear();
							int month = datePicker.getMonth();
							int day = datePicker.getDayOfMonth();

							timePicker.clearFocus();
							int hour = timePicker.getCurrentHour();
							int minute = timePicker.getCurrentMinute();
							Date tempDate = new Date(year - 1900, month, day,
									hour, minute);

							// The deadline must be at least 58 minutes before the start: with a
							// start at 20:00 the latest allowed is 19:02.
							if (starttime.getTime() + 2 * 60 * 1000
									- tempDate.getTime() < 1 * 60 * 60 * 1000) {
								showToast("报名截止时间必须早于开始时间一小时.");
							} else if (tempDate.getTime() + 2 * 60 * 1000
									- System.currentTimeMillis() < 0.5 * 60 * 60 * 1000) {
								showToast("报名截止时间必须晚于当前时间半小时.");
							} else {
								// Only a deadline passing both checks is stored and shown; the
								// start dialog later clears it if a new start leaves it too late.
								activetime = tempDate;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								tv.setText(sdf.format(activetime));
								dialog.dismiss();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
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
