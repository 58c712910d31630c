/*
 * Four spinners collect people-search filters, and their selected positions are returned to the
 * calling activity. Tapping the outer layout or cancel backs out without a result; OK packs the
 * positions as extras "gender", "age", "charm" and "time", sets result code 1 and finishes.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

/**
 * 搜索人界面
 */
public class SearchPeopleActivity extends BaseActivity {

    private Spinner spinner_people;
    private Spinner spinner_age;
    private Spinner spinner_time;
    private Spinner spinner_ml;
    Button btn_cancel;
    Button btn_ok;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpeople);
        aq.find(R.id.ll_main).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
        spinner_people = (Spinner) findViewById(R.id.spn_people);
        spinner_age = (Spinner) findViewById(R.id.spn_age);
        spinner_ml = (Spinner) findViewById(R.id.spn_time);
        spinner_time = (Spinner) findViewById(R.id.spn_ml);
        aq.find(R.id.btn_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in SearchPartyActivity, the MainActivity target is not used for routing;
                // setResult returns the intent to the caller.
                Intent intent = new Intent(SearchPeopleActivity.this,MainActivity.class);
                // Extras hold zero-based spinner positions, not item text, so the caller has to
                // read them against the same item arrays.
                intent.putExtra("gender",spinner_people.getSelectedItemPosition());
                intent.putExtra("age",spinner_age.getSelectedItemPosition());
                intent.putExtra("charm",spinner_ml.getSelectedItemPosition());
                intent.putExtra("time",spinner_time.getSelectedItemPosition());
                setResult(1,intent);
                finish();
            }
        });
	}
}
