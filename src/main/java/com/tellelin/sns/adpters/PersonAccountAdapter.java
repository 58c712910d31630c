/*
 * Feeds a ListView from a LinkedList of AccountInfo, one item_account row per record showing its
 * title, time and money as the strings they hold.
 */
package com.tellelin.sns.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.sns.entities.AccountInfo;

import java.util.LinkedList;

/**
 * The account records, one row each: what, when and how much.
 */
public class PersonAccountAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<AccountInfo> list;

	public PersonAccountAdapter(Context context, LinkedList<AccountInfo> list) {
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; all three texts are written again below, so none of the
		// previous record remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
		}
		AccountInfo a = list.get(position);
		AQuery row = new AQuery(convertView);
		row.id(R.id.tv_title).text(a.getTitle());
		row.id(R.id.tv_time).text(a.getTime());
		// The money text is shown unchanged, with no formatting or sign added here.
		row.id(R.id.tv_money).text(a.getMoney());
		return convertView;
	}
}
