/*
 * Lists topic posts, showing each one's image, circle name, text, comment count and like count,
 * plus a "more" menu. Likes change on screen at once: the count and icon update before a doPraise
 * or cancelPraise GET goes out. The more button stores its row in the position field and opens
 * SelectPicPopupWindow2. Its items collect the post, call share, or, depending on isMine, delete
 * after confirmation or open ReportActivity. Every request reads its token, and for collection the
 * userId, from the "userinfo" preferences. Callbacks record their outcome in the shared result
 * field, and onFinish reads it.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.HomeFragment;
import com.hx.zsdx.R;
import com.hx.zsdx.ReportActivity;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.praisewidget.widget.PraiseWidget;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.CoustomDialog.OnMyClickListener;
import com.hx.zsdx.view.MyListView;
import com.hx.zsdx.view.SelectPicPopupWindow2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShoucangAdapter extends BaseAdapter {  
	private Activity mContext; 
	private static String TAG = "TalkingAdapter";
	private AbHttpUtil mAbHttpUtil = null;
	private SelectPicPopupWindow2 menuWindow;
	private PersonalInfo mPersonalInfo;
	private SchoolChatsGridViewAdapter gridadapter; 
	private SchoolChatsListViewAdapter listadapter; 
	private HomeFragment.onSlideListener listener;
	private ArrayList<TieziInfo> sclist;
	private final SparseBooleanArray mCollapsedStatus;
	/**
	 * Like state and praise id per row position. getView writes false and "" for each row it
	 * binds.
	 */
	private Map<Integer,Boolean> ispraise=new HashMap<Integer,Boolean>();
	private Map<Integer,String> isPraiseId=new HashMap<Integer,String>();
	private CoustomDialog dialog;
	boolean flag=true;
	private boolean isMine=false;
	/**
	 * Row whose more menu was opened last: set in showtx, read by itemsOnClick, so one position is
	 * held at a time.
	 */
	private int position;
	/**
	 * The list is kept by reference. isMine decides whether the menu's third item deletes or
	 * reports.
	 */
	public ShoucangAdapter(Activity context, ArrayList<TieziInfo> sclist,boolean isMine) {  
		mContext = context;  
		this.sclist = sclist;
		mUserInfo = mContext.getSharedPreferences("userinfo", 0);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(10000/** 超时 */);
		mCollapsedStatus = new SparseBooleanArray();
		this.isMine=isMine;
	}  

	@Override  
	public int getCount() {  
		return sclist.size();  
	}  
	public void removeAll() {
		sclist.clear();
		this.notifyDataSetChanged();
	}

	@Override  
	public Object getItem(int position) {  
		return sclist.get(position);  
	}  

	@Override  
	public long getItemId(int position) {  
		return position;  
	}  
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TieziInfo sci = sclist.get(position);
		ViewHolder viewHolder = null;
		ispraise.put(position, false);
		isPraiseId.put(position, "");
		if (convertView == null) {  
			viewHolder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(  
					R.layout.talking_item, null); 
			viewHolder.more_t=(ImageButton) convertView.findViewById(R.id.more_t);
			viewHolder.talking_pic=(ImageView) convertView.findViewById(R.id.talking_pic);
			viewHolder.circle_name=(TextView) convertView.findViewById(R.id.circle_name);
			viewHolder.tv_content=(TextView) convertView.findViewById(R.id.expandable_text);
			viewHolder.ib_praise=(ImageButton) convertView.findViewById(R.id.praise);
			viewHolder.tv_praise=(TextView) convertView.findViewById(R.id.tv_praise);
			viewHolder.tv_huifu=(TextView) convertView.findViewById(R.id.tv_huifu);
			viewHolder.tv_del=(TextView) convertView.findViewById(R.id.tv_del);
			viewHolder.btn_del=(ImageButton) convertView.findViewById(R.id.ib_del);
			viewHolder.ib_report=(ImageButton) convertView.findViewById(R.id.ib_report);
			convertView.setTag(viewHolder);  
		} else {  
			viewHolder = (ViewHolder)convertView.getTag();  
		} 
		// Read straight after the put above, so a freshly bound row always starts as not liked.
		viewHolder.prase_flag = ispraise.get(position);
		// "".equals(null) is false, so the null check still runs. An empty or null URL shows the
		// testtx drawable.
		if(!"".equals(sci.getTopicImgUrl()) && sci.getTopicImgUrl()!=null ){
			ImageLoader.getInstance().displayImage(sci.getTopicImgUrl(),  viewHolder.talking_pic, ImageLoaderOptions.options_header,null);
		}else{
			viewHolder.talking_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.testtx));
		}
		viewHolder.tv_content.setText(sci.getTopicContent());

		// An empty count shows the label "评论" or "点赞" in place of a number.
		viewHolder.tv_huifu.setText("".equals(sci.getCommentCount())?"评论":sci.getCommentCount());
		viewHolder.tv_praise.setText("".equals(sci.getLikeCount())?"点赞":sci.getLikeCount());
		viewHolder.circle_name.setText(sci.getTopicCircleTitle());
		viewHolder.more_t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showtx(v, position);
			}
		});
		
		// Final copy so the shared listener can update this row's holder and flag.
		final ViewHolder finalViewHolder = viewHolder;
		OnClickListener praiseClickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// an empty like count is shown as "点赞" and counts as zero
				int likeCount = "".equals(sci.getLikeCount()) ? 0 : Integer.parseInt(sci.getLikeCount());
				// Flips the like state on screen first. With count "3", a tap on an unliked row
				// shows "4" and the selected icon and sends ClickPra. A second tap shows "3" and
				// sends CancelPra with the id saved in isPraiseId. A non-empty count that is not a
				// decimal integer makes parseInt throw.
				if(finalViewHolder.prase_flag){
					sci.setLikeCount((likeCount - 1)+"");
					finalViewHolder.tv_praise.setText(sci.getLikeCount());
					finalViewHolder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_normal);
					CancelPra(isPraiseId.get(position),sci.getTopicId());
					finalViewHolder.prase_flag=false;
				}else
				if(!finalViewHolder.prase_flag){
					sci.setLikeCount((likeCount + 1)+"");
					finalViewHolder.tv_praise.setText(sci.getLikeCount());
					finalViewHolder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_selected);
					ClickPra(sci.getTopicId());
					finalViewHolder.prase_flag=true;
				}
			}
		};
		// The icon and the count text share one listener, so tapping either toggles the like.
		viewHolder.ib_praise.setOnClickListener(praiseClickListener);
		viewHolder.tv_praise.setOnClickListener(praiseClickListener); 
		
		// Setting a listener makes the whole row clickable, so taps on it are taken here and
		// nothing happens.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;  
	}  	
	/**
	 * Replaces the list reference without notifyDataSetChanged, so the caller must refresh the
	 * adapter afterwards.
	 */
	public void setList(ArrayList<TieziInfo> talkingList11) {
		this.sclist = talkingList11;

	}
	/**
	 * The popup opens at the bottom centre of the window, anchored to the tapped button.
	 */
	private void  showtx(View v,int position) {
		this.position=position;
		menuWindow = new SelectPicPopupWindow2(mContext,itemsOnClick,false,false);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup closes before any action. Each menu item acts on the row stored in position.
		public void onClick(View v) {
			menuWindow.dismiss();	
			switch (v.getId()) {
			case R.id.btn_take_photo2:
				shoucang(position);
				break;
			case R.id.btn_pick_photo2:
				share(position);
				break;
			case R.id.mine_delete:
				if(isMine){
					dialog=new CoustomDialog(mContext);
					dialog.setMessage("确定删除这条？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");
					dialog.setListener(new OnMyClickListener(){
						public void confirmclick() {
							DelSC(sclist.get(position).getTopicId());
						}
						public void cancleclick() {
							dialog.dismiss();

						}});
					// The confirm dialog is centred on the activity's decor view, since this
					// listener has no parent view at hand.
					dialog.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}else{
					//举报
					Intent intent = new Intent(mContext,ReportActivity.class);
					intent.putExtra("schoolchatId", sclist.get(position).getTopicId());
					intent.putExtra("schoolchatUser", sclist.get(position).getTopicAuthor());
					mContext.startActivity(intent);
				}break;
			default:
				break;
			}
		}

	};
	public void share(int position) {
		
	}

	/**
	 * Collects the post at position with op type and object type "01". This endpoint's reply is
	 * parsed with ParseNormalJsonNew, and only "success" counts as collected.
	 */
	private void shoucang(int position) {
		result="";
		String url =UrlBase.CloudUrl+"/app/collection/doCollection.action?token="+
				mUserInfo.getString("token", "")+"&userId="+
				mUserInfo.getString("userId", "")+
				"&collectionOpType=01&collectionObjId="+
				sclist.get(position).getTopicId()+"&collectionObjType=01";
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			
				@Override
				public void onSuccess(int arg0, String content) {
					result=JsonParseUtil.ParseNormalJsonNew(content,mContext);	
				}
				
				@Override
				public void onStart() {
				
				}
				
				@Override
				public void onFinish() {
					if("success".equals(result)){
						ToastUtil.showToast(mContext, "收藏成功");
					}else{
						ToastUtil.showToast(mContext, "收藏失败");
					}
				}
				
				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
					result="fail";
				}
			});
	}
	SharedPreferences mUserInfo;
	/**
	 * Shared by the collect, like, unlike and delete requests, so overlapping requests write the
	 * same field.
	 */
	private String result="";


	static class ViewHolder {  
		private TextView tv_praise;
		private ImageButton ib_praise;
		private TextView tv_report;
		private ImageButton ib_report;
		private TextView tv_del;
		private ImageButton btn_del;
		private TextView tv_huifu;
		private ImageButton ib_huifu;
		private MyListView lv_mchildlist;
		private TextView tv_content;
		private PraiseWidget tv_PraiseWidget;
		private ImageButton more_t;
		public  TextView circle_name;
		public  ImageView talking_pic;
		private boolean prase_flag;
	}

	/**
	 * Last like-request outcome as set by the ClickPra and CancelPra callbacks.
	 */
	private boolean message;;
	/**
	 * Sends doPraise for topic id. onFinish sets message to true only when the parsed result is
	 * "success".
	 */
	private boolean ClickPra(String id){
		message=true;
		String url=UrlBase.CloudUrl+"/inter/chat/doPraise.action?token="+mUserInfo.getString("token", "")+"&id="+id;
		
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
				message=false;
			}
			
			@Override
			public void onFinish() {
				if("success".equals(result)){
					message=true;
				}else{
					message=false;
				}
			}
		});
		return message;
	}
	//取消点赞
	private boolean CancelPra(String id,String scid){
		result="";
		message=false;
		
		String url=UrlBase.CloudUrl+"/inter/chat/cancelPraise.action?token="+mUserInfo.getString("token", "")+"&id="+id;
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				result=JsonParseUtil.ParseNormalJson(content,mContext);	
				Log.d("MTAG", result+"JSON解析");
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				result="fail";
			}
			@Override
			public void onFinish() {
				if("success".equals(result)){
					message=false;
				}else{
					message=true;
				}
			}
		});
		return message;
	}
	//删除帖子
	private void DelSC(final String id){
		result="";
		final String url=UrlBase.CloudUrl+"/inter/chat/delSchoolChat.action?token="+mUserInfo.getString("token", "")+"&id="+id;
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
				if("success".equals(result)){
					ToastUtil.showToast(mContext, "删除成功");
					dialog.dismiss();
					for(int i=0;i<sclist.size();i++ ){
						if(sclist.get(i).getTopicId().equals(id)){
							sclist.remove(i);
							ShoucangAdapter.this.notifyDataSetChanged();
						}
					}

				}else{
					ToastUtil.showToast(mContext, "删除失败");
				}
			}

		});
	}
}
