/*
 * Shows two pull-to-refresh lists of nearby businesses: one filtered to businesses with deals
 * (has_deal "1") and one unfiltered (has_deal "0"). Tabs swap which list is visible. Pulling down
 * on a list requests page 1 and replaces its rows with a new adapter; pulling up requests page + 1
 * and appends, advancing the counter only when rows arrive. Both lists share the single page
 * counter, which tab taps and page-1 loads reset to 1. Requests come from query, which uses the
 * launch intent's location and category, or the keyword once the search dialog has returned one.
 */
package com.tellelin.sns.acts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.adpters.AllDealsAdapter;
import com.tellelin.sns.adpters.DiscountDealsAdapter;
import com.tellelin.sns.entities.Business;
import com.tellelin.sns.entities.ByDiscountBusiness;
import com.tellelin.sns.listeners.SearchBusinessListener;
import com.tellelin.sns.ui.SearchBusinessDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPlaceListActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * The launching intent, read in onCreate for the flag, location and category extras.
	 */
	private Intent i;

	private RelativeLayout discountBtn, allBtn;
	private LinearLayout ll_discount, ll_all, ll_typeLayout;
	private TextView tv_discount, tv_all,searchEnd;
	private ImageView img_discount, img_all;
	private PullToRefreshListView Lv_discountBusiness, Lv_business;
	/**
	 * Set true when a discount-list request starts and back to false in that request's callbacks;
	 * isLoading2 does the same for the full list.
	 */
	private boolean isLoading = false;
	private boolean isLoading2 = false;
	private LinkedList<ByDiscountBusiness> discountBusinessList;
	private DiscountDealsAdapter discountDealsAdapter;
	private LinkedList<Business> businessList;
	private AllDealsAdapter allDealsAdapter;
	/**
	 * Location sent with every request; it stays empty unless the intent's flag is "1" or "2".
	 */
	private String iLatitude = "", iLongitude = "";
	/**
	 * Page count of whichever list loaded last; both lists read and advance this one counter.
	 */
	private int page = 1, page2;
	private Map<String, String> paramMap, paramMap2;
	/**
	 * Category for requests made without a keyword, taken from the intent in onCreate.
	 */
	private String category = "", category2 = "";
	/**
	 * "1" while the discount tab is selected and "0" while the full tab is; it picks both the
	 * request parameters and which list a search fills.
	 */
	private String has_deal = "1";
	/** The search's keyword; null until the user searches. */
	private String keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_place);

		i = getIntent();
		// Flag "1" reads the plain extras and flag "2" the ones suffixed with 2; any other flag
		// leaves location and category empty.
		if ("1".equals(i.getStringExtra("flag"))) {
			iLatitude = i.getStringExtra("latitude");
			iLongitude = i.getStringExtra("longitude");
			category = i.getStringExtra("category");
		}

		if ("2".equals(i.getStringExtra("flag"))) {
			iLatitude = i.getStringExtra("latitude2");
			iLongitude = i.getStringExtra("longitude2");
			category = i.getStringExtra("category2");
		}

		aq.find(R.id.titlebar_left_btn)
				.image(R.drawable.back)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		aq.find(R.id.titlebar_title).text("英语口语听说练");

		aq.find(R.id.titlebar_right).visibility(View.VISIBLE).text(
				"搜索")
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final Dialog searchDialog = new SearchBusinessDialog(
								ShowPlaceListActivity.this,
								R.style.Translucent_NoTitle,
								new SearchBusinessListener() {

									@Override
									public void searchListener(
											String searchContent) {
										// INVISIBLE hides the tab row but keeps its space; results
										// go into the tab already selected, starting again from
										// page 1.
										ll_typeLayout.setVisibility(View.INVISIBLE);
										searchEnd.setVisibility(View.VISIBLE);
										keyword = searchContent;
										if ("1".equals(has_deal)) {
											requstDataPullDown(query(1));
										} else {
											requstDataPullDown2(query(1));
										}

									}
								});

						searchDialog.show();
					}
				});

		discountBtn = (RelativeLayout) findViewById(R.id.btn_DiscountDeals);
		allBtn = (RelativeLayout) findViewById(R.id.btn_allDeals);

		ll_discount = (LinearLayout) findViewById(R.id.Choose_discountDeals);
		ll_all = (LinearLayout) findViewById(R.id.Choose_allDeals);

		tv_discount = (TextView) findViewById(R.id.tv_discountDeals);
		tv_all = (TextView) findViewById(R.id.tv_allDeals);

		img_discount = (ImageView) findViewById(R.id.img_discount);
		img_all = (ImageView) findViewById(R.id.img_all);
		
		ll_typeLayout = (LinearLayout)findViewById(R.id.ll_typeLayout);
		searchEnd = (TextView)findViewById(R.id.searchEnd);

		discountBtn.setOnClickListener(this);
		allBtn.setOnClickListener(this);

		initView_discountBusiness();
		initView_allDeals();
		// has_deal starts at "1", so only the discount list is loaded here; the full list first
		// loads when its tab is tapped or it is pulled.
		requstDataPullDown(query(1));
	}

	/**
	 * The request of page p: the search's keyword when there is one, otherwise the category, for
	 * the tab that shows.
	 */
	private String query(int p) {
		// getSearchParamMap leaves out category and has_deal, so once keyword is set both tabs
		// send the same request apart from the page.
		return Global.query(keyword != null ? getSearchParamMap(keyword, p) : getParamMap(category, p, has_deal));
	}

	@Override
	public void onClick(View v) {
		// Each tab tap restyles both tab headers, swaps the visible list container and reloads
		// page 1 of the chosen list, dropping the rows it had.
		switch (v.getId()) {
		case R.id.btn_DiscountDeals:
			page = 1; // 重置到第一页
			has_deal = "1";
			tv_discount.setTextColor(getResources().getColor(R.color.purple));
			img_discount.setImageResource(R.drawable.title_bar_press);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			img_all.setImageResource(R.drawable.title_bar_normal);

			ll_discount.setVisibility(View.VISIBLE);
			ll_all.setVisibility(View.GONE);
			requstDataPullDown(query(1));

			break;

		case R.id.btn_allDeals:
			page = 1;
			has_deal = "0";
			tv_discount.setTextColor(getResources().getColor(R.color.black));
			img_discount.setImageResource(R.drawable.title_bar_normal);
			tv_all.setTextColor(getResources().getColor(R.color.purple));
			img_all.setImageResource(R.drawable.title_bar_press);

			ll_all.setVisibility(View.VISIBLE);
			ll_discount.setVisibility(View.GONE);
			requstDataPullDown2(query(1));

			break;

		default:
			break;
		}
	}

	/*************************************************** 优惠商家 ********************************************************************/

	private void initView_discountBusiness() {
		Lv_discountBusiness = (PullToRefreshListView) findViewById(R.id.lv_discountDeals);
		Lv_discountBusiness.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requstDataPullDown(query(1));
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the shared counter: with page at 1 it requests
				// page 2, and requstDataSlideDown advances page only if rows come back.
				requstDataSlideDown(query(page + 1), page + 1);
			}
		});
		Lv_discountBusiness
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
						// this code for adding last update label
						if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
							refreshView.getLoadingLayoutProxy().setPullLabel(
									getString(R.string.pull_to_refresh));
							refreshView
									.getLoadingLayoutProxy()
									.setReleaseLabel(
											getString(R.string.release_to_refresh));
							refreshView.getLoadingLayoutProxy()
									.setRefreshingLabel(
											getString(R.string.loading));
							String label = DateUtils.formatDateTime(g,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											getString(R.string.updated) + " : "
													+ label);
						}

					}
				});
		Lv_discountBusiness
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						try {
							// The tapped position runs one ahead of the list index, so position 1
							// reads element 0; the id is URL-encoded as UTF-8 before being
							// appended to the single-business address.
							String tempId = URLEncoder
									.encode(discountBusinessList
											.get(position - 1)
											.getBusiness_id(), "UTF-8");
							Uri url = Uri
									.parse(Global.SINGLEBUSINESS + tempId);
							Intent intent = new Intent(Intent.ACTION_VIEW, url);
							aq.getContext().startActivity(intent);

						} catch (Exception e) {
							// Any exception above, such as no activity accepting the view intent
							// or a null id, falls back to goTo with the business's own URL
							// (backslashes stripped) and the entity; the last argument is "1" here
							// and "2" for the full list.
							goTo("英语口语听说练",
									discountBusinessList.get(position - 1)
											.getBusiness_url()
											.replace("\\", ""),
									discountBusinessList.get(position - 1), "1");
						}
					}

				});
	}

	/**
	 * Replaces the discount list with the first page of the given query, building a new adapter
	 * rather than notifying the old one.
	 */
	private void requstDataPullDown(String queryString) {
		isLoading = true;
		g.getBusiness(aq, queryString, new OnResultReturnListener() {
			// A failed request, which the callback has shown, ends the refresh and the loading
			// too, and the rows shown stay.
			@Override
			public void onFault(Throwable error) {
				Lv_discountBusiness.onRefreshComplete();
				isLoading = false;
			}

			@Override
			public void onError(MAppException exception) {
				Lv_discountBusiness.onRefreshComplete();
				isLoading = false;
			}

			@Override
			public void onComplete(JSONObject result) {
				log(result.toString());
				try {
					// getString throws JSONException when the businesses key is missing, and the
					// catch then shows an empty list.
					String str = result.getString("businesses");
					discountBusinessList = JsonUtils
							.parseDiscountBusinessList(str);
					discountDealsAdapter = new DiscountDealsAdapter(aq,
							discountBusinessList);
					Lv_discountBusiness.setAdapter(discountDealsAdapter);
					Lv_discountBusiness.onRefreshComplete();
					isLoading = false;
					// Because page is shared, a page-1 load here also resets the counter the full
					// list pages from.
					page = 1; // 下拉默认为获取的是第1页
				} catch (JSONException e) {
					showToast("已加载全部内容.");
					discountBusinessList = new LinkedList<ByDiscountBusiness>();
					discountDealsAdapter = new DiscountDealsAdapter(aq,
							discountBusinessList);
					Lv_discountBusiness.setAdapter(discountDealsAdapter);
					Lv_discountBusiness.onRefreshComplete();
					page = 1; // 下拉默认为获取的是第1页
					isLoading = false;
				}
			}
		});
	}

	/**
	 * Appends the next page to the discount list. With nothing loaded there is no page to follow,
	 * so no request is sent and the pull indicator is closed after a 1000 ms delay.
	 */
	public void requstDataSlideDown(String queryString, int p) {
		Log.i("framwork", "优惠商家加载" + page);
		isLoading = true;
		if (discountBusinessList == null || discountBusinessList.size() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Lv_discountBusiness.onRefreshComplete();
				}
			}, 1000);
		} else {
			g.getBusiness(aq, queryString, new OnResultReturnListener() {
				// As in requstDataPullDown; page stays, so the next pull asks for this page again.
				@Override
				public void onFault(Throwable error) {
					Lv_discountBusiness.onRefreshComplete();
					isLoading = false;
				}

				@Override
				public void onError(MAppException exception) {
					Lv_discountBusiness.onRefreshComplete();
					isLoading = false;
				}

				@Override
				public void onComplete(JSONObject result) {
					log(result.toString());
					try {
						String str = result.getString("businesses");
						LinkedList<ByDiscountBusiness> temp = JsonUtils
								.parseDiscountBusinessList(str);
						// An empty page means the end: the counter stays put, so another pull asks
						// for the same page again. Example: at page 3, rows for page 4 make page
						// 4, while an empty page 4 leaves page 3.
						if (temp.size() == 0) {
							showToast("已加载全部内容.");
							Lv_discountBusiness.onRefreshComplete();
							isLoading = false;
						} else {
							// Appending into the list the adapter already holds, then notifying,
							// keeps the scroll position instead of resetting the view.
							discountBusinessList.addAll(temp);
							discountDealsAdapter.notifyDataSetChanged();
							Lv_discountBusiness.onRefreshComplete();
							isLoading = false;
							page++;
						}
					} catch (JSONException e) {
						showToast("已加载全部内容.");
						Lv_discountBusiness.onRefreshComplete();
						isLoading = false;
					}
				}
			});
		}
	}

	/*************************************************** 全部商家 ********************************************************************/
	private void initView_allDeals() {
		// Same wiring as the discount list, calling the full-list load methods and reading
		// businessList.
		Lv_business = (PullToRefreshListView) findViewById(R.id.lv_allDeals);
		Lv_business.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requstDataPullDown2(query(1));
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page + 1 reads the counter shared with the discount list, so the page asked for
				// depends on which list loaded last.
				requstDataSlideDown2(query(page + 1), page + 1);
			}
		});
		Lv_business
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
						// this code for adding last update label
						if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
							refreshView.getLoadingLayoutProxy().setPullLabel(
									getString(R.string.pull_to_refresh));
							refreshView
									.getLoadingLayoutProxy()
									.setReleaseLabel(
											getString(R.string.release_to_refresh));
							refreshView.getLoadingLayoutProxy()
									.setRefreshingLabel(
											getString(R.string.loading));
							String label = DateUtils.formatDateTime(g,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											getString(R.string.updated) + " : "
													+ label);
						}

					}
				});
		Lv_business
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Same lookup as the discount list, with the same one-row offset,
							// reading businessList instead.
							String tempId = URLEncoder.encode(businessList.get(
									position - 1).getBusiness_id(), "UTF-8");
							Uri url = Uri
									.parse(Global.SINGLEBUSINESS + tempId);
							Intent intent = new Intent(Intent.ACTION_VIEW, url);
							aq.getContext().startActivity(intent);
						} catch (Exception e) {
							goTo("英语口语听说练",
									businessList.get(position - 1)
											.getBusiness_url()
											.replace("\\", ""),
									businessList.get(position - 1), "2");
						}
					}
				});
	}

	/**
	 * Replaces the full list with page 1, mirroring requstDataPullDown but with Business rows,
	 * AllDealsAdapter and isLoading2; it also logs the query string.
	 */
	public void requstDataPullDown2(String queryString) {
		isLoading2 = true;
		log(queryString);
		g.getBusiness(aq, queryString, new OnResultReturnListener() {
			// As in requstDataPullDown, for the full list.
			@Override
			public void onFault(Throwable error) {
				Lv_business.onRefreshComplete();
				isLoading2 = false;
			}

			@Override
			public void onError(MAppException exception) {
				Lv_business.onRefreshComplete();
				isLoading2 = false;
			}

			@Override
			public void onComplete(JSONObject result) {
				log(result.toString());
				try {
					String str = result.getString("businesses");
					businessList = JsonUtils.parseBusinessList(str);
					allDealsAdapter = new AllDealsAdapter(aq, businessList);
					Lv_business.setAdapter(allDealsAdapter);
					Lv_business.onRefreshComplete();
					isLoading2 = false;
					page = 1; // 下拉默认为获取的是第1页
				} catch (JSONException e) {
					showToast("已加载全部内容.");
					businessList = new LinkedList<Business>();
					allDealsAdapter = new AllDealsAdapter(aq, businessList);
					Lv_business.setAdapter(allDealsAdapter);
					Lv_business.onRefreshComplete();
					page = 1; // 下拉默认为获取的是第1页
					isLoading2 = false;
				}
			}
		});
	}

	/**
	 * Mirrors requstDataSlideDown for the full list, including the delayed close when the list is
	 * empty and advancing page only when rows are appended.
	 */
	private void requstDataSlideDown2(String queryString, int p) {
		Log.i("framwork", "全部商家加载" + page);
		isLoading2 = true;
		if (businessList == null || businessList.size() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Lv_business.onRefreshComplete();
				}
			}, 1000);
		} else {
			g.getBusiness(aq, queryString, new OnResultReturnListener() {
				// As in requstDataSlideDown, for the full list.
				@Override
				public void onFault(Throwable error) {
					Lv_business.onRefreshComplete();
					isLoading2 = false;
				}

				@Override
				public void onError(MAppException exception) {
					Lv_business.onRefreshComplete();
					isLoading2 = false;
				}

				@Override
				public void onComplete(JSONObject result) {
					log(result.toString());
					try {
						String str = result.getString("businesses");
						LinkedList<Business> temp = JsonUtils
								.parseBusinessList(str);
						if (temp.size() == 0) {
							showToast("已加载全部内容.");
							Lv_business.onRefreshComplete();
							isLoading2 = false;
						} else {
							businessList.addAll(temp);
							allDealsAdapter.notifyDataSetChanged();
							Lv_business.onRefreshComplete();
							isLoading2 = false;
							page++;
						}
					} catch (JSONException e) {
						showToast("已加载全部内容.");
						Lv_business.onRefreshComplete();
						isLoading2 = false;
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity returning code 20 passes its data up to this activity's caller and
		// closes this one too; other codes are ignored.
		if (resultCode == 20) {
			setResult(20, data);
			finish();
		}
	}

	// 优惠商家
	// 全部商家
	public Map<String, String> getParamMap(String category, int page,
			String iHas_deal) {
		 // Only "1" sends the has_deal key, and any other value leaves it out. The value put comes
		 // from the has_deal field, which query also passes as iHas_deal, so the two agree. Each
		 // call builds a new map and stores it in paramMap before returning it.
		 if ("1".equals(iHas_deal)) {
			paramMap = new HashMap<String, String>();
			paramMap.put("category", category);
			paramMap.put("latitude", "" + iLatitude);
			paramMap.put("longitude", "" + iLongitude);
			paramMap.put("radius", "5000");
			paramMap.put("has_deal", has_deal);
			paramMap.put("sort", "7");
			paramMap.put("limit", "20");
			paramMap.put("page", "" + page);
			paramMap.put("platform", "2");
		 
		 } else {
			paramMap = new HashMap<String, String>();
			paramMap.put("category", category);
			paramMap.put("latitude", "" + iLatitude);
			paramMap.put("longitude", "" + iLongitude);
			paramMap.put("radius", "5000");
			paramMap.put("sort", "7");
			paramMap.put("limit", "20");
			paramMap.put("page", "" + page);
			paramMap.put("platform", "2");
		}

		return paramMap;
	}
	
	//搜索
	public Map<String, String> getSearchParamMap (String searchContent, int page){
		// Search requests carry the same location, radius, sort, limit and platform as
		// getParamMap, but send keyword in place of category and never has_deal, so the tab's
		// filter is not applied. Each call stores a new map in paramMap2.
		paramMap2 = new HashMap<String, String>();
		paramMap2.put("latitude", "" + iLatitude);
		paramMap2.put("longitude", "" + iLongitude);
		paramMap2.put("radius", "5000");
		paramMap2.put("keyword", searchContent);
		paramMap2.put("sort", "7");
		paramMap2.put("limit", "20");
		paramMap2.put("page", "" + page);
		paramMap2.put("platform", "2");		
		
		return paramMap2;
	}
}
