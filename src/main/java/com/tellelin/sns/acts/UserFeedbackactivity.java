/*
 * Sets up the feedback screen: a title bar whose left back button returns to the previous screen,
 * and a right button, shown and labelled for submission, that reads the text box on each tap.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Spinner;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;

public class UserFeedbackactivity extends BaseActivity {

	private Spinner spinner_type;
	private Spinner spinner_cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		aq.find(R.id.titlebar_title)
				.text(R.string.feedback_title);
		aq.find(R.id.titlebar_left_btn)
				.image(R.drawable.back)
				.clicked(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		aq.find(R.id.titlebar_right).text("提交").visible()
				.clicked(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The text is trimmed first, so input made only of spaces, such as "   ",
						// counts as empty and gets the prompt toast.
						String content = aq.find(R.id.edit).getText().toString().trim();
						if(content.trim().isEmpty()){
							showToast("说点什么呀");
						}
					}
				});
	}
}
