/*
 * Reuses the category rows of SecondMenuListAdapter for first-level entries and gives the selected
 * row its own background.
 */
package com.tellelin.sns.adpters;

import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.tellelin.sns.entities.OneMenuData;

import java.util.LinkedList;

/**
 * The first-level categories; the selected one is marked.
 */
public class OneMenuListAdapter extends SecondMenuListAdapter {
	/**
	 * -1 marks no row. setSelectedPosition does not refresh the list; the caller must call
	 * notifyDataSetChanged for the new mark to show.
	 */
	private int selectedPosition = -1;

	public OneMenuListAdapter(AQuery aq, LinkedList<OneMenuData> list) {
		super(aq, list);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setBackgroundColor(position == selectedPosition ? 0xFFFFFFFF : 0xFFEEEEEE);
		return row;
	}
}
