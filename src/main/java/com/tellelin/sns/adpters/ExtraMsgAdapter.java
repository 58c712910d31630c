/*
 * Feeds a ListView from a LinkedList of ExtraMsg, one item_extramsg row per message showing its
 * content and its time; the AQuery given supplies the Context for inflating rows and formatting
 * times.
 */
package com.tellelin.sns.adpters;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.easemob.chatuidemo.domain.ExtraMsg;

import java.util.LinkedList;

/**
 * The messages of a conversation, one row each: the text and when it came.
 */
public class ExtraMsgAdapter extends BaseAdapter {
	private AQuery aq;
	private LinkedList<ExtraMsg> list;

	public ExtraMsgAdapter(AQuery aq, LinkedList<ExtraMsg> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both texts are set again below, so nothing of the
		// previous message is left in it.
		if (convertView == null) {
			convertView = LayoutInflater.from(aq.getContext()).inflate(R.layout.item_extramsg, parent, false);
		}
		ExtraMsg m = list.get(position);
		AQuery row = new AQuery(convertView);
		row.id(R.id.tv_content).text(m.getContent());
		// getTime() is taken as epoch milliseconds and shown as date plus time in the device's
		// locale.
		row.id(R.id.tv_time).text(DateUtils.formatDateTime(aq.getContext(), m.getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		return convertView;
	}
}
