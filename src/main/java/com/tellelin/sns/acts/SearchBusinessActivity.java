/*
 * Searches for businesses around a location handed in by the launching intent and shows them in a
 * pull-to-refresh list. The search button and a pull-down both request page 1 and replace the list
 * and its adapter, while a pull-up requests the page after the current one and appends to the same
 * list. Each request is built by getParamMap from the shared keyword and coordinate fields and
 * passed through Global.query to g.getBusiness, whose callback updates the list and ends the
 * refresh. Tapping a row opens that business in the phone's browser.
 */
package com.tellelin.sns.acts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.adpters.AllDealsAdapter;
import com.tellelin.sns.entities.Business;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBusinessActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Every request path, failures included, ends by calling onRefreshComplete on this list so its
     * indicator closes.
     */
    private PullToRefreshListView Lv_searchBusiness;
    private AllDealsAdapter searchAdapter;
    /**
     * Set to true when a request starts and cleared when it ends, whatever its outcome.
     */
    private boolean isLoading=false;
    /**
     * Last page loaded: reset to 1 by each page-1 load and raised only when a pull-up brings back
     * rows.
     */
    private int page=1; //分页参数
    /**
     * The list the adapter shows; page-1 loads replace it, pull-ups add to it in place.
     */
    private LinkedList<Business> businessList;
    private EditText searchContent;
    private Button searchBtn;

    private String keyword="";  //搜索关键字
    /**
     * Coordinates taken from the launch extras and sent unchanged with every request.
     */
    private String iLatitude="";
    private String iLongitude="";
    private Map<String, String> paramMap;
    private Intent launchIntent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business);

        searchContent = (EditText) findViewById(R.id.query);
        searchBtn = (Button) findViewById(R.id.searchBtn);

        launchIntent=getIntent();
        // The launch intent must carry extras, since getExtras() is dereferenced directly.
        iLatitude=launchIntent.getExtras().getString("iLatitude");
        iLongitude=launchIntent.getExtras().getString("iLongitude");
        // The keyword is read here, at creation, and again at each search; getParamMap sends
        // whatever this field holds.
        keyword=searchContent.getText().toString().trim();

        aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //点击搜索按钮
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pull-down and pull-up requests reuse this value until the next button press,
                // even if the box is edited meanwhile.
                keyword = searchContent.getText().toString().trim();
                // A search is a page-1 load, so it replaces the shown rows instead of appending.
                requstDataPullDown(Global.query(getParamMap(1)));
            }
        });

        //初始化优惠商家
        initView_discountBusiness();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化优惠商家
     */
    private void initView_discountBusiness() {

        Lv_searchBusiness = (PullToRefreshListView) findViewById(R.id.rl_SearchBusiness);
        Lv_searchBusiness.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requstDataPullDown(Global.query(getParamMap(1)));
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for page + 1 without changing page; the field advances only in the success
                // callback once rows arrive, so a failed or empty pull-up asks for the same page
                // next time. With page 2, this requests page 3.
                requstDataSlideDown(Global.query(getParamMap(page + 1)), page + 1);
            }
        });

        //手势  下拉刷新
        Lv_searchBusiness.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                // Reset The Pull-to-Refresh Listview label
                if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                    // Labels are set again each time a pull enters PULL_TO_REFRESH; other states
                    // leave them unchanged.
                    refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
                    refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));

                    // The last-updated text is stamped with the time of this pull, not of the last
                    // finished load, using abbreviated date and time.
                    String label = DateUtils.formatDateTime(g, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.updated) + " : " + label);
                }
            }
        });

        //Listview item 点击事件 启动Web框或本地浏览器
        Lv_searchBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try{
                    // List positions run one ahead of businessList indices, so position 1 is
                    // businessList.get(0); the id is URL-encoded as UTF-8 and appended to
                    // Global.SINGLEBUSINESS.
                    String tempId= URLEncoder.encode(businessList.get(position-1).getBusiness_id(), "UTF-8");
                    //本地调用唤起手机上默认的web浏览器
                    Uri url=Uri.parse(Global.SINGLEBUSINESS+tempId);
                    Intent intent=new Intent(Intent.ACTION_VIEW,url);
                    aq.getContext().startActivity(intent);
                }catch (Exception e){
                    // Any exception from encoding or starting the browser falls back to goTo with
                    // the business's own URL with backslashes removed, the business itself and the
                    // flag "1".
                    goTo("英语口语听说练",businessList.get(position-1).getBusiness_url().replace("\\", ""), businessList.get(position-1), "1");
                }
            }
        });
    }
    
    /**
     * Loads page 1 and replaces the whole list; success installs a new businessList and adapter
     * and resets page to 1.
     */
    private void requstDataPullDown(String query) {
        isLoading = true;
        g.getBusiness(aq, query, new OnResultReturnListener() {
            // A failed request, which the callback has shown, ends the refresh and the loading
            // too, and the rows shown stay.
            @Override
            public void onFault(Throwable e) {
                Lv_searchBusiness.onRefreshComplete();
                isLoading = false;
            }

            @Override
            public void onError(MAppException e) {
                Lv_searchBusiness.onRefreshComplete();
                isLoading = false;
            }

            @Override
            public void onComplete(JSONObject response) {
                log(response.toString());
                try {
                    // A response with no "businesses" string throws JSONException and is handled
                    // below as an empty result.
                    String businessesJson = response.getString("businesses");
                    businessList = JsonUtils.parseBusinessList(businessesJson);
                    searchAdapter = new AllDealsAdapter(aq, businessList);
                    Lv_searchBusiness.setAdapter(searchAdapter);
                    Lv_searchBusiness.onRefreshComplete();
                    isLoading = false;
                    page = 1;
                } catch (JSONException e) {
                    // A missing key is reported as the end of content and leaves an empty list, so
                    // a following pull-up takes the one-second branch of requstDataSlideDown.
                    showToast("已加载全部内容.");
                    businessList = new LinkedList<Business>();
                    searchAdapter = new AllDealsAdapter(aq, businessList);
                    Lv_searchBusiness.setAdapter(searchAdapter);
                    Lv_searchBusiness.onRefreshComplete();
                    page = 1;
                    isLoading = false;
                }
            }
        });
    }

    //加载更多数据
    public void requstDataSlideDown(String query, int page) {
        Log.i("framwork", "优惠商家加载" + this.page);
        isLoading = true;
        // Fetches only when rows are already shown; with a null or empty list, as before the first
        // successful search or after an empty page-1 result, the else branch just closes the
        // indicator.
        if (businessList != null && businessList.size() != 0) {
            g.getBusiness(aq, query, new OnResultReturnListener() {

                // As in requstDataPullDown; page stays, so the next pull asks for this page again.
                @Override
                public void onFault(Throwable e) {
                    Lv_searchBusiness.onRefreshComplete();
                    isLoading = false;
                }

                @Override
                public void onError(MAppException e) {
                    Lv_searchBusiness.onRefreshComplete();
                    isLoading = false;
                }

                @Override
                public void onComplete(JSONObject response) {
                    log(response.toString());
                    try {
                        String dealsJson = response.getString("businesses");
                        LinkedList<Business> temp = JsonUtils.parseBusinessList(dealsJson);
                        // An empty batch means no more rows: the list and page stay as they are.
                        if (temp.size() == 0) {
                            showToast("已加载全部内容.");
                            Lv_searchBusiness.onRefreshComplete();
                            isLoading = false;
                        } else {
                            // Appends into the list the adapter already holds, so notifying it is
                            // enough. If page 1 showed 20 rows and 20 more arrive, the list holds
                            // 40 and page becomes 2.
                            businessList.addAll(temp);
                            searchAdapter.notifyDataSetChanged();
                            Lv_searchBusiness.onRefreshComplete();
                            isLoading = false;
                            // Qualified because the parameter page shadows the field inside this
                            // method.
                            SearchBusinessActivity.this.page++;
                        }
                    } catch (JSONException e) {
                        showToast("已加载全部内容.");
                        Lv_searchBusiness.onRefreshComplete();
                        isLoading = false;
                    }
                }
            });
        } else {
            // The indicator is closed after a one-second delay, posted to a Handler on the current
            // thread, instead of at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Lv_searchBusiness.onRefreshComplete();
                }
            }, 1000);
        }
    }

    /**
     * 请求参数集合
     * @param page 请求页码
     * @return 请求参数集合
     */
    public Map<String, String> getParamMap(final int page) {
        // Builds a new map on each call and also stores it in paramMap; every value is a string,
        // so page 3 is sent as "3".
        paramMap=new HashMap<String, String>();
        // City, radius, sort, limit and platform are fixed; only the coordinates, keyword and page
        // change between calls.
        paramMap.put("city", "大连");
        paramMap.put("latitude",iLatitude+"");
        paramMap.put("longitude",iLongitude+"");
        paramMap.put("radius", "5000");
        paramMap.put("sort","7");
        paramMap.put("keyword",keyword);
        paramMap.put("limit", "20");
        paramMap.put("page",page+"");
        paramMap.put("platform","2");
        return paramMap;
    }

}
