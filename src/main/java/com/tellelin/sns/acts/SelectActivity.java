/*
 * Only inflates the activity_bj layout, attaching no listeners and returning no result to the
 * caller.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.widget.Spinner;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

public class SelectActivity extends BaseActivity {

	private Spinner spinner_type;
	private Spinner spinner_cost;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bj);
		
	}
}
