/*
 * Feeds a grid of chat pictures: each cell loads a picture's small URL into an image view, and a
 * tap opens ImageScaleActivity with every picture's full URL and the tapped index. When type is 1
 * the grid is capped at three cells, and the third cell shows how many pictures were left out. Any
 * other type shows every picture with no count.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.ImageScaleActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SchoolChatsGridViewAdapter extends BaseAdapter{
	private static String TAG = "SchoolChatsGridViewAdapter";
	
	private Context mContext;
	private ArrayList<SchoolChatInfo.Pic> listpic;
	private ArrayList<String> picUrlSize;
	private int type;
	/**
	 * A null list becomes an empty one, so getCount and removeAll never see null. A non-null list
	 * is kept by reference, so removeAll also empties the caller's list.
	 */
	public SchoolChatsGridViewAdapter(Context context,ArrayList<SchoolChatInfo.Pic> listpic,int type){
		mContext=context;
		if(listpic==null){
			 this.listpic = new ArrayList<SchoolChatInfo.Pic>();
		}else{
			this.listpic = listpic;
		}
		this.type=type;
	}
	
	@Override
	public int getCount() {
		if(type==1){
			if(listpic.size()>3){
				return 3;
			}
		}
		return listpic.size();
	}
	
	/**
	 * 清空适配器中的数据
	 */
	public void removeAll(){
		 listpic.clear();
		 notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return listpic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SchoolChatInfo.Pic pic=listpic.get(position);
		ViewHolder viewHolder=null;;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
			viewHolder.iv_tp = (ImageView) convertView.findViewById(R.id.iv_tp);
			viewHolder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// This is the number of pictures beyond the first three. For example, 5 pictures under
		// type 1 give 3 cells, with "2" on the cell at position 2. Every branch below sets the
		// badge visibility, because a recycled cell would otherwise keep an earlier count.
		int num=listpic.size()-3;
		if(type==1){
			if(position == 2){
				if(num>0){
					viewHolder.tv_pic_num.setVisibility(View.VISIBLE);
					viewHolder.tv_pic_num.setText(num+"");
				}else{
					viewHolder.tv_pic_num.setVisibility(View.GONE);
				}
			}else{
				viewHolder.tv_pic_num.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tv_pic_num.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(pic.getSurl(), viewHolder.iv_tp, ImageLoaderOptions.options); 
		viewHolder.iv_tp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				enterPhotoView(position);
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		private ImageView iv_tp;
		private TextView tv_pic_num;
	}
	/**
	 * 进入图片浏览界面
	 */
	public void enterPhotoView(int currentItem) {
		// The viewer gets the full-size URL of every picture, not just the cells shown, and
		// currentItem is used as the start index.
		if(listpic.size()>0){
			picUrlSize=new ArrayList<String>();
			for(int i=0;i<listpic.size();i++){
				picUrlSize.add(listpic.get(i).getUrl());
			}
		}
        Intent intent = new Intent(mContext, ImageScaleActivity.class);
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putStringArrayListExtra("picUrlSize",picUrlSize);
        intent.putExtra("currentItem",currentItem);
        mContext.startActivity(intent);  
	}
}
