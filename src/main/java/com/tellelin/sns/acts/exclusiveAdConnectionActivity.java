/*
 * Shows the user's exclusive link. After the title bar is set up, g.exclusiveConnection is
 * requested, and the "data" string in its response fills the connectionSite text view. The copy
 * button in the title bar is revealed only after that success, and it copies the same string to
 * the clipboard.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class exclusiveAdConnectionActivity extends BaseActivity{
private TextView adConnection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exclusive_ad_connection);
		adConnection= (TextView) findViewById(R.id.connectionSite);
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.titlebar_title).visible().text("专属链接");

		g.exclusiveConnection(aq, new OnResultReturnListener() {
			
			@Override
			public void onFault(Throwable e) {
				
			}
			
			@Override
			public void onError(MAppException e) {
				
			}
			
			@Override
			public void onComplete(JSONObject response) {
				// If the response has no "data" string, getString throws and the exception is
				// printed. In that case neither the text nor the copy button is set.
				try {
					final String str=response.getString("data");
					adConnection.setText(str);
					aq.find(R.id.titlebar_right).text("复制链接").visible().clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// str is final, so every tap copies the value taken from this
							// response.
							FileUtils.copy(exclusiveAdConnectionActivity.this,str);
							showToast("链接已复制到剪贴板");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
