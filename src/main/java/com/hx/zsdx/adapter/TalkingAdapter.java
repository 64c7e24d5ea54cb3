/*
 * Binds a list of TieziInfo posts into rows that show a rounded image, a title, the circle name,
 * and comment and like counts, and wires each row's taps. A row tap opens a local HTML detail page
 * in HWebActivity, passing the token and user identity in the query string. The like control flips
 * state optimistically and fires ClickPra or CancelPra; if either request fails, its failure
 * callback calls revertPraise to undo the change. The more button stores the row index in the
 * shared position field and opens a popup, whose itemsOnClick handler reads that field to collect,
 * share, delete or report the post. The shoucang, ClickPra, CancelPra and DelSC requests all go
 * through one AbHttpUtil and leave their message text in the shared result field, while share
 * outcomes go to the caller's Handler.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.HWebActivity;
import com.hx.zsdx.HomeFragment;
import com.hx.zsdx.R;
import com.hx.zsdx.ReportActivity;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.MyListView;
import com.hx.zsdx.view.SelectPicPopupWindow2;
import com.hx.zsdx.view.ZQImageViewRoundOval;

import io.dcloud.common.adapter.util.AndroidResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TalkingAdapter extends BaseAdapter{

	private static String TAG = "TalkingAdapter";
		
	/**
	 * The caller's list itself, not a copy, so removeAll and DelSC change the caller's data in
	 * place.
	 */
	private ArrayList<TieziInfo> sclist;
	private AbHttpUtil mAbHttpUtil = null;
	private Activity mContext;
	private String result = "";
	SharedPreferences mUserInfo;
	private PersonalInfo mPersonalInfo;
	private final SparseBooleanArray mCollapsedStatus;
	private SchoolChatsListViewAdapter listadapter;
	private SchoolChatsGridViewAdapter gridadapter;
	/**
	 * Index of the row whose more-menu was opened last; showtx writes it and itemsOnClick reads
	 * it, so opening another menu retargets the pending action.
	 */
	private int position;
	private boolean isMine = false;
	/**
	 * Written by the request callbacks after the calling method has already returned.
	 */
	private boolean message;
	private Handler handler;
	private CoustomDialog dialog;
	private SelectPicPopupWindow2 menuWindow;
	private static final int MSG_TOAST = 1;
	/**
	 * The only code posted to handler; arg1 is 1 for complete, 2 for error and 3 for cancel, and
	 * arg2 carries the share action.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private HomeFragment.onSlideListener listener;
	
	/**
	 * getView resets the entry for a position to false / "" on every bind; isPraiseId's value is
	 * what the like listener passes as CancelPra's first argument.
	 */
	private Map<Integer, Boolean> ispraise = new HashMap<Integer, Boolean>();
	private Map<Integer,String> isPraiseId = new HashMap<Integer,String>(); 

	public TalkingAdapter(Activity context, ArrayList<TieziInfo> sclist, boolean isMine, Handler handler) {
		this.mContext = context;
		this.sclist = sclist;
		this.mUserInfo=mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		this.mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// Applies to every request this adapter issues through mAbHttpUtil.
		mAbHttpUtil.setTimeout(10000);	
		mCollapsedStatus = new SparseBooleanArray();
		this.isMine = isMine;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return sclist.size();
	}

	/**
	 * Empties the shared list in place and redraws, leaving zero rows.
	 */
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
		// Reset on every bind, so these maps never keep state across scrolling.
		ispraise.put(position, false);
		isPraiseId.put(position, "");
		final ViewHolder viewHolder;
		// View-holder pattern: child lookups happen once per inflated row, and recycled rows reuse
		// the tagged holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.talking_item, null);
			viewHolder.ll_talking = (LinearLayout) convertView.findViewById(R.id.ll_talking);
			viewHolder.more_t = (ImageButton) convertView.findViewById(R.id.more_t);
			viewHolder.talking_pic = (ZQImageViewRoundOval) convertView
					.findViewById(R.id.talking_pic);
			viewHolder.circle_name = (TextView) convertView
					.findViewById(R.id.circle_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.expandable_text);
			viewHolder.ib_praise = (ImageButton) convertView
					.findViewById(R.id.praise);
			viewHolder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			viewHolder.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			viewHolder.iv_huifu = (ImageButton) convertView
					.findViewById(R.id.huifu);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// A post with no topic id becomes an invisible placeholder that still keeps its height;
		// the click listener is cleared so a recycled row cannot open the previous post's detail
		// page.
		if(TextUtils.isEmpty(sci.getTopicId())){
			viewHolder.ll_talking.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(null);
		}else {
			viewHolder.ll_talking.setVisibility(View.VISIBLE);
			//进行对图片处理
			viewHolder.talking_pic.setType(1);
			viewHolder.talking_pic.setRoundRadius(14);
			String picStr = sci.getSmallImagUrl();
			// Skips the memory cache but caches on disk, and shows the quanzi_default image when
			// loading fails.
			Glide.with(mContext).load(picStr)
			.skipMemoryCache(true)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.error(R.drawable.quanzi_default)
			.into(viewHolder.talking_pic); 

				
			viewHolder.tv_content.setText(sci.getTopicTitle());
			// Shows the count unless it is "" or "0"; for example "5" is shown as is, while "0"
			// shows the fallback label.
			viewHolder.tv_huifu
					.setText(!"".equals(sci.getCommentCount())
							&& !"0".equals(sci.getCommentCount()) ? sci.getCommentCount()
							: "评论");
			viewHolder.tv_praise.setText(!"".equals(sci.getLikeCount())
					&& !"0".equals(sci.getLikeCount()) ? sci.getLikeCount() : "点赞");
			viewHolder.circle_name.setText(sci.getTopicCircleTitle());
			// Prefixing "" turns a null status into "null", so only an explicit "1" counts as
			// liked.
			if ("1".equals("" + sci.getLikeStatus())) {
				
				viewHolder.ib_praise
						.setImageResource(R.drawable.schoolchat_shoucang_selected);
			} else {
				viewHolder.ib_praise
						.setImageResource(R.drawable.schoolchat_shoucang_normal);
			}

			viewHolder.more_t.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showtx(v,position);
				}
			});
			
			
			final ViewHolder finalViewHolder =viewHolder;
			
			// Optimistic toggle: a liked post with count "4" becomes "3", gets the normal icon,
			// sends CancelPra and is set to status "2"; an unliked "4" becomes "5" and sends
			// ClickPra. If the request fails, revertPraise restores the count and status.
			View.OnClickListener praiseClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if ("1".equals("" + sci.getLikeStatus())) {

						// BasicUtil.parseCount turns the stored count string into a number so it
						// can be adjusted by one.
						sci.setLikeCount("" + (BasicUtil.parseCount(sci.getLikeCount()) - 1));
						finalViewHolder.tv_praise.setText(sci.getLikeCount());
						finalViewHolder.ib_praise
								.setImageResource(R.drawable.schoolchat_shoucang_normal);

						CancelPra(isPraiseId.get(position),sci.getTopicId());

						finalViewHolder.prase_flag = false;
						sci.setLikeStatus("2");
					} else {

						sci.setLikeCount("" + (BasicUtil.parseCount(sci.getLikeCount()) + 1));
						finalViewHolder.tv_praise.setText(sci.getLikeCount());
						finalViewHolder.ib_praise
								.setImageResource(R.drawable.schoolchat_shoucang_selected);

						ClickPra(sci.getTopicId());

						finalViewHolder.prase_flag = true;
						sci.setLikeStatus("1");
						
					}
				}
			};
			viewHolder.ib_praise.setOnClickListener(praiseClickListener);
			viewHolder.tv_praise.setOnClickListener(praiseClickListener);
			// Builds the detail-page URL from the local download folder, the saved token, the
			// topic id and the user id; the nickname is URL-encoded so spaces or non-ASCII
			// characters cannot break the query.
			convertView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {

					// 跳转到帖子详情界面
						String urls = "file://" + Constants.DOWNLOAD
								+ "/baseres/newZSDX/circle/tieZiDetail.html";

						urls += "?token=" + mUserInfo.getString("token", "") + "&readId="
								+ sci.getTopicId() + "&userid=" + mPersonalInfo.getUserId()
								+ "&username=" + Uri.encode(mPersonalInfo.getNickName())+"&isZSDX=2";
						Intent intent = new Intent(mContext, HWebActivity.class);
						intent.putExtra("URL", urls);
						intent.putExtra("", 1);
						mContext.startActivity(intent);

				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views; prase_flag is written by the like listener but not read in this
	 * adapter.
	 */
	static class ViewHolder {
		
		private LinearLayout ll_talking;
		public ZQImageViewRoundOval talking_pic;
		private ImageButton more_t;
		public TextView circle_name;
		private TextView tv_content;
		private ImageButton ib_praise;
		private TextView tv_praise;
		private TextView tv_huifu;
		public ImageButton iv_huifu;
		private MyListView lv_mchildlist;
		private boolean prase_flag;

	}

	/**
	 * Swaps the list reference without redrawing; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(ArrayList<TieziInfo> list) {
		sclist = list;
	}

	/**
	 * Records the row before showing the popup so that the menu handler acts on this post.
	 */
	private void showtx(View v,int position){
		this.position = position;
		menuWindow = new SelectPicPopupWindow2(mContext, itemsOnClick, false, true);
		// 显示窗口
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	//为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			// The popup closes before any action, including when an unknown button id is tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo2:
				shoucang(position);
				break;
			case R.id.btn_pick_photo2:
				share(position);
				break;
			case R.id.mine_delete:
				// For the user's own list, deletion goes through a confirm dialog; otherwise a
				// report screen opens, carrying the post id and its author.
				if(isMine){
					dialog = new CoustomDialog(mContext);
					dialog.setMessage("确定删除这条？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");
					dialog.setListener(new CoustomDialog.OnMyClickListener(){
						@Override
						public void confirmclick() {
							// The dialog stays open until DelSC's onFinish dismisses it.
							DelSC(sclist.get(position).getTopicId());		
						}

						@Override
						public void cancleclick() {
							dialog.dismiss();
						}
						
					});
					dialog.showAtLocation(v, Gravity.CENTER, 0, 0);
				}else {
					Intent intent = new Intent(mContext,ReportActivity.class);
					intent.putExtra("schoolchatId", sclist.get(position).getTopicId());
					intent.putExtra("schoolchatUser", sclist.get(position).getTopicAuthor());
					mContext.startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Opens the one-key share dialog with the post title, content, a detail link keyed by topic id
	 * and a thumbnail; it returns before the user chooses a platform.
	 */
	public void share(final int position){
		final TieziInfo info = sclist.get(position);
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		oks.setImagePath(null);
		
		  // title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(info.getTopicTitle());
		// text是分享文本，所有平台都需要这个字段
	    oks.setText(info.getTopicContent());
		oks.setTitleUrl("http://www.campus-share.example/share/shareDetail_circle.html?readId="+info.getTopicId());
		oks.setUrl("http://www.campus-share.example/share/shareDetail_circle.html?readId="+info.getTopicId());
	    String imageUrl = info.getSmallImagUrl();
	    // Posts without a thumbnail fall back to a fixed default icon URL.
	    if(imageUrl !=null && !imageUrl.equals("")){
	    	oks.setImageUrl(imageUrl);
	    }else {
	    	oks.setImageUrl("http://www.campus-share.example/pt/ic_launcher3.png");
		}
	     
	    oks.setSite(AndroidResources.getString(R.string.app_name));
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		oks.setDialogMode();
		BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		mContext.getResources().getString(R.string.app_name);
		
		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");
		// Sina Weibo gets the title followed by the detail link in its text, instead of the post
		// content.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if(SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(info.getTopicTitle()+"详情请见：http://www.campus-share.example/share/shareDetail_circle.html?readId="+info.getTopicId());
				}								
			}
		});
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int action, Throwable t) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
		        msg.arg1 = 2;
		        msg.arg2 = action;
		        msg.obj = t;
		        handler.sendMessage(msg);
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> arg2) {
				// On success the topic id also travels in the message data under "pasteId", so the
				// handler can tell which post was shared.
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
		        msg.arg1 = 1;
		        msg.arg2 = action;
		        msg.obj = platform;
		        Bundle bundle = new Bundle();
		        bundle.putString("pasteId", info.getTopicId());
		        msg.setData(bundle);
		        handler.sendMessage(msg);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
		        msg.arg1 = 3;
		        msg.arg2 = action;
		        msg.obj = platform;
		        handler.sendMessage(msg);
			}
		});
		
		oks.show(mContext);
	}
	
	/**
	 * Sends the type=3 operation for the chosen post, then toasts either the parsed server message
	 * or a network-error text.
	 */
	private void shoucang(int position) {
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "")+ "&userId="
				+ mPersonalInfo.getUserId() + "&pasteId=" + sclist.get(position).getTopicId() + "&type=3";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				ToastUtil.showToast(mContext, result);
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtil.showToast(mContext, "网络异常，请检查网络");
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {

			}
		});
	}
	

	/**
	 * Undoes an optimistic like toggle on every post with this id: liked=true restores status "1"
	 * and adds one (a failed cancel takes "3" back to "4"), liked=false restores "2" and subtracts
	 * one. It then redraws and toasts result, which the callers set before calling it.
	 */
	private void revertPraise(String topicId, boolean liked) {
		for (TieziInfo info : sclist) {
			if (topicId != null && topicId.equals(info.getTopicId())) {
				info.setLikeStatus(liked ? "1" : "2");
				info.setLikeCount("" + (BasicUtil.parseCount(info.getLikeCount()) + (liked ? 1 : -1)));
			}
		}
		notifyDataSetChanged();
		ToastUtil.showToast(mContext, result);
	}

	/**
	 * Sends the type=1 operation without a deleteFlag; it reloads mPersonalInfo first so the URL
	 * uses the current user id.
	 */
	private boolean ClickPra(final String id){
		message = true;
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ mPersonalInfo.getUserId() + "&pasteId=" + id + "&type=1";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				message = true;
			}
			
			// 开始执行前
			@Override
			public void onStart() {
				
			}
			
			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// result must be set before revertPraise runs, because revertPraise shows it as
				// the toast.
				result = "网络异常，请检查网络";
				message = false;
				revertPraise(id, false);
			}
			
			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				
			}
		});
		return message;
	}
	
	/**
	 * Sends the same type=1 operation with deleteFlag=delete, keyed by the topic id in scid.
	 */
	private boolean CancelPra(String id, final String scid) {
		result = "";
		message = false;
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ mPersonalInfo.getUserId() + "&pasteId=" + scid
				+ "&deleteFlag=delete&type=1";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				Log.d("MTAG",result+"JSON解析");
				message = false;
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "网络异常，请检查网络";
				message = true;
				// Puts the post back to liked, with one added to its count, because the cancel did
				// not reach the server.
				revertPraise(scid, true);
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {

			}
		});
		return message;
	}
	
	/**
	 * Calls the delete-mine endpoint and, on success, removes the matching posts from the shared
	 * list; onFinish runs after both success and failure, so the toast and the dialog dismissal
	 * happen either way.
	 */
	private void DelSC(final String id) {
		result = "";
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicDeleteMine.action?token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ mPersonalInfo.getUserId() + "&pasteId=" + id;
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				for(int i =0; i<sclist.size();i++){
					// Compares by topic id, so every entry with that id is a removal target.
					if(sclist.get(i).getTopicId().equals(id)){
						sclist.remove(i);
						TalkingAdapter.this.notifyDataSetChanged();
					}
				}
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "网络异常，情检查网络";
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				ToastUtil.showToast(mContext, result);
				dialog.dismiss();
			}
		});
	}
	
}
