/*
 * Lets a user ask for a lost password by email. The submit button reads the email field and
 * rejects an address that fails CheckMobileAndEmail.checkEmail with a toast. Otherwise it sends
 * the address through g.findpwd and shows a success toast when the request completes.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.CheckMobileAndEmail;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhmm);
		aq.find(R.id.titlebar_title).text(R.string.zhmm_tttle);
		// back button
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// extra right button
		aq.find(R.id.titlebar_right_btn).invisible().image(R.drawable.write)
				.invisible().clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		// button commit
		aq.find(R.id.zhmm_btn).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener, so any other id reaches the
		// default case and does nothing.
		switch (v.getId()) {
		case R.id.zhmm_btn:// 提交
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String email = ((EditText) this.findViewById(R.id.zhmm_e)).getText()
				.toString();
		if (!CheckMobileAndEmail.checkEmail(email))
			this.showToast(R.string.zhmm_buem);
		else {
			g.findpwd(aq, email, new OnResultReturnListener() {

				@Override
				public void onFault(Throwable error) {
				}

				@Override
				public void onError(MAppException error) {
				}

				@Override
				public void onComplete(JSONObject javaobj) {
					showToast("success");
				}
			});
		}
	}
}
