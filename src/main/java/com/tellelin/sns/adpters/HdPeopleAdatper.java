/*
 * Feeds at most seven users' head images into grid_headpic cells, each holding a circular image
 * view reused through a ViewHolder in the row tag.
 */
package com.tellelin.sns.adpters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.CircleUserImageView;
import com.tellelin.sns.entities.User3;

import java.util.LinkedList;

public class HdPeopleAdatper extends BaseAdapter {
	private LinkedList<User3> list;
	private AQuery aq;
	public String usercode = "";

	public HdPeopleAdatper(AQuery aq, LinkedList<User3> list) {
		super();
		this.aq = aq;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no cells, and longer lists are cut to their first seven entries: 12
		// users give 7 cells, while 4 users give 4.
		if (list == null) {
			return 0;
		} else if (list.size() > 7) {
			return 7;
		}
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.grid_headpic, null);
			holder.ivVisitor = (CircleUserImageView) convertView
					.findViewById(R.id.iv_visitor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Since getCount never exceeds seven or the list size, position stays within the list
		// here.
		User3 info = list.get(position);
		holder.ivVisitor.setImageUrl(info.getHead_image());

		return convertView;
	}

	public static class ViewHolder {
		CircleUserImageView ivVisitor;
	}
}
