/*
 * Binds StudyInfo entries into rows with a title, content and a summary line of publish time, view
 * count and reply count. Each row's download button switches StudyTabActivity's static tab host to
 * tab 1.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.StudyTabActivity;
import com.hx.zsdx.bean.StudyInfo;

import java.util.ArrayList;

public class WantStudyAdapter extends BaseAdapter {
	
	private ArrayList<StudyInfo> sInfos;
	private Context context;

	public WantStudyAdapter(Context context,ArrayList<StudyInfo> sInfos) {
		this.context = context;
		this.sInfos = sInfos;
	}

	@Override
	public int getCount() {
		return sInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and tags a row via createListItem only when there is nothing to recycle, then
	 * always rebinds it with setListItemData.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WrapView wView = null;
		if (convertView == null) {
			wView = new WrapView();
			convertView = createListItem(wView);
		} else {
			wView = (WrapView) convertView.getTag();
		}
		setListItemData(position, wView);
		return convertView;
	}

	private class WrapView {
		public TextView title;
		public TextView content;
		public TextView fileinfo;
		public ImageButton download;
	}
	private View createListItem(WrapView wView) {
		View view = View.inflate(context, R.layout.list_item_request_study, null);
		wView.title = (TextView) view.findViewById(R.id.title);
		wView.content = (TextView) view.findViewById(R.id.content);
		wView.fileinfo = (TextView) view.findViewById(R.id.fileinfo);
		wView.download = (ImageButton) view.findViewById(R.id.download);
		view.setTag(wView);
		return view;
	}

	private void setListItemData(int position, WrapView wView) {
		StudyInfo sInfo = sInfos.get(position);
		
		wView.title.setText(sInfo.getPostTitleStr());
		wView.content.setText(sInfo.getPostContentStr());
		String publishtime = sInfo.getPostTimeStr();
		// Times of 17 or more characters lose their first five characters, so a 19-character
		// string becomes 14; shorter values are shown whole, and a null prints as "null".
		if(publishtime != null && publishtime.length()>=17){
			publishtime = publishtime.substring(5, publishtime.length());
		}
		wView.fileinfo.setText(publishtime + "发布  " + sInfo.getClickNum() + "浏览   " + sInfo.getReplyNum() + "评论");
		// A fresh listener is attached on each bind; every row's button does the same thing,
		// whatever its position.
		wView.download.setOnClickListener(new HelpListener());
	}

	private final class HelpListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			StudyTabActivity.tabHost.setCurrentTab(1);	
		}		
	}
}
