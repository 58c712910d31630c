/*
 * Lists the friend invitations that InviteMessgeDao holds, two text lines per row (who asked, then
 * their reason), under a title bar whose back button leaves the screen.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import chengqiang.celever2005.English8900.R;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.tellelin.framework.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知: the new-friend invitations that InviteMessgeDao holds, newest first.
 */
public class NewFriendsMsgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		aq.find(R.id.titlebar_title).text("申请与通知");
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The rows are built once here, so an invitation stored while the screen is open shows
		// only when the screen is opened again. The keys "from" and "reason" must match the from
		// array given to the SimpleAdapter below, or the text lines stay empty.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (InviteMessage m : InviteMessgeDao.getInstance().getMessagesList()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("from", m.getFrom() + " 请求加你为好友");
			row.put("reason", m.getReason());
			rows.add(row);
		}
		((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(this, rows,
				android.R.layout.simple_list_item_2, new String[] { "from", "reason" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
