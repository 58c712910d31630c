/*
 * Shows a pull-to-refresh list of party bundles and lets the user pick one. onCreate sets up the
 * title bar and adapter, then initTtqjhBusniess wires the refresh, item-click and pull-event
 * listeners and starts the first load. Pulling down reloads from an empty id and replaces both the
 * list and the adapter. Pulling up asks for the page after the last loaded item's business id and
 * appends it. Tapping a row opens SetMealActivity for a result, and a result code of 20 is passed
 * back unchanged before this page closes.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.adpters.TtqjhBundleAdapter;
import com.tellelin.sns.entities.TtqjhBundle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTtqjhBundleActivity extends BaseActivity {
	private PullToRefreshListView lvTtqjh;
	private TtqjhBundleAdapter ttqjhAdapter;
	/**
	 * Shared by both loaders and the click handler: pull-down replaces it and pull-up appends to
	 * it. It stays null until a first load returns.
	 */
	private LinkedList<TtqjhBundle> ttqjhList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ttqjhbundle);

		aq.find(R.id.titlebar_left_btn).image(R.drawable.back)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		aq.find(R.id.titlebar_title).text("AA聚会套餐");
		lvTtqjh = (PullToRefreshListView) findViewById(R.id.lv_partymeat);
		ttqjhAdapter = new TtqjhBundleAdapter(aq, ttqjhList);
		lvTtqjh.setAdapter(ttqjhAdapter);

		initTtqjhBusniess();
	}

	private void initTtqjhBusniess() {
		lvTtqjh.setOnRefreshListener(new MyOnRefreshListener3());

		lvTtqjh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position counts the list's header row, so the first bundle arrives as position 1
			// and is read at index 0. The bundle is sent to SetMealActivity both whole and by its
			// package id, with flag 1, and onActivityResult handles what comes back.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳到套餐详情界面
				TtqjhBundle tb = ttqjhList.get(position - 1);
				String bundleId = tb.getPackageID();				
				Intent intent = new Intent(ShowTtqjhBundleActivity.this,
						SetMealActivity.class);
				intent.putExtra("bundleid", bundleId);
				intent.putExtra("flag", 1);
				intent.putExtra("bundle", tb);
				startActivityForResult(intent, 10);
			}
		});

		lvTtqjh.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Labels are set only when the pull reaches PULL_TO_REFRESH, so the last-updated
				// text shows when this pull began, as an abbreviated date and time, not when data
				// was last loaded.
				if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh));
					refreshView.getLoadingLayoutProxy().setReleaseLabel(
							getString(R.string.release_to_refresh));
					refreshView.getLoadingLayoutProxy().setRefreshingLabel(
							getString(R.string.loading));

					String label = DateUtils.formatDateTime(
							g,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabels
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							getString(R.string.updated) + " : " + label);
				}
			}
		});

		// The first load runs once from onCreate without any pull gesture, and its callbacks still
		// call onRefreshComplete.
		requstDataPullDown3();
	}

	/**
	 * An empty id asks for the first page, and every outcome ends the refresh animation. On
	 * success the parsed list replaces the old one and a new adapter is set, which also drops any
	 * pages added by pull-up. A JSONException instead shows the all-loaded toast and sets an empty
	 * list.
	 */
	public void requstDataPullDown3() {
		g.getTtqjhBusinessBundle(aq, "", new OnResultReturnListener() {

			@Override
			public void onFault(Throwable e) {
				lvTtqjh.onRefreshComplete();
			}

			@Override
			public void onError(MAppException e) {
				lvTtqjh.onRefreshComplete();
			}

			@Override
			public void onComplete(JSONObject response) {
				try {
					String dataJson = response.getString("data");
					ttqjhList = JsonUtils.parseTtqjhBundleList(dataJson);
					ttqjhAdapter = new TtqjhBundleAdapter(aq, ttqjhList);
					lvTtqjh.setAdapter(ttqjhAdapter);
					lvTtqjh.onRefreshComplete();
				} catch (JSONException e) {
					showToast("已加载全部内容.");
					ttqjhList=new LinkedList<TtqjhBundle>();
					ttqjhAdapter = new TtqjhBundleAdapter(aq, ttqjhList);
					lvTtqjh.setAdapter(ttqjhAdapter);
					lvTtqjh.onRefreshComplete();
				}
			}
		});
	}

	private void requstDataSlideDown3() {
		// With no loaded item there is no business id to page from, so no request is sent. The
		// indicator is closed after a one-second delay instead.
		if (ttqjhList == null || ttqjhList.size() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lvTtqjh.onRefreshComplete();
				}
			}, 1000);
			return;
		} else {
			// The last item's business id is sent as the cursor. The returned page is appended to
			// the same list, and the existing adapter is told to redraw.
			g.getTtqjhBusinessBundle(aq, ttqjhList.getLast().getBusiness_id(),
					new OnResultReturnListener() {

						@Override
						public void onFault(Throwable e) {
							lvTtqjh.onRefreshComplete();
						}

						@Override
						public void onError(MAppException e) {
							lvTtqjh.onRefreshComplete();
						}

						@Override
						public void onComplete(JSONObject response) {
							try {
								String dataJson = response.getString("data");
								LinkedList<TtqjhBundle> tempList = JsonUtils
										.parseTtqjhBundleList(dataJson);
								ttqjhList.addAll(tempList);
								ttqjhAdapter.notifyDataSetChanged();
								lvTtqjh.onRefreshComplete();
							} catch (JSONException e) {
								// A parse failure leaves the loaded list as it was.
								e.printStackTrace();
								lvTtqjh.onRefreshComplete();
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The package chosen in SetMealActivity goes on to the form that opened this list.
		if (resultCode == 20) {
			setResult(20, data);
			finish();
		}
	}

	/**
	 * Routes the two pull directions: down to the full reload, up to the paged append.
	 */
	class MyOnRefreshListener3 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			requstDataPullDown3();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			requstDataSlideDown3();
		}
	}
}
