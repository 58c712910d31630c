package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the chat UI library's chat screen (com.easemob.chatuidemo), which no registry
 * serves; the chat service is not rebuilt. It shows whom it was opened for.
 */
public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setPadding(24, 24, 24, 24);
		tv.setText("与 " + getIntent().getStringExtra("nick") + " (" + getIntent().getStringExtra("userId") + ") 聊天");
		setContentView(tv);
	}
}
