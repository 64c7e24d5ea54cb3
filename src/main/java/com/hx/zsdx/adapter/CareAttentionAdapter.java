/*
 * List adapter showing one row per person from an in-memory list, with avatar, signature and
 * nickname, and the row's time image hidden. Rows are recycled through a ViewHolder kept in each
 * view's tag. Tapping the avatar opens the person info screen for that row's user id. setList
 * swaps the whole list and triggers a redraw; the list has to be non-null because getCount and
 * getItem read it directly.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.PersonInfoActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.Fensiperson;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.UrlBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CareAttentionAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Backing data held by reference; setList replaces it without copying.
	 */
	ArrayList<Fensiperson> list;

	public CareAttentionAdapter(Context mContext, ArrayList<Fensiperson> list) {
		this.list = list;
		this.mContext = mContext;
	}
	
	public void setList(ArrayList<Fensiperson> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Fensiperson getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setList reorders the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookups happen only for a fresh view; a recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fensi_message_item, null);
			viewHolder.iv_friend = (ImageView) convertView
					.findViewById(R.id.message_item_iv);
			viewHolder.clentText = (TextView) convertView
					.findViewById(R.id.clent_text);
			viewHolder.clentTitle = (TextView) convertView
					.findViewById(R.id.clent_title);
			viewHolder.clentTime = (ImageView) convertView
					.findViewById(R.id.clent_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Fensiperson fs = list.get(position);
		viewHolder.clentText.setText(list.get(position).getSignature());
		viewHolder.clentTitle.setText(list.get(position).getNickName());
		// A null or empty head path falls back to the bundled default avatar; otherwise the path
		// is appended to the chat image base URL.
		if (TextUtils.isEmpty(fs.getHeadPath())) {
			viewHolder.iv_friend.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.testtx));
		} else {
			ImageLoader.getInstance().displayImage(
					UrlBase.SchoolChatImageUrl + fs.getHeadPath(), viewHolder.iv_friend,
					ImageLoaderOptions.options_header, null);
		}
		
		// A new listener is attached on every bind and captures this row's person, so a recycled
		// view opens the profile of the person it now shows.
		viewHolder.iv_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("personalId", fs.getUserId());
				mContext.startActivity(intent);
			}
		});
		// Hidden on every bind, since these rows show no time.
		viewHolder.clentTime.setVisibility(View.GONE);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_friend;
		TextView clentText;
		TextView clentTitle;
		ImageView clentTime;
	}

}
