package com.hx.zsdx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.HWebActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CareTopicListAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Backing data held by reference; setList replaces it and redraws.
	 */
	ArrayList<TieziInfo> list;

	public CareTopicListAdapter(Context mContext, ArrayList<TieziInfo> list) {
		this.list = list;
		this.mContext = mContext;
	}
	
	public void setList(ArrayList<TieziInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids do not survive a list swap.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_care_topic_item, null);
			viewHolder.iv_friend = (ImageView) convertView
					.findViewById(R.id.message_item_iv);
			// clentText is bound to the clent_title view; the holder has no separate field for
			// other text.
			viewHolder.clentText = (TextView) convertView
					.findViewById(R.id.clent_title);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final TieziInfo fs = list.get(position);
		viewHolder.clentText.setText(fs.getTopicTitle());
		// The image URL is used exactly as given, with no base prefix added.
		if (TextUtils.isEmpty(fs.getTopicImgUrl())) {
			viewHolder.iv_friend.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.testtx));
		} else {
			ImageLoader.getInstance().displayImage(
					fs.getTopicImgUrl(), viewHolder.iv_friend,
					ImageLoaderOptions.options_header, null);
		}
		
		// The listener covers the whole row and is replaced on each bind, capturing this
		// position's topic.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalInfo mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
				SharedPreferences mUserInfo = mContext
						.getSharedPreferences("userinfo",
								Context.MODE_PRIVATE);
				// open the local circle detail page for this topic's circle
				String urls = "file://" + Constants.DOWNLOAD
						+ "/baseres/newZSDX/circle/circleDetail.html";
				// Token and nickname are Uri-encoded, while circle id and user id go in as they
				// are; for example token "a b", circle 7, user 3 and nickname "x" give
				// ?token=a%20b&circleId=7&userid=3&username=x&isZSDX=2.
				urls = urls + "?token="
						+ Uri.encode(mUserInfo.getString("token", "")) + "&circleId="
						+ fs.getTopicCircleId() + "&userid="
						+ mPersonalInfo.getUserId() + "&username="
						+ Uri.encode(mPersonalInfo.getNickName()) + "&isZSDX=2";
				Intent intent = new Intent(
						mContext, HWebActivity.class);
				// The finished page URL is passed in the "URL" extra.
				intent.putExtra("URL", urls);
				intent.putExtra("", 1);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_friend;
		TextView clentText;
	}

}
