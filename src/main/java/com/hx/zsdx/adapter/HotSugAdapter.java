/*
 * Binds a list of StudyInfo records to rows showing an icon, title, content, download count with
 * size, score, star rating and a download button. getView follows the holder pattern: a new row is
 * inflated with its views cached in a WrapView tag, and a recycled row reuses its tag. Either way,
 * setListItemData refills every field for the current position.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.bean.DownloadListener;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.utils.ImageUtils;

import java.util.ArrayList;

public class HotSugAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<StudyInfo> sInfos;
	private String returnUserId;
	
	/**
	 * Keeps the caller's list by reference; the user id is passed on to each row's download
	 * listener.
	 */
	public HotSugAdapter(Context context,ArrayList<StudyInfo> sInfos,String returnUserId) {
		super();
		this.context = context;
		this.sInfos = sInfos;
		this.returnUserId = returnUserId;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WrapView wView = null;
		if(convertView==null){
			wView = new WrapView();
			convertView = createListItem(wView);
		} else {
			// Recycled rows always carry the WrapView set by createListItem, so the cast holds.
			wView = (WrapView) convertView.getTag();
		}

		setListItemData(position,wView);
		return convertView;
	}
	
	private class WrapView{
		public ImageView iv_photo;
		public TextView title;
		public TextView content;
		public TextView fileinfo;
		public TextView score;
		public ImageButton download;
		public RatingBar star;
	}

	private View createListItem(WrapView wView) {
		View convertView;
		convertView = View.inflate(context, R.layout.list_item_hot_suggest, null);
		wView.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		wView.title = (TextView) convertView.findViewById(R.id.title);
		wView.content = (TextView) convertView.findViewById(R.id.content);
		wView.fileinfo = (TextView) convertView.findViewById(R.id.fileinfo);
		wView.score = (TextView) convertView.findViewById(R.id.score);
		wView.download = (ImageButton) convertView.findViewById(R.id.download);
		wView.star = (RatingBar) convertView.findViewById(R.id.star);
		
		// Storing the holder as the tag is what lets getView skip findViewById on reuse.
		convertView.setTag(wView);
		return convertView;
	}
	
	private void setListItemData(final int position,WrapView wView) {
		StudyInfo sInfo = sInfos.get(position);
		// The photo URL is mapped to a drawable resource id, not loaded as an image.
		wView.iv_photo.setImageResource(ImageUtils.getFileBitmap(sInfo.getPhotoUrl()));
		wView.title.setText(sInfo.getPostTitleStr());
		wView.content.setText(sInfo.getPostContentStr());
		// For example, share count 12 and size "2MB" give "12人下载 2MB".
		wView.fileinfo.setText(sInfo.getShareNum()+"人下载 "+sInfo.getAttachSize());
		wView.score.setText(sInfo.getScore()+"米");
		wView.star.setRating(sInfo.getStar());
		// A fresh listener is set on every bind, so a recycled row never downloads the item it
		// showed before.
		wView.download.setOnClickListener(new DownloadListener(context, sInfo.getPhotoUrl(), sInfo.getPhotoNameStr(), 
				sInfo.getScore(), sInfo.getIdStr(), returnUserId));
	}

}
