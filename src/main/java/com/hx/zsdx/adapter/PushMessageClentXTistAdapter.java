/*
 * Shows stored push messages with title, text, formatted send time, a category icon and a red dot
 * for unread items. Unlike the general list adapter, the title and text always come straight from
 * the record's news title and message content, whatever msgClass is. msgClass only selects the
 * icon. In edit mode (visflag) each row shows a selection mark read from boolList at the same
 * position. The last adapter constructed is published through getInstance.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.TimeUtil;

import java.text.ParseException;
import java.util.List;

public class PushMessageClentXTistAdapter extends BaseAdapter {

	List<PushMessageData> clentMessageInfos;
	private Context mContext;
	/**
	 * When true, rows show the selection mark. setVisflag does not refresh by itself.
	 */
	private boolean visflag = false;
	/**
	 * Selection flags indexed like clentMessageInfos. Both lists must be the same length while
	 * visflag is true.
	 */
	private List<Boolean> boolList;
	private String msgClass;
	/**
	 * Reassigned by every constructor call, so getInstance returns the latest adapter, or null
	 * before one is built.
	 */
	private static PushMessageClentXTistAdapter instance;

	public PushMessageClentXTistAdapter(Context mContext,
			List<PushMessageData> clentMessageInfos, List<Boolean> boolList,
			boolean visflag, String mesClass) {
		super();
		this.clentMessageInfos = clentMessageInfos;
		this.mContext = mContext;
		this.boolList = boolList;
		this.visflag = visflag;
		this.msgClass = mesClass;
		instance = this;

	}

	@Override
	public int getCount() {
		return clentMessageInfos.size();
	}

	public static PushMessageClentXTistAdapter getInstance() {
		return instance;
	}

	public List<PushMessageData> getMessageInfos() {
		return clentMessageInfos;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Each new row's views are found once and cached in its tag. Recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.clent_push_message_item2, parent, false);
			viewHolder.clentText = (TextView) convertView
					.findViewById(R.id.clent_text);
			viewHolder.clentTitle = (TextView) convertView
					.findViewById(R.id.clent_title);
			viewHolder.clentTime = (TextView) convertView
					.findViewById(R.id.clent_time);
			viewHolder.message_item_iv = (ImageView) convertView
					.findViewById(R.id.message_item_iv);
			viewHolder.checkbox_msg = (ImageView) convertView
					.findViewById(R.id.checkbox_msg);
			viewHolder.red_point = (ImageView) convertView
					.findViewById(R.id.red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PushMessageData msgInfo = clentMessageInfos.get(position);

		// Title and text are set for every row, so a recycled view never keeps text from its
		// previous message.
		viewHolder.clentText.setText(msgInfo.getMsgContent());
		viewHolder.clentTitle.setText(msgInfo.getNewsTitle());
		// On ParseException the time view is cleared.
		try {
			viewHolder.clentTime.setText(TimeUtil.getDayTime(msgInfo
					.getSendTime()));
		} catch (ParseException e) {
			viewHolder.clentTime.setText("");
			e.printStackTrace();
		}

		// Maps the category key to its icon. For example, "new_fans" picks new_fensi. An unmatched
		// key sets no icon.
		if ("xx_xt".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.version_up);
		} else if ("xx_hd".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.discount);
		} else if ("new_fans".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.new_fensi);
		} else if ("friend_status".equals(msgClass)) {
			viewHolder.message_item_iv
					.setImageResource(R.drawable.friendactiv);
		} else if ("my_concern".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.aboutme);
		}

		// INVISIBLE keeps the dot's space, so read and unread rows line up.
		if (msgInfo.isRead()) {
			viewHolder.red_point.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.red_point.setVisibility(View.VISIBLE);
		}

		// In edit mode the mark picture follows boolList: true shows selected, false shows the
		// empty point. Outside edit mode the mark is GONE.
		if (visflag) {
			viewHolder.checkbox_msg.setVisibility(View.VISIBLE);
			if (boolList.get(position)) {
				viewHolder.checkbox_msg
						.setImageResource(R.drawable.selected);
			} else {
				viewHolder.checkbox_msg
						.setImageResource(R.drawable.default_point);
			}
		} else {
			viewHolder.checkbox_msg.setVisibility(View.GONE);
		}

		return convertView;
	}

	public List<PushMessageData> getList() {
		return clentMessageInfos;
	}

	/**
	 * Replaces the flags without redrawing; the caller refreshes the list.
	 */
	public void setboolList(List<Boolean> boolList) {
		this.boolList = boolList;
	}

	public void setVisflag(boolean visflag) {
		this.visflag = visflag;
	}

	/**
	 * Swaps the list reference without notifyDataSetChanged, so a refresh must follow.
	 */
	public void setList(List<PushMessageData> s) {
		this.clentMessageInfos = s;
	}

	public List<Boolean> getboolList() {
		return this.boolList;
	}

	public class ViewHolder {
		TextView clentText;
		TextView clentTitle;
		TextView clentTime;
		ImageView message_item_iv;
		public ImageView checkbox_msg;
		ImageView red_point;
	}

}
