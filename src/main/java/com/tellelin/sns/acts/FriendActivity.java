/*
 * Shows the user's contacts as a searchable, sidebar-indexed list, with two fixed entries for
 * new-friend requests and groups at the top. The contacts come from Global's contact map, are
 * sorted by header and are wrapped in a ContactAdapter. Every text change in the search box stores
 * the keywords and runs the adapter's filter again. Tapping a row opens the request list, the
 * group list or a chat, and a long press offers delete or blacklist for ordinary contacts.
 * Deleting asks the server to drop the friend, removes the local record and updates the list at
 * once.
 */
package com.tellelin.sns.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.sns.Global;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EasemobUser;
import com.easemob.chatuidemo.widget.Sidebar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendActivity extends BaseFragmentActivity {

	protected void initViews(View containerView) {}

	/**
	 * Every getContactList call builds a new adapter, so a reference obtained earlier through
	 * getAdapter can go stale.
	 */
	private ContactAdapter adapter;
	private List<EasemobUser> contactList;
	private ListView listView;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;

	public ContactAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easemob_fragment_contact_list);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		// The search views must exist before refresh runs, because doUserfilter touches the clear
		// button.
		initquery();
		sidebar.setListView(listView);

		// The list must exist before refresh, which clears and refills it.
		contactList = new ArrayList<EasemobUser>();
		registerForContextMenu(listView);
		
		refresh();
		
		aq.find(R.id.titlebar_title).text("我的好友");
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.titlebar_right).text("添加好友").visible().clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 进入添加好友页面
				Intent i = new Intent(FriendActivity.this, SearchFriendsActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Reuses the clear button's click, which also empties the search text and so resets the
	 * filter.
	 */
	public void closeKeyboard() {
		clearSearch.performClick();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The two fixed rows get no context menu, so delete and blacklist apply only to real
		// contacts.
		if (!"item_groups".equals(adapter.getItem(info.position).getUsername())
				&& !"item_new_friends".equals(adapter.getItem(info.position).getUsername()))
			getMenuInflater().inflate(R.menu.easemob_context_contact_list, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_contact) {
			EasemobUser tobeDeleteUser = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			deleteContact(tobeDeleteUser);
			InviteMessgeDao dao = InviteMessgeDao.getInstance();
			dao.deleteMessage(tobeDeleteUser.getUsername());
			// Delete consumes the event, while the blacklist branch falls through to the
			// superclass call.
			return true;
		} else if (item.getItemId() == R.id.add_to_blacklist) {
			EasemobUser user = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			try {
				// 加入到黑名单
				EMContactManager.getInstance().addUserToBlackList(user.getUsername(), true);
				deleteContact(user);
				Toast.makeText(this, "移入黑名单成功", Toast.LENGTH_SHORT).show();
			} catch (EaseMobException e) {
				e.printStackTrace();
				Toast.makeText(this, "移入黑名单失败", Toast.LENGTH_SHORT).show();
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final EasemobUser tobeDeleteUser) {

		// The server request is sent without waiting for its result. The local record and the list
		// row are removed straight away, whether or not the request succeeds.
		Global.getInstance().delFriend(aq, tobeDeleteUser.getUsername(), new OnResultReturnListener() {
			
			@Override
			public void onFault(Throwable error) {
			}
			
			@Override
			public void onError(MAppException error) {
			}
			
			@Override
			public void onComplete(JSONObject javaobj) {
				
			}
		});

		UserDao.getInstance().deleteContact(tobeDeleteUser.getUsername());

		adapter.remove(tobeDeleteUser);
		adapter.notifyDataSetChanged();
		// Runs the filter again so that a search in progress reflects the removed row.
		doUserfilter();
	}

	public void refresh() {
		try {
			// When called from onCreate on the UI thread, runOnUiThread runs this at once, so the
			// adapter exists before the rest of onCreate continues.
			runOnUiThread(new Runnable() {
				public void run() {
					getContactList();
					doUserfilter();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Current search text; when it is empty, every contact and the sidebar are shown.
	 */
	private CharSequence keyWords = "";

	private void getContactList() {
		contactList.clear();
		Map<String, EasemobUser> users = Global.getInstance().getContactList();
		Iterator<Map.Entry<String, EasemobUser>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, EasemobUser> entry = iterator.next();
			// The fixed entries are taken out before sorting so that they do not end up mixed in
			// with the contacts by header.
			if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups"))
				contactList.add(entry.getValue());
		}
		// 排序
		Collections.sort(contactList, new Comparator<EasemobUser>() {

			@Override
			public int compare(EasemobUser lhs, EasemobUser rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

		EasemobUser newFriends = users.get("item_new_friends");
		EasemobUser groupUser = users.get("item_groups");
		// Both are inserted at index 0, groups first, so the final order is new friends, then
		// groups, then the sorted contacts.
		contactList.add(0, groupUser);
		contactList.add(0, newFriends);

		adapter = new ContactAdapter(aq, R.layout.easemob_row_contact, contactList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				String username = adapter.getItem(position).getUsername();
				if ("item_new_friends".equals(username)) {
					// 进入申请与通知列表
					Global.getInstance().getContactList().get("item_new_friends").setUnreadMsgCount(0);
					startActivity(new Intent( FriendActivity.this, NewFriendsMsgActivity.class));
				} else if ("item_groups".equals(username))
					// 进入群聊列表
					startActivity(new Intent( FriendActivity.this, GroupsActivity.class));
				else
					// 进入聊天页面
					startActivity(new Intent( FriendActivity.this, ChatActivity.class)
						.putExtra("userId", adapter.getItem(position).getUsername()).putExtra("nick", adapter.getItem(position).getNick()));
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard only when some view has focus and the
				// window is not set to keep it hidden. Returning false lets the list still scroll
				// and handle clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							FriendActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
	}

	/**
	 * Hides the soft keyboard for the given field, using that field's own window token.
	 */
	@Override
	public void hideInput(EditText v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 搜索框
	 */
	private EditText query;
	private ImageButton clearSearch;

	private void initquery() {
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);

		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				FriendActivity.this.keyWords = s;
				doUserfilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) FriendActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Clearing the text fires onTextChanged, which filters with empty keywords and
				// brings the sidebar back.
				// With no view holding focus there is no keyboard to hide.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null) {
					manager.hideSoftInputFromWindow(FriendActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				query.getText().clear();
			}
		});
	}

	private void doUserfilter() {
		// Android's filter runs on the adapter's own schedule, while the button and sidebar below
		// change right away.
		adapter.getFilter().filter(keyWords);
		// With keywords present, the clear button shows and the sidebar is hidden; with no
		// keywords the reverse applies.
		if (keyWords.length() > 0) {
			clearSearch.setVisibility(View.VISIBLE);
			if (sidebar != null)
				sidebar.setVisibility(View.GONE);
		} else {
			clearSearch.setVisibility(View.INVISIBLE);
			if (sidebar != null)
				sidebar.setVisibility(View.VISIBLE);
		}
	}
}
