/*
 * Binds a list of fan records to rows that show the avatar, nickname and signature, plus an icon
 * whose picture and tap action depend on whether the current user already follows that fan.
 * Tapping the icon passes a care type, the fan's user id and the row position to the Guanzhu
 * callback given at construction, which performs the change. Tapping the avatar or nickname opens
 * PersonInfoActivity with the user id under "personalId". setList replaces the list and redraws
 * the rows.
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
import com.hx.zsdx.clentPushMessageFSActivity;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.UrlBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PushMessageClentFSAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Set only by the three-argument constructor. The icon's click handler calls it on every tap.
	 */
	private Guanzhu fsactivity;

	/** The screen that follows or unfollows a fan when the row's icon is tapped (clentPushMessageFSActivity, NewFSActivity). */
	public interface Guanzhu {
		void GuanzhuAction(String careType, String userId, int position);
	}

	/**
	 * getCount and getView read this directly, so it must be supplied by the constructor or
	 * setList before the adapter is attached to a list.
	 */
	ArrayList<Fensiperson> list;

	/**
	 * Holds the care type sent by the most recent icon tap: "02" when the fan was already
	 * followed, "01" otherwise.
	 */
	private String type = "";

	/**
	 * Reassigned on every getView call, so it refers to whichever row was bound last.
	 */
	public ViewHolder viewHolder;

	public ArrayList<Fensiperson> getList() {
		return list;
	}

	public PushMessageClentFSAdapter(Context mContext,
			ArrayList<Fensiperson> list, Guanzhu fsactivity) {
		this.list = list;
		this.mContext = mContext;
		this.fsactivity = fsactivity;
	}

	/**
	 * Leaves the list and the callback unset, so setList must provide the list before any row is
	 * drawn.
	 */
	public PushMessageClentFSAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(ArrayList<Fensiperson> list) {
		this.list = list;
		// notifyDataSetChanged makes the ListView rebind its visible rows against the new list.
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
		// A new row is inflated and its views are looked up only once, then cached in the row's
		// tag so that recycled rows skip findViewById.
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
		// fs is final so the listeners created below capture this row's record. Each bind replaces
		// those listeners, so a recycled row acts only on the record it now shows.
		final Fensiperson fs = list.get(position);
		viewHolder.clentText.setText(fs.getSignature());
		viewHolder.clentTitle.setText(fs.getNickName());
		// A null or empty head path shows the bundled default avatar. Otherwise the path is
		// appended to SchoolChatImageUrl and loaded asynchronously into the avatar view.
		if (TextUtils.isEmpty(fs.getHeadPath())) {
			viewHolder.iv_friend.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.testtx));
		} else {
			ImageLoader.getInstance().displayImage(
					UrlBase.SchoolChatImageUrl + fs.getHeadPath(),
					viewHolder.iv_friend, ImageLoaderOptions.options_header,
					null);
		}
		// "yes" means the user already follows this fan, so the icon shows the remove picture; any
		// other value shows the add picture.
		if (fs.getIcareYou().equals("yes")) {
			viewHolder.clentTime.setImageResource(R.drawable.deletecare);
		} else {
			viewHolder.clentTime.setImageResource(R.drawable.addcare);
		}
		viewHolder.clentTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read again at tap time from the same record. A fan marked "yes"
				// sends "02", and any other value sends "01".
				if (fs.getIcareYou().equals("yes")) {
					type = "02";
					fsactivity.GuanzhuAction(type, fs.getUserId(), position);
				} else {
					type = "01";
					fsactivity.GuanzhuAction(type, fs.getUserId(), position);
				}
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
