/*
 * Shows the nested replies under one school-chat reply, one rich-text row each, as "replier 回复
 * target: content". Each row gets three ClickableSpans. The two name spans open a profile screen.
 * The content span offers to delete the user's own reply, or passes a reply request to the slide
 * listener. Deletion goes through Delhf, which sends a GET with the token from the "userinfo"
 * preferences. The parsed outcome goes into the shared result field. In onFinish, a successful
 * delete drops the row and broadcasts the parent chat id.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.hx.zsdx.HomeFragment;
import com.hx.zsdx.PersonInfoActivity;
import com.hx.zsdx.PersonallActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.praisewidget.widget.SpannableStringBuilderAllVer;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.utils.ZDUtil;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.CoustomDialog.OnMyClickListener;

import java.util.ArrayList;
import java.util.List;

public class SchoolSonListViewAdapter extends BaseAdapter{
	/**
	 * Receives the reply request when the tapped content belongs to someone else.
	 */
	private HomeFragment.onSlideListener listener;
	private Activity mContext;  
	private int mPosition=-1;
	private List<SchoolChatInfo.ReplyInfo.SonInfo> listSon; 
	private CoustomDialog dialog;
	private SharedPreferences mUserInfo;
	public AbHttpUtil mAbHttpUtil = null;
	/**
	 * Outcome of the latest delete request: written in onSuccess or onFailure and read in
	 * onFinish, so one field serves every request from this adapter.
	 */
	String result="";
	private static String TAG = "SchoolSonListViewAdapter";

	public class ViewHolder {  

		private TextView tv_huifucontent;   
	} 

	private String scid;
	/**
	 * A null list is replaced by an empty ArrayList so getCount returns 0. A non-null list is kept
	 * by reference, so removeAll and Delhf also change the caller's list.
	 */
	public SchoolSonListViewAdapter(Activity context, List<SchoolChatInfo.ReplyInfo.SonInfo> listSon,HomeFragment.onSlideListener listener,String id,int position) {  
		mContext = context;  
		this.scid=id;
		this.mPosition = position;
		this.listener=listener;
		if(listSon==null){
			this.listSon = new ArrayList<SchoolChatInfo.ReplyInfo.SonInfo>();
		}else{
			this.listSon = listSon;
		}
		mUserInfo = mContext.getSharedPreferences("userinfo", 0);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(10000/** 超时 */);
	}  


	@Override  
	public int getCount() {  
		return listSon.size();  
	}  
	public void removeAll(){
		listSon.clear();
		this.notifyDataSetChanged();
	}
	@Override  
	public Object getItem(int position) {  
		return listSon.get(position);  
	}  

	@Override  
	public long getItemId(int position) {  
		return position;  
	}  

	@Override  
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Log.d("getview","====================>into");
		// Declared final so the three span callbacks below act on this row's item rather than on
		// whatever the recycled view shows later.
		final SchoolChatInfo.ReplyInfo.SonInfo si = listSon.get(position); 
		ViewHolder viewHolder = null;

		// Holder pattern: the TextView is looked up once per inflated view and reused through the
		// tag.
		if (convertView == null) {  
			viewHolder = new ViewHolder();    
			convertView = LayoutInflater.from(mContext).inflate(  
					R.layout.pinglun_sonitem, null);
			viewHolder.tv_huifucontent=(TextView) convertView.findViewById(R.id.huifucontent);
			convertView.setTag(viewHolder);  
		} else {  
			viewHolder = (ViewHolder)convertView.getTag();  
		} 
		// Red, non-underlined link over the replier's name. When isMine is "y" in any case it
		// opens PersonallActivity, otherwise PersonInfoActivity, passing the replier id as
		// personalId. isMine must not be null, since equalsIgnoreCase is called on it.
		ClickableSpan span1=new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.reds));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = null;
				if(si.getIsMine().equalsIgnoreCase("y")){
					intent = new Intent(mContext, PersonallActivity.class);
				}else{
					intent = new Intent(mContext, PersonInfoActivity.class);
				}
				intent.putExtra("personalId", si.getReplyUserId());
				mContext.startActivity(intent);
			}
		};
		// span2 opens the profile of the user being replied to. It opens PersonallActivity only
		// when the user's own reply is aimed at the reply author's own id.
		ClickableSpan span2=new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.reds));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = null;
				if(si.getIsMine().equalsIgnoreCase("y")
						&& String.valueOf(si.getReplyObjectId()).equals(String.valueOf(si.getReplyUserId()))){
					intent = new Intent(mContext, PersonallActivity.class);
				}else{
					intent = new Intent(mContext, PersonInfoActivity.class);
				}
				intent.putExtra("personalId", si.getReplyObjectId());
				mContext.startActivity(intent);
			}
		};

		// Grey span over the content. For the user's own reply it asks for confirmation, then
		// calls Delhf with this row's position. Otherwise it calls the listener with type 1, the
		// chat id, this reply's id, and the replier's id and name.
		ClickableSpan span3=new  ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.grey_5a5a6e));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				if(si.getIsMine().equalsIgnoreCase("Y")){
					dialog=new CoustomDialog(mContext);
					String message=si.getContent();
					if(message.length()>10){
						message.substring(0, 10);
					}
					dialog.setMessage("确定删除这条回复么？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");
					dialog.setListener(new OnMyClickListener(){
						public void confirmclick() {
							Delhf(si.getId(),scid,position);
						}
						public void cancleclick() {
							dialog.dismiss();

						}});
					// The dialog is centred over the parent list view.
					dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}else{
					listener.ClcikListener(1, scid, si.getId(), si.getReplyUserId(),si.getReplyUserName());
				}
			}
		};
		SpannableStringBuilderAllVer spanBuilder=new SpannableStringBuilderAllVer();
		SpannableString spanstr1=new SpannableString(ZDUtil.ToDBC(si.getReplyUserName()));
		SpannableString spanstr2=new SpannableString(ZDUtil.ToDBC(si.getReplyObjectName()));
		SpannableString spanstr3=new SpannableString(ZDUtil.ToDBC(si.getContent()));
		// The span ends use the lengths of the raw names while the text is the ToDBC result, so
		// the ranges are only right when both have the same length.
		spanstr1.setSpan(span1, 0, si.getReplyUserName().length(), 0);
		spanstr2.setSpan(span2, 0, si.getReplyObjectName().length(), 0);
		spanstr3.setSpan(span3, 0, spanstr3.length(), 0);
		// For replier Amy, target Bob and content hello, the row reads "Amy回复Bob:hello": the names
		// red and tappable, hello grey and tappable.
		spanBuilder.append(spanstr1);
		spanBuilder.append("回复");
		spanBuilder.append(spanstr2);
		spanBuilder .append(":");
		spanBuilder.append(spanstr3);
		viewHolder.tv_huifucontent.setText(spanBuilder);;
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		viewHolder.tv_huifucontent.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;  
	}
	/**
	 * Deletes reply id through delReply.action. Only id and the token go into the URL; scid and
	 * position are used once the request ends.
	 */
	private void Delhf(String id,final String scid,final int position){
		result="";
		final String url =UrlBase.CloudUrl+"/inter/chat/delReply.action?token="+mUserInfo.getString("token", "")+"&id="+id;
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				result=JsonParseUtil.ParseNormalJson(content,mContext);
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				result="fail";
			}
			@Override
			public void onFinish() {
				// This endpoint reports success as "成功". On success the confirm dialog closes, the
				// row at the captured position is removed and the list refreshed. The
				// "com.hx.zsdx.upxiaoshuo" broadcast then carries the chat id as "id".
				if(result.equals("成功")){
					ToastUtil.showToast(mContext, "删除成功");
					dialog.dismiss();
					listSon.remove(position);
					SchoolSonListViewAdapter.this.notifyDataSetChanged();
					Intent intent=new Intent();
					intent.putExtra("id",scid);
					intent.setAction("com.hx.zsdx.upxiaoshuo");
					mContext.sendBroadcast(intent);
				}else{
					ToastUtil.showToast(mContext, "删除失败");
				}
			}
		});
	}
}
