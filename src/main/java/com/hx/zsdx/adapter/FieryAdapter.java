/*
 * Backs a list of topic posts (TieziInfo), showing each row's image, title, circle name and like
 * and comment counts. Tapping a row opens a local HTML detail page in HWebActivity, with the token
 * and user fields passed as query parameters. The like button updates the row at once and then
 * sends a like or unlike request. The more button opens a popup whose choices collect, share, or
 * delete or report the post. Instance fields are shared across these flows: showtx sets position
 * and the more click sets isMine for the popup handler, and the request callbacks write result.
 * Share outcomes are posted to the Handler given to the constructor.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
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
import com.hx.zsdx.view.SelectPicPopupWindow2;
import com.hx.zsdx.view.ZQImageViewRoundOval;

import io.dcloud.common.adapter.util.AndroidResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FieryAdapter extends BaseAdapter {
	/**
	 * Backing list, held by reference, so removeAll and DelSC change the caller's list too.
	 */
	private ArrayList<TieziInfo> sclist;
	private Activity mContext;
	private CoustomDialog dialog;
	private static final int MSG_TOAST = 1;
	/**
	 * Share outcomes reach the handler under this code, with arg1 set to 1 for complete, 2 for
	 * error and 3 for cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * Written by ClickPra and CancelPra and by their request callbacks.
	 */
	private boolean message;
	private AbHttpUtil mAbHttpUtil = null;
	private static String TAG = "TalkingAdapter";
	private SelectPicPopupWindow2 menuWindow;
	/**
	 * Both maps are reset for a position on every getView call, so isPraiseId.get(position) yields
	 * "" whenever a like is cancelled.
	 */
	private Map<Integer, Boolean> ispraise = new HashMap<Integer, Boolean>();
	private Map<Integer, String> isPraiseId = new HashMap<Integer, String>();
	SharedPreferences mUserInfo;
	private Handler handler;
	private PersonalInfo mPersonalInfo;
	private boolean isMine = false;
	/**
	 * Text from the latest request callback, shared by all requests; DelSC shows it in a toast.
	 */
	private String result = "";
	/**
	 * Row whose popup menu is open; set by showtx and read by itemsOnClick and the delete dialog.
	 */
	private int position;
	private final SparseBooleanArray mCollapsedStatus;
	/**
	 * Caches a row's views in the convertView tag so recycled rows skip findViewById; prase_flag
	 * records the last like toggle.
	 */
	static class ViewHolder {
		private LinearLayout ll_talking;
		private ImageButton more_t;
		public ZQImageViewRoundOval talking_pic;
		private ImageButton ib_praise;
		private TextView tv_praise;
		private TextView tv_huifu;
		public TextView circle_name;
		private TextView tv_content;
		public ImageButton iv_huifu;
		private boolean prase_flag;
	}

	public FieryAdapter(Activity context, ArrayList<TieziInfo> sclist, Handler handler) {
		this.mContext = context;
		this.sclist = sclist;
		// Token source for every request URL and for the detail page link.
		mUserInfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// Timeout in milliseconds on the shared HTTP helper instance.
		mAbHttpUtil.setTimeout(10000);
		mCollapsedStatus = new SparseBooleanArray();
		this.handler = handler;
	}

	public int getCount() {
		return sclist.size();
	}

	/**
	 * Empties the shared list in place and redraws the list.
	 */
	public void removeAll() {
		sclist.clear();
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return sclist.get(position);
	}

	/**
	 * Row id is the position itself, so ids shift when rows are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row, inflating a new one or reusing the recycled view, then attaches fresh
	 * listeners that capture this row's TieziInfo and position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TieziInfo sci = this.sclist.get(position);
		ViewHolder viewHolder;
		ispraise.put(position, false);
		isPraiseId.put(position, "");
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.talking_item, null);
			viewHolder.ll_talking = (LinearLayout) convertView.findViewById(R.id.ll_talking);
			viewHolder.more_t = (ImageButton) convertView.findViewById(R.id.more_t);
			viewHolder.talking_pic = (ZQImageViewRoundOval) convertView.findViewById(R.id.talking_pic);
			viewHolder.circle_name = (TextView) convertView.findViewById(R.id.circle_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.expandable_text);
			viewHolder.ib_praise = (ImageButton) convertView.findViewById(R.id.praise);
			viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			viewHolder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			viewHolder.iv_huifu = (ImageButton) convertView.findViewById(R.id.huifu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FieryAdapter.ViewHolder) convertView.getTag();
		}
		// A post with no topic id keeps its row but hides the content (INVISIBLE still takes
		// layout space) and drops the row click.
		if (TextUtils.isEmpty(sci.getTopicId())) {
			viewHolder.ll_talking.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(null);
		} else {
			viewHolder.ll_talking.setVisibility(View.VISIBLE);
			viewHolder.talking_pic.setType(1);
			viewHolder.talking_pic.setRoundRadius(14);
			String picStr = sci.getSmallImagUrl();
			// Skips the memory cache but keeps the disk cache; a failed load shows the default
			// circle image.
			Glide.with(mContext)
					.load(picStr)
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.quanzi_default)
					.into(viewHolder.talking_pic);
			viewHolder.tv_content.setText(sci.getTopicTitle());
			// Empty or "0" counts show the label text instead; for example "5" shows 5, while "0"
			// shows the comment label.
			viewHolder.tv_huifu.setText(!"".equals(sci.getCommentCount()) && !"0".equals(sci.getCommentCount()) ? sci.getCommentCount() : "评论");
			viewHolder.tv_praise.setText(!"".equals(sci.getLikeCount()) && !"0".equals(sci.getLikeCount()) ? sci.getLikeCount() : "点赞");
			viewHolder.circle_name.setText(sci.getTopicCircleTitle());
			// Status "1" means liked; any other value shows the normal icon.
			if ("1".equals(sci.getLikeStatus())) {
				viewHolder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_selected);
			} else {
				viewHolder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_normal);
			}

			
			// Updates the row first and then sends the request. For example, with likeCount "3"
			// and status "1", the count becomes "2", the status "2" and an unlike is sent;
			// otherwise the count becomes "4" and the status "1".
			OnClickListener praiseClickListener = new OnClickListener() {
				public void onClick(View view) {
					// Refreshed here because ClickPra and CancelPra read the user id from this
					// field.
					mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
					// Concatenating with "" turns a null status into "null", which falls into the
					// like branch.
					if ("1".equals("" + sci.getLikeStatus())) {
						sci.setLikeCount("" + (BasicUtil.parseCount(sci.getLikeCount()) - 1));
						viewHolder.tv_praise.setText(sci.getLikeCount());
						viewHolder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_normal);
						FieryAdapter.this.CancelPra(FieryAdapter.this.isPraiseId.get(position), sci.getTopicId());

						viewHolder.prase_flag = false;
						sci.setLikeStatus("2");
					} else {
						sci.setLikeCount("" + (BasicUtil.parseCount(sci.getLikeCount()) + 1));
						viewHolder.tv_praise.setText(sci.getLikeCount());
						viewHolder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_selected);
						FieryAdapter.this.ClickPra(sci.getTopicId());

						viewHolder.prase_flag = true;
						sci.setLikeStatus("1");
					}

				}
			};
			viewHolder.ib_praise.setOnClickListener(praiseClickListener);
			viewHolder.tv_praise.setOnClickListener(praiseClickListener);

			// Opens the popup; the post's author gets isMine false, and any other user gets true.
			viewHolder.more_t.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					isMine = true;
					mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
					if (mPersonalInfo.getUserId().equals(sci.getTopicAuthorId())) {
						isMine = false;
					}
					showtx(view, position, isMine);
				}
			});
			// Opens the local detail page, with each value URL-encoded and isZSDX=2 appended.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
					String urls = "file://" + Constants.DOWNLOAD + "/baseres/newZSDX/circle/tieZiDetail.html";
					urls += "?token=" + Uri.encode(mUserInfo.getString("token", "")) + "&readId=" + Uri.encode(sci.getTopicId())
							+ "&userid=" + Uri.encode(mPersonalInfo.getUserId()) + "&username=" + Uri.encode(mPersonalInfo.getNickName())
							+ "&isZSDX=2";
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
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must refresh.
	 */
	public void setList(ArrayList<TieziInfo> list) {
		this.sclist = list;
	}

	/**
	 * Records the row for itemsOnClick and builds a new popup on each call, anchored at the bottom
	 * centre.
	 */
	private void showtx(View view, int position, boolean isMine) {
		this.position = position;
		// 实例化SelectPicPopupWindow2
		menuWindow = new SelectPicPopupWindow2(mContext, itemsOnClick, isMine, true);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the popup first, then acts on this.position according to which button was
		// pressed.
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
				// False here means the signed-in user wrote the post, so they get a delete
				// confirmation; other users go to the report screen.
				if (!isMine) {
					dialog = new CoustomDialog(mContext);
					dialog.setMessage("确定删除这条？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");
					dialog.setListener(new CoustomDialog.OnMyClickListener() {
						@Override
						public void confirmclick() {
							// The dialog stays open until DelSC's request finishes and dismisses
							// it.
							DelSC(sclist.get(position).getTopicId());
						}

						@Override
						public void cancleclick() {
							dialog.dismiss();
						}
					});
					dialog.showAtLocation(v, Gravity.CENTER, 0, 0);

				} else {
					Intent intent = new Intent(mContext, ReportActivity.class);
					intent.putExtra("schoolchatId", sclist.get(position).getTopicId());
					intent.putExtra("schoolchatUser", sclist.get(position).getTopicAuthorId());
					// Type "2" is passed on to ReportActivity along with the post id and the
					// author id.
					intent.putExtra("type", "2");
					mContext.startActivity(intent);

				}
				break;
			}
		}

	};

	/**
	 * Builds a dialog-mode share of the post's title, content and a link carrying its topic id,
	 * then reports the outcome through the handler.
	 */
	public void share(int position) {
		final TieziInfo info = sclist.get(position);
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(null);
		oks.setTitle(info.getTopicTitle());
		oks.setText(info.getTopicContent());
		oks.setTitleUrl("http://www.portal.example/share/shareDetail_circle.html"+"?readId="+info.getTopicId());
		oks.setUrl("http://www.portal.example/share/shareDetail_circle.html"+"?readId="+info.getTopicId());
        String imageUrl = info.getSmallImagUrl();
        // With no post image, a fixed default image URL is shared.
        if (imageUrl != null && !imageUrl.equals("")) {
            oks.setImageUrl(imageUrl);
        } else {
            oks.setImageUrl("http://www.portal.example/res/ic_launcher3.png");
        }
		oks.setSite(AndroidResources.getString(R.string.app_name));
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		oks.setDialogMode();
		Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_launcher);
        String label = mContext.getResources().getString(R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");
        oks.setExecuteUrl("kakaoTalkTest://starActivity");
		// Only for Sina Weibo is the body replaced with the title followed by the detail link.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 分享到新浪微博时，正文附带详情链接
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(info.getTopicTitle()+"详情请见：http://www.portal.example/share/shareDetail_circle.html"+"?readId="+info.getTopicId());
				}
			}
		});
		// Each outcome becomes an MSG_ACTION_CCALLBACK message, with arg2 holding the action and
		// obj the platform or the error.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = throwable;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = plat;
				Bundle bundle = new Bundle();
				// Only a completed share carries the topic id, under "pasteId".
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

		// 执行图文分享
		oks.show(mContext);
	}

	// 收藏
	private void shoucang(int position) {
		// Sends a collect request with op type and object type both "01"; mPersonalInfo was
		// refreshed by the more click that opened this menu.
		String url = UrlBase.CloudUrl + "/app/collection/doCollection.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + mPersonalInfo.getUserId()
				+ "&collectionOpType=01" + "&collectionObjId=" + sclist.get(position).getTopicId()
				+ "&collectionObjType=01";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// Shows the parsed server text as a toast.
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				ToastUtil.showToast(mContext, result);
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showToast(mContext, "网络异常，请检查网络");
			}

		});
	}

	/**
	 * Sends a like (type=1) for the given post; callers in this adapter ignore the returned flag.
	 */
	private boolean ClickPra(String id) {
		message = true;
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + mPersonalInfo.getUserId() + "&pasteId="
				+ id + "&type=1";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// Success sets message true and failure sets it false.
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				message = true;
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				result = "网络异常，请检查网络";
				message = false;
			}

		});
		return message;

	}

	/**
	 * Unlike request: the same endpoint with deleteFlag=delete; only the second argument goes into
	 * the URL.
	 */
	private boolean CancelPra(String id, String scid) {
		result = "";
		message = false;
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + mPersonalInfo.getUserId() + "&pasteId="
				+ scid + "&deleteFlag=delete" + "&type=1";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				Log.d("MTAG", result + "JSON解析");
				// The flag is the reverse of ClickPra's: false on success, true on failure.
				message = false;
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				result = "网络异常，请检查网络";
				message = true;
			}

		});
		return message;

	}


	/**
	 * Deletes the user's own post on the server, then drops it from the list.
	 */
	private void DelSC(final String id) {
		result = "";
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicDeleteMine.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + mPersonalInfo.getUserId() + "&pasteId="
				+ id;
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				// Removes list entries whose topic id matches the deleted one and redraws after
				// each removal.
				for (int i = 0; i < sclist.size(); i++) {
					if (id.equals(sclist.get(i).getTopicId())) {
						sclist.remove(i);
						notifyDataSetChanged();
					}
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				// Shows whatever text success or failure stored in result, then closes the
				// confirmation dialog that started the delete.
				ToastUtil.showToast(mContext, result);
				dialog.dismiss();

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Network error text, later shown by onFinish.
				result = "网络异常，情检查网络";
			}

		});
	}


}
