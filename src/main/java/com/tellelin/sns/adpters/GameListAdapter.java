/*
 * Feeds a list of Game entries into item_game rows, showing each game's icon, its name and how
 * many friends play it. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.tellelin.sns.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.IconImageView;
import com.tellelin.sns.entities.Game;

import java.util.LinkedList;

public class GameListAdapter extends BaseAdapter {
	private LinkedList<Game> gamelist;
	private AQuery aq;
	Context context;

	/**
	 * The game list is stored by reference and must not be null, since getCount and getView call
	 * it directly.
	 */
	public GameListAdapter(AQuery aq, LinkedList<Game> gamelist,Context context) {
		super();
		this.context = context;
		this.gamelist = gamelist;
		this.aq = aq;
	}

	@Override
	public int getCount() {
		return gamelist.size();
	}

	@Override
	public Object getItem(int position) {
		return gamelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row; recycled rows take their holder
		// back from the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.item_game, null);
			holder.icon = (IconImageView) convertView.findViewById(R.id.bangzhu_im);
			holder.gameName = (TextView) convertView.findViewById(R.id.bangzhu_tv1);
			holder.playersNum = (TextView) convertView.findViewById(R.id.bangzhu_tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row is bound to its own game, also one whose file is already under the games
		// directory: a recycled row would otherwise keep another game's icon, name and count.
		holder.icon.setImageUrl(gamelist.get(position).getIcon());
		holder.gameName.setText(gamelist.get(position).getName());
		// A player count of 3 shows as "有3个好友在玩".
		holder.playersNum.setText("有"+gamelist.get(position).getPlayercount()+"个好友在玩");
		
		return convertView;
	}
	public static class ViewHolder {
		IconImageView icon;
		TextView gameName;
		TextView playersNum;
	}
	
}
