/*
 * Shows stored push messages of one category, chosen by the msgClass string given at construction.
 * Each row has a title, text, formatted send time, a category icon and a red dot for unread items.
 * For "xx_xt" and "xx_hd" the title and text come straight from the record. For "new_fans",
 * "friend_status" and "my_concern" the record's content is first parsed as JSON into a MyMessage.
 * In edit mode (visflag) each row also shows a selection mark read from boolList at the same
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
import com.hx.zsdx.bean.MyMessage;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.TimeUtil;

import java.text.ParseException;
import java.util.List;

public class PushMessageClentListAdapter extends BaseAdapter {

	List<PushMessageData> clentMessageInfos;
	private Context mContext;
	/**
	 * When true, rows show the selection mark. setVisflag changes it without refreshing, so the
	 * caller must call notifyDataSetChanged.
	 */
	private boolean visflag = false;
	/**
	 * Per-row selection flags, indexed the same way as clentMessageInfos, so both lists must have
	 * the same length while visflag is true.
	 */
	private List<Boolean> boolList;
	/**
	 * The category key, compared against fixed strings in getView to choose the text source and
	 * icon.
	 */
	private String msgClass;
	/**
	 * Overwritten by every constructor call, so getInstance returns the most recently created
	 * adapter, or null before any exists.
	 */
	private static PushMessageClentListAdapter instance;

	public PushMessageClentListAdapter(Context mContext,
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

	public static PushMessageClentListAdapter getInstance() {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with false gives the row the list's layout parameters without
			// attaching it yet.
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
		// For example, "xx_hd" uses newsTitle as the title and msgContent as the text, with no
		// parsing.
		if ("xx_xt".equals(msgClass) || "xx_hd".equals(msgClass)) {
			viewHolder.clentText.setText(msgInfo.getMsgContent());
			viewHolder.clentTitle.setText(msgInfo.getNewsTitle());
		} else if ("new_fans".equals(msgClass)
				|| "friend_status".equals(msgClass)
				|| "my_concern".equals(msgClass)) {
			// The JSON-derived brief and operation description are joined with no separator, and
			// the sender's nickname becomes the title.
			MyMessage myMsg = JsonParseUtil.getMyMessage(msgInfo.getContent());
			viewHolder.clentText.setText(myMsg.getBrief()+myMsg.getOptDesc());
			viewHolder.clentTitle.setText(myMsg.getUserNickName());
		}

		// On ParseException the time view is cleared.
		try {
			viewHolder.clentTime.setText(TimeUtil.getDayTime(msgInfo
					.getSendTime()));
		} catch (ParseException e) {
			viewHolder.clentTime.setText("");
			e.printStackTrace();
		}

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

		// INVISIBLE hides the unread dot but keeps its space, so the row layout does not shift
		// between read and unread.
		if (msgInfo.isRead()) {
			viewHolder.red_point.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.red_point.setVisibility(View.VISIBLE);
		}

		// Outside edit mode the mark is GONE, which also removes its space from the row.
		if (visflag) {
			viewHolder.checkbox_msg.setVisibility(View.VISIBLE);
			// true shows the selected picture and false shows the empty one. This requires
			// boolList to hold an entry at this position.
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
	 * Does not redraw the rows; callers refresh the list themselves.
	 */
	public void setboolList(List<Boolean> boolList) {
		this.boolList = boolList;
	}

	public void setVisflag(boolean visflag) {
		this.visflag = visflag;
	}

	/**
	 * Replaces the list reference without notifyDataSetChanged, so the view keeps showing old rows
	 * until it is refreshed.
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

	/**
	 * Appends in place without refreshing and without extending boolList, so matching flags must
	 * be added before edit mode reads them.
	 */
	public void addItemLast(List<PushMessageData> datas) {
		clentMessageInfos.addAll(datas);
	}

}
