/*
 * Shows a grid of gifts and lets the user give one, while tracking the gold-coin balance shown on
 * screen. initview loads the gift list into the grid. A tap opens a dialog to choose a count, its
 * submit opens a confirmation dialog, and that dialog's submit sends the gift request. On success
 * the returned balance is written into Global's user and shown again, using the same text that
 * onResume shows each time the screen returns.
 */
package com.tellelin.sns.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.adpters.GiftListAdapter;
import com.tellelin.sns.entities.Gift;
import com.tellelin.sns.entities.User;
import com.tellelin.sns.listeners.OnSubmit2Listener;
import com.tellelin.sns.listeners.OnSubmitListener;
import com.tellelin.sns.ui.GiftConformDialog;
import com.tellelin.sns.ui.GiftDialog;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity {
	
	GridView grid;
	/**
	 * Gifts from the last list response; the grid's click handler indexes it, so positions line up
	 * with the adapter built from the same list.
	 */
	private LinkedList<Gift> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zslw);

		aq.find(R.id.titlebar_title).text(R.string.zs_title);
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
		grid=(GridView)findViewById(R.id.zs_grid);
		
		initview();		
	}
	
	private void initview(){
		g.giftslist(aq, new OnResultReturnListener(){

			@Override
			public void onFault(Throwable e) {
				
			}

			@Override
			public void onError(MAppException e) {
			}

			@Override
			public void onComplete(JSONObject response) {
				String str = "";
				try {
					// The "data" value is a JSON string parsed into Gift objects. The click
					// listener is attached only after the adapter, on the same success path.
					str = response.getString("data");
					list = JsonUtils.parse2GiftList(str);
					GiftListAdapter adapter = new GiftListAdapter(aq, list);
					grid.setAdapter(adapter);
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							showGiftNum(list.get(position));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a balance changed elsewhere and stored in Global is shown
		// here.
		aq.find(R.id.tv_gold).text(Global.getUserInstance().getGold_coin()+"金币");
	}
	
	private void showGiftNum(final Gift gift){
		// The user is read from the starting intent's "user" extra at each tap, and its getUser()
		// value is what the gift request sends.
		final User user=(User)getIntent().getSerializableExtra("user");
		GiftDialog d=new GiftDialog(this, R.style.Translucent_NoTitle, gift, new OnSubmitListener(){
			@Override
			public void onSubmit(final Gift gift, String num) {
				GiftConformDialog dialog=new GiftConformDialog(GiftActivity.this, R.style.Translucent_NoTitle, gift, num,user,new OnSubmit2Listener(){

					@Override
					public void onSubmit(Gift gift, String num) {
						g.giveGift(aq, user.getUser(), gift.getId(), num, new OnResultReturnListener(){

							@Override
							public void onFault(Throwable e) {
							}

							@Override
							public void onError(MAppException e) {
							}

							@Override
							public void onComplete(JSONObject response) {
								try {
									// The new balance replaces the one in Global before the label
									// is redrawn from Global. The toast sits after the try, so it
									// shows even when "gold_coin" is absent and the balance stays
									// as it was.
									String coin=response.getString("gold_coin");
									Global.getUserInstance().setGold_coin(coin);
									GiftActivity.this.aq.find(R.id.tv_gold).text(Global.getUserInstance().getGold_coin()+"金币");
								} catch (JSONException e) {
								}
								showToast("赠送成功");
							}});
					}
					
				});
				dialog.show();
			}
		});
		d.show();
	}
}
