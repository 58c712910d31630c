/*
 * Feeds a list view of ByDiscountBusiness entries into item_deal_discount rows, with views reused
 * through a ViewHolder kept as the row tag. Each row shows the photo, name, average price,
 * address, first category and distance. Tapping its choose button puts the business fields into an
 * Intent, returns it with result code 20 to the hosting ShowPlaceListActivity and finishes that
 * screen.
 */
package com.tellelin.sns.adpters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.IconImageView;
import com.tellelin.sns.acts.ShowPlaceListActivity;
import com.tellelin.sns.entities.ByDiscountBusiness;

import java.util.LinkedList;

public class DiscountDealsAdapter extends BaseAdapter {
	private LinkedList<ByDiscountBusiness> list;
	private AQuery aq;

	/**
	 * The list is stored by reference and must not be null, because getCount and getView read it
	 * directly.
	 */
	public DiscountDealsAdapter(AQuery aq, LinkedList<ByDiscountBusiness> list) {
		super();
		this.aq = aq;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its views looked up once. A reused row gets its holder from the tag and
		// is fully rebound below, so no field keeps another entry's value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.item_deal_discount, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.businessName);
			holder.tv_avg_price = (TextView) convertView.findViewById(R.id.cost);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.businessAddress);
			holder.business_photo = (IconImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.businessDistance);
			holder.tv_category = (TextView) convertView
					.findViewById(R.id.businessCategory);
			holder.chooseBtn = (Button) convertView
					.findViewById(R.id.chooseBusinessBtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike AllDealsAdapter, the row displays getS_photo_url, the same URL the choose button
		// returns as "photo".
		holder.business_photo.setImageUrl(list.get(position).getS_photo_url());
		holder.tv_name.setText(list.get(position).getName());
		// An empty price shows as unknown. Otherwise " 元" is appended, so "12.5" becomes "12.5 元".
		if ("".equals(list.get(position).getAvg_price())) {
			holder.tv_avg_price.setText("未知");
		} else {
			holder.tv_avg_price.setText(list.get(position).getAvg_price()
					+ " 元");
		}
		holder.tv_address.setText(list.get(position).getAddress());
		// An empty or null category list throws here, and the catch falls back to a blank
		// category.
		try {
			holder.tv_category.setText(list.get(position).getCategories()
					.get(0).toString());
		} catch (Exception e) {
			holder.tv_category.setText("");
		}
		holder.tv_distance.setText(list.get(position).getDistance() + "");
		// position is final and captured per bind, and the host context is cast to
		// ShowPlaceListActivity on tap, so the adapter only works inside that activity.
		holder.chooseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				ByDiscountBusiness b = list.get(position);
				i.putExtra("name", b.getName());
				i.putExtra("business_url", b.getBusiness_url());
				i.putExtra("business_id", b.getBusiness_id());
				i.putExtra("address", b.getAddress());
				i.putExtra("photo", b.getS_photo_url());
				i.putExtra("ttqjh", 0);
				i.putExtra("lat",b.getLatitude());
				i.putExtra("lon",b.getLongitude());
				i.putExtra("per_capita", b.getAvg_price());
				((ShowPlaceListActivity) aq.getContext()).setResult(20, i);
				((ShowPlaceListActivity) aq.getContext()).finish();
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		IconImageView business_photo;
		TextView tv_name;
		TextView tv_currencyValue;
		TextView tv_avg_price;
		TextView tv_address;
		TextView tv_distance;
		TextView tv_category;
		Button chooseBtn;
	}
}
