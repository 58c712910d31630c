/*
 * Sends a friend request through EMContactManager to the user name typed in and then leaves the
 * screen; the title bar's back button also leaves it.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import chengqiang.celever2005.English8900.R;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.tellelin.framework.BaseActivity;

/**
 * 添加好友: sends a friend request to the user name typed in.
 */
public class SearchFriendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		aq.find(R.id.titlebar_title).text("添加好友");
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final EditText name = (EditText) findViewById(R.id.et_username);
		aq.find(R.id.btn_send).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a name of only spaces counts as empty and is refused with a toast
				// before any request is made.
				String username = name.getText().toString().trim();
				if (username.isEmpty()) {
					showToast("请输入用户名");
					return;
				}
				// The screen closes only when addContact returns; on EaseMobException it stays
				// open with a failure toast, so the same name can be tried again.
				try {
					EMContactManager.getInstance().addContact(username, "加个好友吧");
					showToast("发送请求成功,等待对方验证");
					finish();
				} catch (EaseMobException e) {
					showToast("请求添加好友失败");
				}
			}
		});
	}
}
