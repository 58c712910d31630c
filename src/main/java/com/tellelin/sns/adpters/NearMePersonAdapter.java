/*
 * Binds a list of User2 records to rows of a list view, one inflated item layout per row. Recycled
 * rows are reused through a ViewHolder stored as the row's tag. getView reads the user at the
 * row's position and fills the portrait, the gender icon and badge colour, the text fields, and a
 * distance divided by 1000 and shown in km.
 */
package com.tellelin.sns.adpters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.CircleUserImageView;
import com.tellelin.sns.entities.User2;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class NearMePersonAdapter extends BaseAdapter {

	private AQuery aq;
	/**
	 * The constructor stores the caller's list reference, so the count and rows follow that list's
	 * current contents whenever the view asks for them again.
	 */
	private LinkedList<User2> list;

	public NearMePersonAdapter(AQuery aq, LinkedList<User2> list) {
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
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a new row is inflated; recycled rows take the cached
		// holder from their tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(R.layout.item_fjhdgl, null);
			holder.sexAndAge=(RelativeLayout) convertView.findViewById(R.id.sexAndage);
			holder.ivProtrait = (CircleUserImageView) convertView.findViewById(R.id.iv_portrait);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User2 user = list.get(position);
		holder.ivProtrait.setImageUrl(user.getHead_image());
		// Only the exact string "1" counts as male; any other gender value, null included, gets
		// the female icon and the red badge below.
		holder.ivSex.setImageResource("1".equals(user.getGender()) ? R.drawable.usersmall_male
				: R.drawable.usersmall_femal);
		if ("1".equals(user.getGender())) {
			holder.sexAndAge.setBackgroundResource(R.drawable.corners_sex_blue);
		}else{
			holder.sexAndAge.setBackgroundResource(R.drawable.corners_sex_red);
		}
		holder.tvName.setText(user.getUser_name());
		holder.tvTime.setText(user.getTime());
		holder.tvSign.setText(user.getSignnature());
		holder.tvAge.setText(user.getAge());
		// "0.##" keeps at most two decimals and drops trailing zeros, e.g. "1234" gives 1.234 and
		// shows "1.23 km", and "500" shows "0.5 km".
		DecimalFormat df = new DecimalFormat("0.##");
		// A null distance or one that is not a number makes parsing throw, and the row then shows
		// the fixed placeholder text instead.
		try {
			holder.tvDistance.setText(df.format(Double.parseDouble(user.getDistance()) / 1000) + " km");
		} catch (Exception e) {
			holder.tvDistance.setText("未知");
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		TextView tvName, tvTime, tvSign, tvDistance, tvAge;
		ImageView ivSex;
		CircleUserImageView ivProtrait;
		RelativeLayout sexAndAge;
	}
}
