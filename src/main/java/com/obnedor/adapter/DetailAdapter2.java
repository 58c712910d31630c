/*
 * Backs a list view with Mp3Model lessons: getCount sizes it from the list, and getView reuses a
 * recycled row when given one, else inflates learnen_item, then writes the lesson's name into
 * textView1.
 */
package com.obnedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.obnedor.biz.Mp3Model;

import java.util.ArrayList;

/**
 * One row per lesson, showing its name.
 */
public class DetailAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<Mp3Model> list;

	public DetailAdapter2(Context context, ArrayList<Mp3Model> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getItem or getView for a
		// position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow positions when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.learnen_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(list.get(position).getName());
		return convertView;
	}
}
