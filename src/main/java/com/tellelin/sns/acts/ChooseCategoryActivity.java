/*
 * Lets the user pick a two-level category and then opens a place list for it. onCreate reads
 * latitude and longitude from the starting intent, requests the category list, and fills the left
 * list once the JSON arrives. Tapping a top-level row fills the right list with that row's
 * subcategories. Tapping a subcategory starts ShowPlaceListActivity with the chosen name and the
 * coordinates. A result code of 20 from that screen is passed straight back to this screen's
 * caller and closes it, so a choice made further down returns through here.
 */
package com.tellelin.sns.acts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.ui.LoadingDialog;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.adpters.OneMenuListAdapter;
import com.tellelin.sns.adpters.SecondMenuListAdapter;
import com.tellelin.sns.entities.CategoryName;
import com.tellelin.sns.entities.OneMenuData;
import com.tellelin.sns.entities.SecondMenuData;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCategoryActivity extends BaseActivity {

	/**
	 * Top-level categories parsed from the response; it stays null until the request completes,
	 * and the left list has no rows before then.
	 */
	private LinkedList<OneMenuData> oneMenuDataList;
	private LinkedList<SecondMenuData> secondMenuDataList;
	private ListView LV_one;
	private ListView LV_second;
	private OneMenuListAdapter oneMenuListAdapter;
	private SecondMenuListAdapter secondMenuListAdapter;
	/**
	 * Coordinates copied from the starting intent and forwarded unchanged; getStringExtra yields
	 * null when the caller left one out.
	 */
	private String iLatitude = "";
	private String iLongitude = "";
	private Intent i;
	
	/**
	 * Subcategories of the most recently tapped top-level row. It is set together with the right
	 * list's adapter and read by that list's click handler at click time, so both use the same
	 * list.
	 */
	private LinkedList<CategoryName> categoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_category);
		
		i = getIntent();
		iLatitude = i.getStringExtra("latitude");
		iLongitude = i.getStringExtra("longitude");
		
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		aq.find(R.id.titlebar_title).text("英语口语听说练");
		LV_one = (ListView) findViewById(R.id.OneCategory);
		LV_second = (ListView) findViewById(R.id.SecondCategory);

		// On a fresh onCreate the field is still unset, so the request runs each time the screen
		// is created.
		if (oneMenuDataList == null) {
			final Dialog loading = new LoadingDialog(aq.getContext(), R.style.loading_dialog);
			loading.show();
			g.getCategoryList(aq, new OnResultReturnListener() {
				
				// A failed request, which the callback has shown, ends the loading too.
				@Override
				public void onFault(Throwable e) {
					loading.dismiss();
				}
				
				@Override
				public void onError(MAppException e) {
					loading.dismiss();
				}
				
				@Override
				public void onComplete(JSONObject response) {
					String str = "";
					log(response.toString());
					try {
						// The response's "categories" value is a JSON string that JsonUtils parses
						// into menu entries, and the adapter is built only from the parsed list.
						str = response.getString("categories");
						oneMenuDataList = JsonUtils.parseOneBusinessCategoryList(str);
						
						oneMenuListAdapter = new OneMenuListAdapter(aq,
								oneMenuDataList);
						LV_one.setAdapter(oneMenuListAdapter);
						
						loading.dismiss();

					} catch (JSONException e) {
						e.getStackTrace();
					}
					
				}
			});
		}
		

		LV_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("framwork", position + "");
				// Rows exist only once onComplete has set both the list and its adapter, so
				// neither is null here. The selected position is stored and the list is
				// invalidated so the rows redraw with the new highlight.
				oneMenuListAdapter.setSelectedPosition(position);
				oneMenuListAdapter.notifyDataSetInvalidated();

				// A new adapter replaces the right list's contents on every tap; for example,
				// tapping row 2 shows the subcategories of oneMenuDataList.get(2).
				secondMenuListAdapter = new SecondMenuListAdapter(
						aq,
						oneMenuDataList.get(position)
								.getSubcategories());
				LV_second.setAdapter(secondMenuListAdapter);
				
				categoryList = oneMenuDataList.get(position).getSubcategories();
				
				// This position belongs to the right list and shadows the outer one. It indexes
				// categoryList, the same list the right adapter shows.
				LV_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						log("二级菜单............");
						Intent i = new Intent(
								ChooseCategoryActivity.this,
								ShowPlaceListActivity.class);
						
						i.putExtra(
								"category2",
								categoryList.get(position)
								.getCategory_name());
						// Concatenating an empty string leaves a value unchanged but turns a null
						// extra into the text "null".
						i.putExtra("latitude2", iLatitude + "");
						i.putExtra("longitude2", iLongitude + "");
						i.putExtra("flag", "2");

						startActivityForResult(i, 2);
					}
				});

			}
		});

	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 is acted on, whatever the request code. The returned intent is
		// forwarded as-is, and finishing hands it to this screen's caller; any other result leaves
		// this screen open.
		if (resultCode == 20) {
			
			setResult(20, data);
			finish();
		}
	}
}
