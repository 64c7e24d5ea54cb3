/*
 * Lists the replies under one chat post: each row shows the replier's avatar, name, time and text,
 * plus a nested list of sub-replies drawn by SchoolSonListViewAdapter with the same listener, post
 * id and position. Tapping the avatar or name either calls the listener for the user's own replies
 * or opens PersonInfoActivity for others. Tapping the text offers to delete an own reply, or
 * passes the post and reply details to the listener otherwise. Deletion sends a GET with the
 * stored token; on success it removes the row, refreshes the list and broadcasts the post id.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.hx.zsdx.HomeFragment;
import com.hx.zsdx.PersonInfoActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.utils.ZDUtil;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.MyListView;
import com.hx.zsdx.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SchoolChatsListViewAdapter extends BaseAdapter{
	private static String TAG = "SchoolChatsListViewAdapter";
	/**
	 * This index is handed on unchanged to every nested sub-reply adapter.
	 */
	private int mPosition =-1;
	private SharedPreferences mUserInfo;
	private Activity mContext;
	private List<SchoolChatInfo.ReplyInfo> listReply;
	private String scid;
	private HomeFragment.onSlideListener listener;
	private AbImageLoader mAbImageLoader = null;
	private CoustomDialog dialog;
	public AbHttpUtil mAbHttpUtil = null;
	/**
	 * Delhf's callbacks share this field: onSuccess or onFailure writes it, and onFinish reads it.
	 */
	String result="";
	
	public SchoolChatsListViewAdapter(Activity context,List<SchoolChatInfo.ReplyInfo> LreplyInfo,HomeFragment.onSlideListener listener,String id, int position){
		scid=id;
		mContext=context;
		this.listener=listener;
		mPosition =position;
		if(LreplyInfo==null){
			 this.listReply = new ArrayList<SchoolChatInfo.ReplyInfo>();
		}else{
			 this.listReply = LreplyInfo;
		}
		// The token sent with delete requests is read from these preferences.
		mUserInfo = mContext.getSharedPreferences("userinfo", 0);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = AbImageLoader.getInstance(mContext);
	}
	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged afterwards. A
	 * null list becomes an empty one.
	 */
	public void setData(List<SchoolChatInfo.ReplyInfo> LreplyInfo){
		if(LreplyInfo==null){
			 this.listReply = new ArrayList<SchoolChatInfo.ReplyInfo>();
		}else{
			listReply = LreplyInfo;
		}
	}
	
	@Override
	public int getCount() {
		Log.d("list","=================>"+listReply.size());
		return listReply.size();
	}
	/**
	 * 清空适配器中的数据
	 */
	public void removeAll(){
		listReply.clear();
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return listReply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Log.d("getview","====================>into");
		final SchoolChatInfo.ReplyInfo ri = listReply.get(position);
		ViewHolder vh=null;
		if (convertView == null) {
			vh=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pinglun_item, null);
			vh.tx = (RoundImageView) convertView.findViewById(R.id.tx);
			vh.sendname = (TextView) convertView.findViewById(R.id.sendname);
			vh.sendtime = (TextView) convertView.findViewById(R.id.sendtime);
			vh.tv_nohuifucontent = (TextView) convertView.findViewById(R.id.nohuifucontent);
			vh.lv_msonlist = (MyListView) convertView.findViewById(R.id.msonlist);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		//图像
		
		if(!UrlBase.SchoolChatImageUrl.equals(ri.getUserHeadPath())){
			ImageLoader.getInstance().displayImage(ri.getUserHeadPath(), vh.tx, ImageLoaderOptions.options_header);  
        }else{
			vh.tx.setImageDrawable(mContext.getResources().getDrawable(R.drawable.testtx));
		}
		vh.sendname.setText(ri.getReplyUserName());
		vh.sendtime.setText(ri.getTimeInfo());
		
		// One listener serves both the avatar and the name. A reply whose isMine flag is "y" in
		// either case goes to the listener with code 3; any other reply opens the replier's
		// profile by id.
		View.OnClickListener nickClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ri.getIsMine().equalsIgnoreCase("y")){
					listener.ClcikListener(3, "");
				}else{
					Intent intent = new Intent(mContext, PersonInfoActivity.class);
					intent.putExtra("personalId", ri.getReplyUserId());
	        		mContext.startActivity(intent);
				}
			}
		};
		vh.tx.setOnClickListener(nickClickListener);
		vh.sendname.setOnClickListener(nickClickListener);
		
		// The span covers the whole converted text, so a tap anywhere on it counts.
		// updateDrawState keeps the text grey and without an underline.
		SpannableString spanString = new SpannableString(ZDUtil.ToDBC(ri.getContent()));  
	    ClickableSpan clickableSpan = new ClickableSpan() { 
	        @Override  
	        public void updateDrawState(TextPaint ds) {  
	            super.updateDrawState(ds);  
	            ds.setColor(mContext.getResources().getColor(R.color.grey_5a5a6e));
	            ds.setUnderlineText(false);
	        }  
	        @Override  
	        public void onClick(View widget) {  
	        	// An own reply gets a confirm dialog, and confirming calls Delhf with this row's
	        	// position. The dialog is kept in a field so that onFinish can dismiss it once the
	        	// request ends.
	        	if(ri.getIsMine().equalsIgnoreCase("Y")){
					dialog = new CoustomDialog(mContext);
					dialog.setMessage("确定删除这条？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");
					dialog.setListener(new CoustomDialog.OnMyClickListener() {
						
						@Override
						public void confirmclick() {
							Delhf(ri.getId(), scid, position);
						}
						@Override
						public void cancleclick() {
							dialog.dismiss();
						}
					});
					dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}else{
					// Any other reply passes the post id, reply id, replier id and name to the
					// listener with code 1.
					listener.ClcikListener(1, scid,ri.getId(),ri.getReplyUserId(),ri.getReplyUserName());
				}
	        }  
	    };  
	    spanString.setSpan(clickableSpan, 0,spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	    vh.tv_nohuifucontent.setText(spanString);  
	    // Without LinkMovementMethod, the TextView would not dispatch taps to the ClickableSpan.
	    vh.tv_nohuifucontent.setMovementMethod(LinkMovementMethod.getInstance());
		// A new child adapter is built on every bind, so the sub-replies follow ri's current list.
		SchoolSonListViewAdapter listadapter=new SchoolSonListViewAdapter(mContext, ri.getSonList(),listener,scid,mPosition);
		vh.lv_msonlist.setAdapter(listadapter);
		return convertView;
	}
	public class ViewHolder{
		private RoundImageView tx;
		private TextView sendname;
		private TextView sendtime;
		private TextView tv_nohuifucontent;
		private MyListView lv_msonlist;
	}
	/**
	 * 评论删除
	 * @param id
	 */
	private void Delhf(String id,final String scid,final int position) {
		// Resetting here means a result left from an earlier request is not read.
		result = "";
		// The token falls back to an empty string when none is stored.
		String url = UrlBase.CloudUrl + "/inter/chat/delReply.action?"+"token="+mUserInfo.getString("token", "")+"&id="+id;
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// The parsed status string is what onFinish compares against.
				result = JsonParseUtil.ParseNormalJsonNew(content, mContext);
				Log.e("result", result);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				result = "fail";
			}
			
			@Override
			public void onFinish() {
				// Only a "success" result removes the row at the captured position, refreshes the
				// list and broadcasts the post id under a fixed action. A failure or any other
				// result shows a failure toast and leaves the dialog open.
				if (result == "success") {
					ToastUtil.showToast(mContext, "删除成功");
					dialog.dismiss();
					listReply.remove(position);
					notifyDataSetChanged();
					Intent intent = new Intent();
	        		intent.putExtra("id", scid);
	        		intent.setAction("com.hx.zsdx.upxiaoshuo");
	        		mContext.sendBroadcast(intent);
				}else{
					ToastUtil.showToast(mContext, "删除失败");
				}
			}
		});
	}
}
