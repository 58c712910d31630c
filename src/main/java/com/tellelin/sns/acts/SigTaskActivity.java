/*
 * Displays a sign-in task page. The "gold" extra is formatted into the sig_tv2 string, and when
 * the "isfinish" extra equals "1" the sign button is relabelled, greyed and disabled.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;

public class SigTaskActivity extends BaseActivity{
	private String isFinish;
	private String goldstr;	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sig_task);
        aq.find(R.id.titlebar_title).text(R.string.sig_tttle);
        aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
        Intent intent = getIntent();
        isFinish=intent.getStringExtra("isfinish");
        goldstr=intent.getStringExtra("gold");
        aq.find(R.id.tv_gold).text(getString(R.string.sig_tv2,goldstr));
        
        // Comparing from the literal side means a missing extra, which gives null, falls to the
        // else branch without an exception.
        if("1".equals(isFinish)){
        	aq.find(R.id.signBtn).text("已领取").background(R.color.grey).enabled(false);
        }else{
        	aq.find(R.id.signBtn).clicked(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
   					
    			}
    		});
        }
        
    }

}
