package com.obnedor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chengqiang.celever2005.English8900.R;

import java.util.ArrayList;

/**
 * The subfolders of parentName. Each row's textView1 carries in its tag the folder's path,
 * "parent/child", which the server's getallfile takes.
 */
public class ItemAdapter extends RootDirAdapter {
	private String parentName;

	public ItemAdapter(LayoutInflater inflater, Activity activity, ArrayList<String> list,
			String parentName) {
		super(activity, inflater, list);
		this.parentName = parentName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.textView1).setTag(parentName + "/" + list.get(position));
		return row;
	}
}
