/*
 * Feeds a ListView from a LinkedList of TtqjhBundle, one item_ttqjhbundle row per package: its
 * photo, loaded by NetImageView from the package's photo URL, then its name, business name and
 * price.
 */
package com.tellelin.sns.adpters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.NetImageView;
import com.tellelin.sns.entities.TtqjhBundle;

import java.util.LinkedList;

/**
 * The party packages, one row each: photo, name, business and price for its people. A null list
 * shows no rows.
 */
public class TtqjhBundleAdapter extends BaseAdapter {
	private AQuery aq;
	private LinkedList<TtqjhBundle> list;

	public TtqjhBundleAdapter(AQuery aq, LinkedList<TtqjhBundle> list) {
		this.aq = aq;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows, so the ListView never asks for an item in that case.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(aq.getContext()).inflate(R.layout.item_ttqjhbundle, parent, false);
		}
		TtqjhBundle b = list.get(position);
		AQuery row = new AQuery(convertView);
		((NetImageView) convertView.findViewById(R.id.iv_photo)).setImageUrl(b.getPhoto());
		row.id(R.id.tv_name).text(b.getName());
		row.id(R.id.tv_business).text(b.getBusiness_name());
		// E.g. cost "128" and nums "2" give "128元/2人", the same text SetMealActivity shows.
		row.id(R.id.tv_cost).text(b.getCost() + "元/" + b.getNums() + "人");
		return convertView;
	}
}
