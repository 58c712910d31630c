/*
 * Feeds a gift list into item_gift rows, showing each gift's image, name, gold price and charm
 * bonus. Views are reused through a ViewHolder stored as the row tag.
 */
package com.tellelin.sns.adpters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.NetImageView;
import com.tellelin.sns.entities.Gift;

import java.util.LinkedList;

public class GiftListAdapter extends BaseAdapter {
	private LinkedList<Gift> list;
	private AQuery aq;
	
	
	public GiftListAdapter(AQuery aq, LinkedList<Gift> list) {
		super();
		// A null list is replaced by an empty one, so getCount returns 0 and no rows are
		// requested, instead of size() failing.
		if (list == null)
			this.list = new LinkedList<Gift>();
		else
			this.list = list;
		this.aq = aq;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.item_gift, null);
			holder.ivGift = (NetImageView) convertView.findViewById(R.id.iv_gift);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvGold = (TextView) convertView.findViewById(R.id.tv_gold);
			holder.tvCharm = (TextView) convertView.findViewById(R.id.tv_charm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The gift is read once and reused for every field of the row, instead of calling list.get
		// again for each field.
		final Gift gift = list.get(position);
		holder.ivGift.setImageUrl(gift.getGift_image());
		holder.tvName.setText(gift.getGift_name());
		// Price and charm are concatenated into labels, so a gift with price 10 and charm 5 shows
		// "10金币" and "魅力 +5".
		holder.tvGold.setText(gift.getGift_price() + "金币");
		holder.tvCharm.setText("魅力 +" + gift.getGift_charm());
		return convertView;
	}

	public static class ViewHolder {
		NetImageView ivGift;
		TextView tvName, tvGold, tvCharm;
	}
}
