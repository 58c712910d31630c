package com.easemob.chatuidemo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.easemob.chatuidemo.domain.EasemobUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat UI library's contact list adapter (com.easemob.chatuidemo), which no
 * registry serves: one row per contact over the given row layout (name and unread count); its
 * filter keeps the contacts whose nick or user name holds the text.
 */
public class ContactAdapter extends ArrayAdapter<EasemobUser> {
	private final int layout;
	private final List<EasemobUser> all;

	public ContactAdapter(AQuery aq, int layout, List<EasemobUser> users) {
		super(aq.getContext(), layout, new ArrayList<EasemobUser>(users));
		this.layout = layout;
		this.all = new ArrayList<EasemobUser>(users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		EasemobUser u = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(u.getNick() == null ? u.getUsername() : u.getNick());
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		unread.setText(String.valueOf(u.getUnreadMsgCount()));
		unread.setVisibility(u.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	@Override
	public void remove(EasemobUser user) {
		all.remove(user);
		super.remove(user);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence text) {
				String key = text == null ? "" : text.toString().trim().toLowerCase();
				List<EasemobUser> kept = new ArrayList<EasemobUser>();
				for (EasemobUser u : all) {
					String nick = u.getNick() == null ? "" : u.getNick().toLowerCase();
					if (key.isEmpty() || nick.contains(key) || u.getUsername().toLowerCase().contains(key)) {
						kept.add(u);
					}
				}
				FilterResults r = new FilterResults();
				r.values = kept;
				r.count = kept.size();
				return r;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence text, FilterResults results) {
				setNotifyOnChange(false);
				clear();
				addAll((List<EasemobUser>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
