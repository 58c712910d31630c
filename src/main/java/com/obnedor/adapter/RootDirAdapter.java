/*
 * Backs a list view with folder names: getView reuses a recycled row when given one, else inflates
 * learnen_item through the inflater passed in, and puts the name in textView1. Subclasses read the
 * protected list and inflater to add to each row.
 */
package com.obnedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import java.util.ArrayList;

/**
 * One row per folder name, shown in the row's textView1.
 */
public class RootDirAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	/**
	 * Kept as the caller's own list, not a copy, and read by subclasses for the name at a
	 * position.
	 */
	protected ArrayList<String> list;

	public RootDirAdapter(Context context, LayoutInflater inflater, ArrayList<String> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		// A recycled row already holds textView1, so only its text is replaced below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.learnen_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		tv.setText(list.get(position));
		return convertView;
	}
}
