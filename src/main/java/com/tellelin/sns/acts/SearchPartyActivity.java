/*
 * Two spinners pick a type and a cost, and their selected positions are returned to the calling
 * activity. Tapping the outer layout or cancel backs out with no result; OK puts the positions
 * under "type" and "pay", sets result code 1 and finishes.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

/**
 * 搜索活动界面
 */
public class SearchPartyActivity extends BaseActivity {

    private Spinner spType;
    private Spinner spPay;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        aq.find(R.id.ll_main).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
        spType = (Spinner) findViewById(R.id.spinner_type);
        spPay = (Spinner) findViewById(R.id.spinner_cost);
        aq.find(R.id.btn_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MainActivity target does not route this intent; setResult only hands it back
                // to whichever activity started this one for a result.
                Intent intent = new Intent(SearchPartyActivity.this,MainActivity.class);
                // Positions are zero-based spinner indices, not item text.
                intent.putExtra("type",spType.getSelectedItemPosition());
                intent.putExtra("pay",spPay.getSelectedItemPosition());
                setResult(1,intent);
                finish();
            }
        });
	}
}
