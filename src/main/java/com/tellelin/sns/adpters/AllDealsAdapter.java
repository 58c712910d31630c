/*
 * Feeds a list view of Business entries into item_deal_discount rows, reusing row views through a
 * ViewHolder stored as the view tag. Each row shows the name, average price, address, first
 * category, distance and photo. Its choose button packs the business into an Intent, sets it as
 * result code 20 on the hosting ShowPlaceListActivity and finishes that screen.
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
import com.tellelin.sns.entities.Business;

import java.util.LinkedList;

public class AllDealsAdapter extends BaseAdapter {
	private LinkedList<Business> list;
	private AQuery aq;

	/**
	 * The list is kept by reference, not copied, and must not be null, since getCount calls size
	 * on it.
	 */
	public AllDealsAdapter(AQuery aq, LinkedList<Business> list) {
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
		// Inflation and view lookups happen only for a new row. A recycled row takes its holder
		// back from the tag, so every field below is set again on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.item_deal_discount, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.businessName);
			holder.tv_avg_price = (TextView) convertView.findViewById(R.id.cost);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.businessAddress);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.businessDistance);
			holder.tv_category = (TextView) convertView
					.findViewById(R.id.businessCategory);
			holder.allBusiness_photo = (IconImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.chooseBtn = (Button) convertView
					.findViewById(R.id.chooseBusinessBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		// Only an empty string counts as unknown. Any other value gets " 元" appended, so "35"
		// shows as "35 元".
		if ("".equals(list.get(position).getAvg_price())) {
			holder.tv_avg_price.setText("未知");
		} else {
			holder.tv_avg_price.setText(list.get(position).getAvg_price()
					+ " 元");
		}
		holder.tv_address.setText(list.get(position).getAddress());
		// Any exception, such as one from an empty or null category list, leaves the category
		// blank instead of failing the row.
		try {
			holder.tv_category.setText(list.get(position).getCategories()
					.get(0).toString());
		} catch (Exception e) {
			holder.tv_category.setText("");
		}
		holder.tv_distance.setText(list.get(position).getDistance() + "");

		holder.allBusiness_photo.setImageUrl(list.get(position).getPhoto_url());
		// A new listener is set on every bind, so a recycled row returns the business at its
		// current position, not the one it was built for.
		holder.chooseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用intent把所选商家返回给上一界面
				Intent i = new Intent();
				// The adapter's AQuery context must be a ShowPlaceListActivity, or the casts below
				// throw ClassCastException on tap.
				Business b = list.get(position);
				i.putExtra("name", b.getName());
				i.putExtra("business_url", b.getBusiness_url());
				i.putExtra("business_id", b.getBusiness_id());
				i.putExtra("address", b.getAddress());
				// The photo extra comes from getS_photo_url, not from the getPhoto_url that the
				// row displays.
				i.putExtra("photo", b.getS_photo_url());
				i.putExtra("ttqjh", 0);
				i.putExtra("lat", b.getLatitude());
				i.putExtra("lon", b.getLongitude());
				i.putExtra("per_capita", b.getAvg_price());
				((ShowPlaceListActivity) aq.getContext()).setResult(20, i);
				((ShowPlaceListActivity) aq.getContext()).finish();
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		IconImageView allBusiness_photo;
		TextView tv_name;
		TextView tv_currencyValue;
		TextView tv_avg_price;
		TextView tv_address;
		TextView tv_distance;
		TextView tv_category;
		Button chooseBtn;

	}
}
