/*
 * Shows the account's stored business login in two text fields. After setting up the layout and a
 * back button in the title bar, it asks Global for the business web info. When the reply arrives,
 * it fills the two fields from that reply.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.sns.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBusinessInfoActivity extends BaseActivity { 

	private EditText username;
	private EditText password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_businessinfo);
		
		username = (EditText)this.findViewById(R.id.et_username);
		password = (EditText)this.findViewById(R.id.tv_password);
		
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back)
		.clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		aq.find(R.id.titlebar_title).visible().text("账号信息");
		
		Global.getInstance().getBusinessWebInfo(aq, new OnResultReturnListener() {
			
			@Override
			public void onFault(Throwable error) {
			}
			
			@Override
			public void onError(MAppException error) {
			}
			
			@Override
			public void onComplete(JSONObject javaobj) {
				try {
					//取data对象里的数据
					String data = javaobj.getString("data");
					username.setText(new JSONObject(data).getString("user"));
					password.setText(new JSONObject(data).getString("pass"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
}
