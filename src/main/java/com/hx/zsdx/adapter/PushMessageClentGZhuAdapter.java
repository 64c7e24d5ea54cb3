/*
 * Binds the list of people the user follows to the same row layout used for fans, with avatar,
 * nickname and signature. Every row is someone already followed, so the icon always shows the
 * remove picture. A tap always sends care type "02" with the user id and row position to
 * clentPushMessageGZhuActivity.GuanzhuAction. Tapping the avatar or nickname opens
 * PersonInfoActivity with the user id as "personalId".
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
import com.hx.zsdx.clentPushMessageGZhuActivity;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.UrlBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PushMessageClentGZhuAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * The screen that performs the unfollow. The adapter calls this concrete activity directly
	 * rather than going through an interface.
	 */
	private clentPushMessageGZhuActivity gzActivity;

	ArrayList<Fensiperson> list;

	public PushMessageClentGZhuAdapter(Context mContext,
			ArrayList<Fensiperson> list, clentPushMessageGZhuActivity gzActivity) {
		this.list = list;
		this.mContext = mContext;
		this.gzActivity = gzActivity;
	}

	public void setList(ArrayList<Fensiperson> list) {
		this.list = list;
		// notifyDataSetChanged rebinds the visible rows against the replaced list.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is local here, so each bind works only on the views of its own row.
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in its tag, and recycled rows reuse
		// them.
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
		// Declared final so the click listeners below keep this row's record after the list
		// scrolls and the view is reused.
		final Fensiperson fs = list.get(position);
		viewHolder.clentText.setText(list.get(position).getSignature());
		viewHolder.clentTitle.setText(list.get(position).getNickName());

		// A null or empty head path shows the default avatar. Otherwise SchoolChatImageUrl plus
		// the path is loaded by the image loader.
		if (TextUtils.isEmpty(fs.getHeadPath())) {
			viewHolder.iv_friend.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.testtx));
		} else {
			ImageLoader.getInstance().displayImage(
					UrlBase.SchoolChatImageUrl + fs.getHeadPath(),
					viewHolder.iv_friend, ImageLoaderOptions.options_header,
					null);
		}

		// No follow flag is checked: every entry in this list is already followed, so the picture
		// is always the remove one.
		viewHolder.clentTime.setImageResource(R.drawable.deletecare);
		viewHolder.clentTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "02" is the same care type the fan adapter sends for a fan the user already
				// follows.
				gzActivity
						.GuanzhuAction("02", fs.getUserId(), position);
			}
		});
		viewHolder.iv_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("personalId", fs.getUserId());
				mContext.startActivity(intent);
			}
		});
		viewHolder.clentTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("personalId", fs.getUserId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView clentText;
		ImageView iv_friend;
		TextView clentTitle;
		ImageView clentTime;
	}
}
