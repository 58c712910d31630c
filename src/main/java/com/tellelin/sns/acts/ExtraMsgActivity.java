/*
 * Lists stored extra messages for the message id passed in the intent, ten per page, in a
 * pull-to-refresh list. Pulling down reloads the first page from ExtraMsgDao and builds a fresh
 * adapter. Pulling up appends the next page to the same list and tells the adapter it changed. The
 * page counter links the two: a reload resets it to 1, and each non-empty appended page raises it
 * by one. The title-bar clear action empties both the stored messages and the shown list.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.sns.adpters.ExtraMsgAdapter;
import com.easemob.chatuidemo.db.ExtraMsgDao;
import com.easemob.chatuidemo.domain.ExtraMsg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

/**
 * 消息列表
 */
public class ExtraMsgActivity extends BaseActivity {

	private String msgId;
	private static int ITEM_PER_PAGE = 10;
	private PullToRefreshListView lvExtraMsg;

	/**
	 * Each reload replaces this list object, so the adapter built with it must be replaced at the
	 * same time.
	 */
	private LinkedList<ExtraMsg> extraMsgList;
	private ExtraMsgAdapter ema;

	/**
	 * Number of pages already shown, used to compute the offset of the next page.
	 */
	private int page;
	private boolean isLoading = false;

	public ExtraMsgActivity() {
		extraMsgList = new LinkedList<ExtraMsg>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extramsg);
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		initViews();
	}

	protected void initViews() {
		aq.find(R.id.titlebar_title).text("消息列表");
		aq.find(R.id.titlebar_right).visibility(View.VISIBLE).text("清空").clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExtraMsgDao.getInstance().deleteAllMessage();// 清空后删除全部
				// Clearing in place keeps the adapter pointing at the same list, so the notify
				// below shows an empty list.
				extraMsgList.removeAll(extraMsgList);// 清空数据也删除全部
				ema.notifyDataSetChanged();
			}
		});

		msgId = getIntent().getStringExtra("msgid");

		lvExtraMsg = (PullToRefreshListView) findViewById(R.id.lv_msg);
		lvExtraMsg.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The labels and the last-updated time are set only when a pull starts, so the
				// time shown is when the user began pulling.
				if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh));
					refreshView.getLoadingLayoutProxy().setReleaseLabel(
							getString(R.string.release_to_refresh));
					refreshView.getLoadingLayoutProxy().setRefreshingLabel(
							getString(R.string.loading));

					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							getString(R.string.updated) + " : " + label);
				}
			}

		});

		lvExtraMsg.setOnRefreshListener(new MyOnRefreshListener());

		// Loads the first page right away, so the list has content before any pull.
		requstDataPullDown();
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			requstDataPullDown();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			requstDataSlideDown();
		}
	}

	private void requstDataPullDown() {
		extraMsgList = ExtraMsgDao
				.getInstance()
				.getMessagesList(msgId, "0", String.valueOf(ITEM_PER_PAGE));
		ema = new ExtraMsgAdapter(aq, extraMsgList);
		lvExtraMsg.setAdapter(ema);

		page = 1;
		isLoading = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lvExtraMsg.onRefreshComplete();
			}
		}, 100);
	}

	private void requstDataSlideDown() {
		// The offset is page * ITEM_PER_PAGE. After a pull-down page is 1, so the next offsets are
		// "10", then "20".
		LinkedList<ExtraMsg> templist = ExtraMsgDao
				.getInstance().getMessagesList(msgId, String.valueOf(page * ITEM_PER_PAGE),
						String.valueOf(ITEM_PER_PAGE));

		// A null or empty page ends the refresh without raising the page counter, so the next
		// pull-up asks for the same offset again.
		if (templist == null || (templist != null && templist.size() == 0)) {
			lvExtraMsg.onRefreshComplete();
			return;
		}

		extraMsgList.addAll(templist);// 将结果加入总数据列表
		ema.notifyDataSetChanged();

		isLoading = false;
		page++;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lvExtraMsg.onRefreshComplete();
			}
		}, 1000);
	}
}
