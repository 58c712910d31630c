package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the chat UI library's group list (com.easemob.chatuidemo), which no registry
 * serves; the chat service is not rebuilt, so it has no groups to show.
 */
public class GroupsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setPadding(24, 24, 24, 24);
		tv.setText("群聊：暂无群聊");
		setContentView(tv);
	}
}
