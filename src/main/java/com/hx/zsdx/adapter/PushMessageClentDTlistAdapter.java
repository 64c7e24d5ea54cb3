/*
 * Lists push messages of one category. For each row it parses the stored JSON content into a
 * MyMessage for its text and title, formats the send time, and picks a header icon from the
 * category. A red dot marks unread messages, and in edit mode a selection mark is drawn from the
 * parallel boolList. Callers swap the list, flags and selections through setters and must call
 * notifyDataSetChanged themselves. The most recently constructed adapter is published through a
 * static getInstance.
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

public class PushMessageClentDTlistAdapter extends BaseAdapter {

	private Context mContext;
	List<PushMessageData> clentMessageInfos;
	/**
	 * Set by each constructor call, so getInstance returns the newest adapter, or null if none has
	 * been built yet.
	 */
	private static PushMessageClentDTlistAdapter  instance;
	/**
	 * Selection state by row index; while visflag is true it must be at least as long as the
	 * message list, or get throws.
	 */
	private List<Boolean> boolList;
	private boolean visflag;
	/**
	 * Chooses the header icon: "new_fans", "friend_status" or "my_concern". Any other value leaves
	 * the icon as the layout or a recycled row had it.
	 */
	private String msgClass;

	public PushMessageClentDTlistAdapter(Context mContext,
			List<PushMessageData> clentMessageInfos, List<Boolean> boolList, boolean visflag, String msgClass) {
		super();
		this.clentMessageInfos = clentMessageInfos;
		this.mContext = mContext;
		this.boolList = boolList;
		this.visflag = visflag;
		this.msgClass = msgClass;
		instance=this;
	}

	@Override
	public int getCount() {
		// The message list must not be null here.
		return clentMessageInfos.size();
	}

	public static PushMessageClentDTlistAdapter getInstance() {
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
			convertView=LayoutInflater.from(mContext).inflate(
					R.layout.clent_push_message_item2, parent, false);
			viewHolder.clentText = (TextView) convertView.findViewById(R.id.clent_text);
			viewHolder.clentTitle = (TextView) convertView.findViewById(R.id.clent_title);
			viewHolder.clentTime = (TextView) convertView.findViewById(R.id.clent_time);
			viewHolder.message_item_iv= (ImageView) convertView.findViewById(R.id.message_item_iv);
			viewHolder.checkbox_msg= (ImageView) convertView.findViewById(R.id.checkbox_msg);
			viewHolder.red_point= (ImageView) convertView.findViewById(R.id.red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final PushMessageData msgInfo = clentMessageInfos.get(position);

		String contents = msgInfo.getContent();
		// Every message's content is parsed again on each bind; the row text is brief followed
		// directly by optDesc, with no separator added.
		MyMessage myMsg = JsonParseUtil.getMyMessage(contents);
		String nickName=myMsg.getUserNickName();
		viewHolder.clentText.setText(myMsg.getBrief() + myMsg.getOptDesc());
		viewHolder.clentTitle.setText(nickName);
		// If the send time fails to parse, the time view is cleared.
		try {
			// If the send time fails to parse, the time view is cleared.
			viewHolder.clentTime.setText(TimeUtil.getDayTime(msgInfo.getSendTime()));
		} catch (ParseException e) {
			viewHolder.clentTime.setText("");
			e.printStackTrace();
		}
		//标题图标
		if ("new_fans".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.new_fensi);
		} else if ("friend_status".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.friendactiv);
		} else if ("my_concern".equals(msgClass)) {
			viewHolder.message_item_iv.setImageResource(R.drawable.aboutme);
		}

		if (msgInfo.isRead()) {
			// INVISIBLE rather than GONE keeps the row layout the same whether read or not.
			viewHolder.red_point.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.red_point.setVisibility(View.VISIBLE);
		}

		//根据是否点击编辑标签来决定多选按钮的显示
		if (visflag) {
			viewHolder.checkbox_msg.setVisibility(View.VISIBLE);
			if (boolList.get(position)) {
				viewHolder.checkbox_msg.setImageResource(R.drawable.selected);
			} else {
				viewHolder.checkbox_msg.setImageResource(R.drawable.default_point);
			}
		} else {
			viewHolder.checkbox_msg.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List<PushMessageData> getList(){
		return clentMessageInfos;
	}

	/**
	 * Like the other setters, this only swaps the reference; nothing redraws until
	 * notifyDataSetChanged is called.
	 */
	public void setboolList(List<Boolean> boolList){
		this.boolList=boolList;
	}

	public void setVisflag(boolean visflag) {
		this.visflag = visflag;
	}

	public void setList(List<PushMessageData> clentMessageInfos){
		this.clentMessageInfos=clentMessageInfos;
	}

	public List<Boolean> getboolList(){
		return boolList;
	}

	/**
	 * Cached as each row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		 TextView clentText;
		 TextView clentTitle;
		 TextView clentTime;
		public ImageView checkbox_msg;
		ImageView message_item_iv;
		ImageView red_point;
	}

}
