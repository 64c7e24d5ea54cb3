/*
 * Shows a user's collected posts in a list, one talking_item row per CollectionTieziBean with
 * image, title, circle name and comment and like counts, and lets the user like, share, collect,
 * delete or report them. getView binds each row and attaches listeners that capture that row's
 * position and bean. The "more" button calls showtx, which stores the position in a field that the
 * popup's itemsOnClick later reads. All network calls go through one AbHttpUtil and use the shared
 * field result to pass text from onSuccess or onFailure to onFinish. Share outcomes are posted to
 * the Handler given to the constructor.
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
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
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
import com.hx.zsdx.ShoucangActivity;
import com.hx.zsdx.bean.CollectionTieziBean;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.praisewidget.widget.PraiseWidget;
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

/**
 * 收藏帖子的adapter
 */
public class ShoucangTziAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so removeAll and DelSC change the caller's list as well.
	 */
	private ArrayList<CollectionTieziBean> sclist;
	private Activity mContext;
	private final SparseBooleanArray mCollapsedStatus;
	private AbHttpUtil mAbHttpUtil = null;
	SharedPreferences mUserInfo;
	private PersonalInfo mPersonalInfo;
	private Map<Integer, Boolean> ispraise = new HashMap<Integer, Boolean>();// 每个position的点赞状态
	private Map<Integer, String> isPraiseId = new HashMap<Integer, String>();
	boolean flag = true;
	/**
	 * Written only by showtx before the popup opens; the menu actions act on whichever row's more
	 * button was tapped last.
	 */
	private int position;
	private boolean isMine = false;
	/**
	 * Shared by every request callback in this adapter: onSuccess or onFailure writes it and
	 * onFinish reads it for the toast or the like flag.
	 */
	private String result = "";

	/**
	 * Reads the token and userId from the private "userinfo" preferences on each request, gives
	 * the HTTP helper a 10000 ms timeout, and keeps the handler that share() reports outcomes to.
	 */
	public ShoucangTziAdapter(Activity context,
                              ArrayList<CollectionTieziBean> sclist, boolean isMine,Handler handler) {
		super();
		this.mContext = context;
		this.sclist = sclist;
		mUserInfo = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(10000);
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		mCollapsedStatus = new SparseBooleanArray();
		this.isMine = isMine;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Follows the list's current size, so an empty or cleared list gives zero rows.
		return sclist.size();
	}

	/**
	 * Clears the shared list in place, then asks the list view to redraw.
	 */
	public void removeAll() {
		sclist.clear();
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return sclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when an item before them is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CollectionTieziBean sci = sclist.get(position);
		// Both maps are reset for this position on every bind, so when the like listener later
		// reads isPraiseId it gets the empty string set here.
		ispraise.put(position, false);
		isPraiseId.put(position, "");
		final ViewHolder viewHolder;
		// A new row inflates the layout and looks up its views once; a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.talking_item, null);
			viewHolder.more_t = (ImageButton) convertView
					.findViewById(R.id.more_t);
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
			viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			viewHolder.btn_del = (ImageButton) convertView
					.findViewById(R.id.ib_del);
			viewHolder.ib_report = (ImageButton) convertView
					.findViewById(R.id.ib_report);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind since the holder and its image view may come from a recycled row.
		viewHolder.talking_pic.setType(1);
		viewHolder.talking_pic.setRoundRadius(14);
		String picStr = sci.getSmallImgUrl();
		// Skips Glide's memory cache but caches on disk; a failed or empty URL shows
		// quanzi_default.
		Glide.with(mContext).load(picStr).skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.quanzi_default)
				.into(viewHolder.talking_pic);
		viewHolder.tv_content.setText(sci.getTitle());
		// A count of exactly "0" shows the label 评论 instead of a number; the like count below does
		// the same with 点赞.
		viewHolder.tv_huifu.setText(("0".equals(sci.getCommentcount())) ? "评论" : sci
				.getCommentcount());
		viewHolder.tv_praise.setText(("0".equals(sci.getLikecount())) ? "点赞" : sci.getLikecount());
		// Prefixing with "" makes the test a string compare, so a null status becomes "null" and
		// shows the normal icon.
		if (("1").equals("" + sci.getLikeStatus())) {
			viewHolder.ib_praise
					.setImageResource(R.drawable.schoolchat_shoucang_selected);
		} else {
			viewHolder.ib_praise
					.setImageResource(R.drawable.schoolchat_shoucang_normal);
		}
		viewHolder.circle_name.setText(sci.getTopicCircleName());
		viewHolder.more_t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showtx(v, position);
			}
		});
		OnClickListener praiseClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The count and icon change at once, before the request is sent. The count must
				// parse as an int or be empty (counted as 0), so "5" becomes "4" here and "6" in
				// the other branch. Status "2" marks the post as not liked.
				if (("1").equals("" + sci.getLikeStatus())) {
					sci.setLikecount("" + (BasicUtil.parseCount(sci.getLikecount()) - 1));
					viewHolder.tv_praise.setText(sci.getLikecount());
					viewHolder.ib_praise
							.setImageResource(R.drawable.schoolchat_shoucang_normal);
					// The view already shows the new state when the request is sent, and no
					// callback here reverts the icon or count if it fails.
					CancelPra(isPraiseId.get(position), sci.getCollectionid());
					viewHolder.prase_flag = false;
					sci.setLikeStatus("2");

				} else {
					sci.setLikecount((BasicUtil.parseCount(sci.getLikecount()) + 1)
							+ "");
					viewHolder.tv_praise.setText(sci.getLikecount());
					viewHolder.ib_praise
							.setImageResource(R.drawable.schoolchat_shoucang_selected);
					ClickPra(sci.getCollectionid());
					viewHolder.prase_flag = true;
					sci.setLikeStatus("1");
				}
			}
		};
		// Both the heart icon and the count text toggle the like.
		viewHolder.ib_praise.setOnClickListener(praiseClickListener);
		viewHolder.tv_praise.setOnClickListener(praiseClickListener);
			// A row tap opens the post's local HTML detail page in HWebActivity.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String urls = "file://"+Constants.DOWNLOAD+"/baseres/newZSDX/circle/tieZiDetail.html";
					
					// Query carries the token, readId as the collection id, the user id and the
					// nickname; Uri.encode keeps spaces and non-ASCII characters in the nickname
					// from breaking the query.
					urls = urls+"?"+"token="+mUserInfo.getString("token", "")+
											"&readId="+sci.getCollectionid()+
											"&userid="+mPersonalInfo.getUserId()+
											"&username="+Uri.encode(mPersonalInfo.getNickName())+"&isZSDX=2";
					Intent intent = new Intent(mContext,HWebActivity.class);
					intent.putExtra("URL", urls);
					intent.putExtra("", 1);
					mContext.startActivity(intent);
					
				}
			});

		return convertView;
	}
	public void setList(ArrayList<CollectionTieziBean> talkingList11){
		this.sclist=talkingList11;
	}
	/**
	 * Holds the views looked up once per inflated row; prase_flag records the like state last set
	 * through this row's views.
	 */
	static class ViewHolder {
		public TextView circle_name;
		private TextView tv_content;
		private TextView tv_huifu;
		private TextView tv_praise;
		private ImageButton more_t, ib_praise, ib_huifu, ib_report;
		public ZQImageViewRoundOval talking_pic;
		private TextView tv_report;
		private MyListView lv_mchildlist;
		private PraiseWidget tv_PraiseWidget;
		private boolean prase_flag;
		private TextView tv_del;
		private ImageButton btn_del;
	}

	private SchoolChatsGridViewAdapter gridadapter;
	private SchoolChatsListViewAdapter listadapter;
	private SelectPicPopupWindow2 menuWindow;
	private CoustomDialog dialog;
	private HomeFragment.onSlideListener listener;
	private boolean message;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// 收藏
			case R.id.btn_take_photo2:
				shoucang(position);
				break;
			case R.id.btn_pick_photo2:
				share(position);
				break;
			case R.id.mine_delete: // 删除

				if (isMine) { // 判断是否是自己发的
					dialog = new CoustomDialog(mContext);
					dialog.setMessage("确定删除这条？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");
					// Confirm sends the delete request for the post at the stored position; both
					// buttons close the dialog.
					dialog.setListener(new CoustomDialog.OnMyClickListener() {
						@Override
						public void confirmclick() {
							DelSC(sclist.get(position).getCollectionid());
							dialog.dismiss();
						}

						@Override
						public void cancleclick() {
							dialog.dismiss();
						}
					});
					dialog.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					// Report passes the post id and its creator's id to ReportActivity.
					Intent intent = new Intent(mContext, ReportActivity.class);
					intent.putExtra("schoolchatId", sclist.get(position)
							.getCollectionid());
					intent.putExtra("schoolchatUser", sclist.get(position)
							.getCreateuserid());
					mContext.startActivity(intent);
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds a new popup on every tap and stores the position first, because itemsOnClick has no
	 * other way to know the row.
	 */
	private void showtx(View v, int position) {
		this.position = position;
		menuWindow = new SelectPicPopupWindow2(mContext, itemsOnClick, false,
				false);
		menuWindow.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 分享
	 */
	public void share(int position) {
		final CollectionTieziBean info = sclist.get(position);
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(info.getTitle());
		// 分享文本
		oks.setText(info.getContent());
		// 图片的本地路径
		oks.setImagePath(null);
		oks.setTitleUrl("http://www.campus-share.example/share/shareDetail_circle.html"+
		"?readId="+info.getCollectionid());
		oks.setUrl("http://www.campus-share.example/share/shareDetail_circle.html"+
		"?readId="+info.getCollectionid());
		String imageUrl = info.getSmallImgUrl();
		if (imageUrl == null || imageUrl.equals("")) {
			oks.setImageUrl("http://www.campus-share.example/img/ic_launcher3.png");
		} else {
			oks.setImageUrl(imageUrl);
		}

		// 分享此内容的网站名称
		oks.setSite(AndroidResources.getString(R.string.app_name));
		// Silent dialog mode with SSO off; the outcome arrives only through the callback set
		// below.
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		oks.setDialogMode();

		BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		String appname = mContext.getResources().getString(R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");

		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				// Sina Weibo gets the title with the share link appended as its text instead of
				// the post content.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(info.getTitle()+"详情请见：http://www.campus-share.example/share/shareDetail_circle.html"+
					"?readId="+info.getCollectionid());
				}

			}
		});

		// Each outcome becomes one Message with what MSG_ACTION_CCALLBACK and arg2 the platform
		// action; arg1 is 1 for complete, 2 for error and 3 for cancel.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int action, Throwable t) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				// The error case carries the Throwable as obj; the other two carry the Platform.
				msg.obj = t;
				handler.sendMessage(msg);
				// 操作失败的处理代码
			}
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> arg2) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = platform;
				// Only a completed share adds the post id and type "2" in the bundle.
				Bundle bundle = new Bundle();
				bundle.putString("pasteId", info.getCollectionid());
				bundle.putString("type", "2");
				msg.setData(bundle);
				handler.sendMessage(msg);
				// 成功的处理代码
			}
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = platform;
				handler.sendMessage(msg);
				// 取消分享的处理代码
			}
		});

		oks.show(mContext);
	}

	private static final int MSG_TOAST = 1;
	/**
	 * The only code share() sends; its value 2 is what the handler receives as msg.what.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private Handler handler;

	/**
	 * Sends a collect request with opType "01" and objType "01" for the post at the given
	 * position, then toasts either the parsed server text or a network error message once the
	 * request finishes.
	 */
	private void shoucang(int position) {
		String url = UrlBase.CloudUrl + "/app/collection/doCollection.action"
				+ "?token=" + mUserInfo.getString("token", "") + "&userId="
				+ mUserInfo.getString("userId", "");
		url = url + "&collectionOpType=" + "01" + "&collectionObjId="
				+ sclist.get(position).getCollectionid()
				+ "&collectionObjType=" + "01";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content,
						mContext);
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "网络异常，请检查网络";
			}
			@Override
			public void onFinish() {
				ToastUtil.showToast(mContext, result);

			}
		});
	}


	/**
	 * 点赞
	 */
	private boolean ClickPra(String id) {
		message = true;
		String url = UrlBase.CloudUrl
				+ "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ mPersonalInfo.getUserId();
		url = url + "&pasteId=" + id + "&type=1";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content,
						mContext);
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On failure result becomes "fail", so onFinish also leaves message false.
				result = "fail";
				message = false;
			}
			@Override
			public void onFinish() {
				if (result == "success") {
					message = true;
				} else {
					message = false;
				}
			}
		});
		return message;

	}

	/**
	 * 取消点赞
	 */
	private boolean CancelPra(String id, String scid) {
		result = "";
		message = false;
		String url = UrlBase.CloudUrl
				+ "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ mPersonalInfo.getUserId();
		url = url + "&pasteId=" + scid + "&deleteFlag=" + "delete" + "&type="
				+ "1";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content,
						mContext);
				// Logs the parsed text under tag MTAG for inspection.
				Log.d("MTAG", result + "JSON解析");
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "fail";
			}
			@Override
			public void onFinish() {
				if (result == "success") {
					message = false;
				} else {
					message = true;
				}
			}
		});
		return message;
	}

	/**
	 * 删除
	 */

	private void DelSC(String id) {
		result = "";
		String url = UrlBase.CloudUrl
				+ "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ mPersonalInfo.getUserId();
		url = url + "&pasteId=" + id + "&deleteFlag=" + "delete" + "&type="
				+ "3";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {

				result = JsonParseUtil.ParseNormalJson(content,
						mContext);
				// The loop condition stops at once unless the server answered 成功; each matching
				// row is removed, the activity's counter is decremented and the list redrawn.
				for (int i = 0; "成功".equals(result) && i < sclist.size(); i++) {
					if (sclist.get(i).getCollectionid().equals(id)) {
						sclist.remove(i);
						((ShoucangActivity) mContext).delNum(true);
						ShoucangTziAdapter.this.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "网络异常，请检查网络";
			}

			@Override
			public void onFinish() {
				// Shows 删除成功 when the server answered 成功, otherwise the parsed text or the network
				// error message.
				ToastUtil.showToast(mContext, "成功".equals(result) ? "删除成功" : result);
			}

		});
	}
}
