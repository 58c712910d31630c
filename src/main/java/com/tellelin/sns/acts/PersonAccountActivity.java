/*
 * Shows the signed-in user's portrait, name and balance above a paged list of account entries, and
 * lets the user send a withdrawal request. onCreate fills the header from Global's user, sets up
 * the adapter and asks for the first page with an empty cursor. Each reply appends its parsed
 * "data" entries, keeps its "id" value as the cursor for the next page and shows its "money" value
 * as the balance. The scroll callbacks ask for the next page once scrolling stops on the last row,
 * and isLoading stops a second request from starting while one is still pending.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.ui.UserImageView;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.adpters.PersonAccountAdapter;
import com.tellelin.sns.entities.AccountInfo;
import com.tellelin.sns.listeners.ApplyListener;
import com.tellelin.sns.ui.ApplyDialog;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class PersonAccountActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private RelativeLayout rel_apply;
	private ListView lv;
	/**
	 * Entries from every page collect here; this is the list handed to the adapter in onCreate, so
	 * appending to it and then notifying the adapter refreshes the rows.
	 */
	private LinkedList<AccountInfo> list = new LinkedList<AccountInfo>();
	private PersonAccountAdapter adapter;
	private UserImageView iv_portrait;
	private TextView tv_name;
	private TextView tv_balance;
	/**
	 * Cursor for the next page: it starts empty so the first request asks for the first page, and
	 * each successful reply replaces it with its "id" field.
	 */
	private String id = "";
	private String money;
	/**
	 * Set when a page request starts and cleared in every callback branch shown; if a branch left
	 * it set, scrolling would never load another page.
	 */
	private boolean isLoading = false;
	/**
	 * Index of the last row on screen, written by onScroll and read by onScrollStateChanged.
	 */
	private int visibleLastIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_account);
		lv = (ListView) findViewById(R.id.list);
		rel_apply = (RelativeLayout) findViewById(R.id.rel_apply);
		iv_portrait = (UserImageView) findViewById(R.id.iv_portrait);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		
		iv_portrait.setImageUrl(Global.getUserInstance().getHead_image());
		tv_name.setText(Global.getUserInstance().getUser_name());
		
		// 头部
		aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonAccountActivity.this.onBackPressed();
			}
		});
		aq.find(R.id.titlebar_title).visible().text(R.string.personaccount);
		rel_apply.setOnClickListener(this);
		adapter = new PersonAccountAdapter(this, list);
		lv.setAdapter(adapter);
		// The first page is requested only after the adapter is attached, so its entries have a
		// list to land in and a view to refresh.
		requstDataSlideDown("");
		lv.setOnScrollListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_apply :
			// Opens the withdrawal dialog; the amount the user enters goes to g.getMoney, and the
			// confirmation toast appears only on a completed reply.
			new ApplyDialog(this, R.style.Translucent_NoTitle, new ApplyListener() {
				
				@Override
				public void onSubmit(String num) {
					g.getMoney(aq, num, new OnResultReturnListener() {
						
						@Override
						public void onFault(Throwable e) {
						}
						
						@Override
						public void onError(MAppException e) {
						}
						
						@Override
						public void onComplete(JSONObject response) {
							showToast("提款申请提交成功,请耐心等待系统审核.");
						}
					});
				}
			}).show();
			break;

		default:
			break;
		}
	}
	
	private void requstDataSlideDown(String lmt) {
        isLoading = true;
        if("".equals("lmt")){
        	list = new LinkedList<AccountInfo>();
        }
        g.account(aq, lmt, new OnResultReturnListener(){
			
			@Override
			public void onFault(Throwable e) {
				isLoading = false;
			}
			
			@Override
			public void onError(MAppException e) {
				isLoading = false;
			}
			
			@Override
			public void onComplete(JSONObject response) {
				try {
					String str = response.getString("data");
					LinkedList<AccountInfo> tempList = JsonUtils.parseAccountList(str);
					// New entries are appended instead of replacing the list, so earlier pages
					// stay on screen.
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
					// Kept as the cursor for the next scroll-triggered request.
					id = response.getString("id");
					money = response.getString("money");
					tv_balance.setText(money);
					isLoading = false;
				} catch (JSONException e) {
					isLoading = false;
					e.printStackTrace();
				}
			}
		});
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with row 12 first on screen and 8 rows visible, the last visible index is
		// 12 + 8 - 1 = 19.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
        // Loads more only when scrolling has stopped, the last loaded row is on screen and no
        // request is pending: with 20 rows loaded and visibleLastIndex at 19, this passes the
        // stored cursor.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && !isLoading) {
        	requstDataSlideDown(id);
        }
	}
}
