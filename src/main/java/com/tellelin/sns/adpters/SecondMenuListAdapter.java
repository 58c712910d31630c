/*
 * Base adapter for category lists: one item_category row per entry, showing its category name.
 * OneMenuListAdapter extends it, which is why the list and the AQuery are protected.
 */
package com.tellelin.sns.adpters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.sns.entities.CategoryName;

import java.util.LinkedList;

/**
 * The rows of a category list, one per category name.
 */
public class SecondMenuListAdapter extends BaseAdapter {
	protected AQuery aq;
	/**
	 * The wildcard lets a list of OneMenuData, or of any other CategoryName subtype, be shown by
	 * the same code.
	 */
	protected LinkedList<? extends CategoryName> list;

	public SecondMenuListAdapter(AQuery aq, LinkedList<? extends CategoryName> list) {
		this.aq = aq;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new LinkedList<CategoryName>() : list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(aq.getContext()).inflate(R.layout.item_category, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_category)).setText(list.get(position).getCategory_name());
		return convertView;
	}
}
