/*
 * Shows a list of saved reading items, each row with a rounded image loaded by Glide, a title, a
 * comment count and a like count; tapping a row opens a local detail page in HWebActivity. The
 * like button updates the row at once and then sends an HTTP GET; if the request fails,
 * revertPraise rolls the change back. The "more" button opens a popup menu through showtx, which
 * stores the row index in the shared position field; itemsOnClick then reads that field to
 * collect, share, delete or report the item. Share outcomes are posted to the Handler given to the
 * constructor. All request callbacks write the single result field.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.hx.zsdx.ShoucangActivity;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.ReadInfo;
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

public class ShoucangReadAdapter extends BaseAdapter {
	private Activity mContext;
	private static String TAG = "TalkingAdapter";
	private HomeFragment.onSlideListener listener;
	private SchoolChatsListViewAdapter listadapter;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Both maps are keyed by row position, and getView resets them each time a row is bound, so
	 * the like state of a position always starts as false with an empty id.
	 */
	private Map<Integer, Boolean> ispraise = new HashMap<Integer, Boolean>();// 是否点赞
	private Map<Integer, String> isPraiseId = new HashMap<Integer, String>();// 点赞ID
	boolean flag = true;
	private boolean isMine = false;

	/**
	 * Shared by every request callback: onSuccess or onFailure writes it and onFinish reads it, so
	 * overlapping requests write the same field.
	 */
	private String result = "";
	/**
	 * Set by the ClickPra and CancelPra callbacks and returned by those methods.
	 */
	private boolean message;

	private ArrayList<ReadInfo> sclist;
	/**
	 * Row index of the last "more" button pressed; showtx writes it and the menu handler reads it,
	 * so menu actions apply to that row.
	 */
	private int position;
	private PersonalInfo mPersonalInfo;

	private final SparseBooleanArray mCollapsedStatus;
	private Handler handler;

	SharedPreferences mUserInfo;

	private SchoolChatsGridViewAdapter gridadapter;

	private SelectPicPopupWindow2 menuWindow;
	private CoustomDialog dialog;

	/**
	 * The token and userId sent in every request URL come from the private "userinfo" preferences,
	 * the HTTP timeout is 10000 ms, and the personal info is read once here, so later user changes
	 * are not seen by this adapter.
	 */
	public ShoucangReadAdapter(Activity context, ArrayList<ReadInfo> sclist,
			boolean isMine, Handler handler) {
		this.mContext = context;
		this.sclist = sclist;
		mUserInfo = mContext.getSharedPreferences("userinfo",
				context.MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(10000);
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		mCollapsedStatus = new SparseBooleanArray();
		this.isMine = isMine;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return sclist.size();
	}

	/**
	 * Clears the list object the caller passed in, because the adapter keeps that reference rather
	 * than a copy.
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
	public long getItemId(final int position) {
		return position;
	}

	static class ViewHolder {
		public TextView circle_name;

		private TextView tv_content, tv_huifu, tv_del, tv_report;
		private PraiseWidget tv_PraiseWidget;
		private TextView tv_praise;
		private boolean prase_flag;
		public ZQImageViewRoundOval talking_pic;
		private ImageButton ib_praise, ib_huifu, more_t, btn_del, ib_report;
		private MyListView lv_mchildlist;
	}

	private static final int MSG_TOAST = 1;
	/**
	 * Used as the message code for share results; arg1 is 1 on complete, 2 on error and 3 on
	 * cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReadInfo sci = sclist.get(position);
		ispraise.put(position, false);
		isPraiseId.put(position, "");
		final ViewHolder viewHolder;
		// Inflates and looks up the child views only when there is no recycled row; the holder
		// stored in the tag lets recycled rows skip findViewById.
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
			viewHolder.btn_del = (ImageButton) convertView.findViewById(R.id.ib_del);
			viewHolder.ib_report = (ImageButton) convertView
					.findViewById(R.id.ib_report);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.talking_pic.setType(1);
		viewHolder.talking_pic.setRoundRadius(14);
		// Skips the memory cache but keeps everything in the disk cache; a failed load shows
		// quanzi_default.
		Glide.with(mContext).load(sci.getImgurls())
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.quanzi_default)
				.into(viewHolder.talking_pic);
		viewHolder.tv_content.setText(sci.getTitle());
		// A count of "0" shows the label text instead of the number, so "0" shows "评论" and "12"
		// shows "12"; the like count below works the same way.
		viewHolder.tv_huifu.setText("0".equals(sci.getCommentcount()) ? "评论"
				: sci.getCommentcount());
		viewHolder.tv_praise.setText("0".equals(sci.getLikecount()) ? "点赞"
				: sci.getLikecount());
		// Concatenating with "" compares the status as text whatever type the getter returns; only
		// "1" counts as liked, so "2" or null shows the normal icon.
		if ("1".equals("" + sci.getLikeStatus())) {
			viewHolder.ib_praise
					.setImageResource(R.drawable.schoolchat_shoucang_selected);
		} else {
			viewHolder.ib_praise
					.setImageResource(R.drawable.schoolchat_shoucang_normal);
		}

		viewHolder.circle_name.setVisibility(View.GONE);
		
		// Listeners are set again on every bind so that a recycled view acts on the row it
		// currently shows.
		viewHolder.more_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showtx(v, position);
			}
		});

		// The same listener handles taps on both the icon and the count text.
		View.OnClickListener praiseClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a liked row with count "5" becomes "4" with status "2" and sends
				// CancelPra; if that request fails, revertPraise(id, true) restores "5" and status
				// "1".
				if ("1".equals("" + sci.getLikeStatus())) {
					// The count and icon change before the request is sent; a failed request
					// rolls them back. An empty like count counts as zero.
					sci.setLikecount(""
							+ (BasicUtil.parseCount(sci.getLikecount()) - 1));
					viewHolder.tv_praise.setText(sci.getLikecount());
					viewHolder.ib_praise
							.setImageResource(R.drawable.schoolchat_shoucang_normal);

					CancelPra(isPraiseId.get(position), sci.getCollectionid());
					viewHolder.prase_flag = false;
					sci.setLikeStatus("2");
				} else {
					sci.setLikecount(""
							+ (BasicUtil.parseCount(sci.getLikecount()) + 1));
					viewHolder.tv_praise.setText(sci.getLikecount());
					viewHolder.ib_praise
							.setImageResource(R.drawable.schoolchat_shoucang_selected);
					ClickPra(sci.getCollectionid());
					viewHolder.prase_flag = true;
					sci.setLikeStatus("1");
				}

			}
		};
		viewHolder.ib_praise.setOnClickListener(praiseClickListener);
		viewHolder.tv_praise.setOnClickListener(praiseClickListener);

		// Opens the detail page from the downloaded resources folder; only the nickname is
		// URL-encoded, and the token and ids go into the query as they are.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String urls = "file://" + Constants.DOWNLOAD
						+ "/baseres/newZSDX/find/findDetail.html";

				urls += "?token=" + mUserInfo.getString("token", "") + "&readId="
						+ sci.getCollectionid() + "&userid="
						+ mPersonalInfo.getUserId() + "&username="
						+ Uri.encode(mPersonalInfo.getNickName()) + "&isZSDX=2";
				Intent in = new Intent(mContext, HWebActivity.class);
				in.putExtra("URL", urls);
				in.putExtra("", 1);
				mContext.startActivity(in);
			}
		});
		return convertView;
	}

	/**
	 * 替换现有数据集合
	 * 
	 * @param sclist
	 */
	public void setList(ArrayList<ReadInfo> sclist) {
		this.sclist = sclist;
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before the action runs, and every case acts on the position
			// field, not on the clicked view.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo2: {
				shoucang(position);
				break;
			}
			case R.id.btn_pick_photo2: {
				share(position);
				break;
			}
			case R.id.mine_delete:
				// The owner gets a confirmation dialog that deletes the item; anyone else is sent
				// to ReportActivity with the item id and its creator's user id. Each branch ends
				// with its own break, so control never falls through to default.
				if (isMine) {// 显示是否删除该条
					dialog = new CoustomDialog(mContext);
					dialog.setMessage("确定删除这条？");
					dialog.setPositiveButtonText("确认");
					dialog.setNegativeButtonText("取消");// 设置两个按钮点击事件
					dialog.setListener(new CoustomDialog.OnMyClickListener() {

						@Override
						public void confirmclick() {

							// The item is looked up again when the user confirms, using the
							// position field at that moment.
							DelSC(sclist.get(position).getCollectionid());// 删除
							dialog.dismiss();
						}

						@Override
						public void cancleclick() {
							dialog.dismiss();
						}
					});
					dialog.showAtLocation(v, Gravity.CENTER,
							0, 0);
					break;
				} else {
					Intent intent = new Intent(mContext, ReportActivity.class);
					intent.putExtra("schoolchatId", sclist.get(position)
							.getCollectionid());
					intent.putExtra("schoolchatUser", sclist.get(position)
							.getCreateuserid());
					mContext.startActivity(intent);
					break;
				}
			default:
				break;
			}
		}

	};

	/**
	 * 显示操作菜单的方法
	 * 
	 * @param v
	 * @param position
	 */
	private void showtx(View v, int position) {

		// The index must be stored before the popup appears, because itemsOnClick reads the field
		// later; a new popup is built for each press.
		this.position = position;
		menuWindow = new SelectPicPopupWindow2(mContext, itemsOnClick, false,
				false);
		// 显示窗口
		menuWindow.showAtLocation(v, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/*
	 * *分享
	 */
	public void share(int position) {
		// Builds a one-key share for the row: the title and title link point to the public share
		// page for this readId, the text is the item content, and the image is the item image or a
		// launcher image when the URL is null or empty.
		final ReadInfo info = sclist.get(position);
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(null);
		// title标题
		oks.setTitle(info.getTitle());
		// text是分享文本
		oks.setText(info.getContent());
		// 标题链接
		oks.setTitleUrl("http://www.campus.example/zsdx_share/shareDetail_find.html?readId="
				+ info.getCollectionid());
		// 分享链接
		oks.setUrl("http://www.campus.example/zsdx_share/shareDetail_find.html?readId="
				+ info.getCollectionid());

		String imageUrl = info.getImgurls();
		if (imageUrl != null && !imageUrl.equals("")) {
			oks.setImageUrl(imageUrl);
		} else {
			oks.setImageUrl("http://www.campus.example/zsdxpt/ic_launcher3.png");
		}
		// site是分享此内容的网站名称
		oks.setSite(AndroidResources.getString(R.string.app_name));
		// Silent mode with dialog display; the QQ auth path and SSO authorization are both turned
		// off.
		oks.setSilent(true);


		oks.setShareFromQQAuthSupport(false);
		oks.setDialogMode();

		BitmapFactory.decodeResource(
				mContext.getResources(),
				R.drawable.ic_launcher);
		mContext.getResources().getString(
				R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");
		// For Sina Weibo only, the text is replaced with the title followed by the share link;
		// other platforms keep the content text.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(info.getTitle()
							+ "详情请见：http://www.campus.example/zsdx_share/shareDetail_find.html?readId="
							+ info.getCollectionid());
				}
			}
		});
		// Every outcome is forwarded to the handler as MSG_ACTION_CCALLBACK with arg2 set to the
		// action. On error obj carries the Throwable; otherwise it carries the platform. A
		// completed share also adds pasteId and type "5" in the data bundle.
		oks.setCallback(new PlatformActionListener() {
			public void onError(Platform platform, int action,
					Throwable t) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = platform;
				Bundle bundle = new Bundle();
				bundle.putString("pasteId", info.getCollectionid());
				bundle.putString("type", "5");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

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

	private void shoucang(int position) {

		// Requests a collect of the selected row; the toast in onFinish shows either the parsed
		// server message or the network error text.
		String url = UrlBase.CloudUrl + "/app/collection/doCollection.action?"
				+ "token=" + mUserInfo.getString("token", "") + "&userId="
				+ mUserInfo.getString("userId", "")
				+ "&collectionOpType=01&collectionObjId="
				+ sclist.get(position).getCollectionid()
				+ "&collectionObjType=01";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "网络异常，请检查网络";
			}

			// The toast shows the result of this request.
			@Override
			public void onFinish() {
				ToastUtil.showToast(mContext, result);
			}

			@Override
			public void onStart() {

			}
		});

	}


	/**
	 * Undoes an optimistic like change for every item with this id: liked=false after a failed
	 * like turns "6" into "5" with status "2", and liked=true adds one back. A null id matches
	 * nothing, but the list still refreshes and the network toast still shows.
	 */
	private void revertPraise(String readId, boolean liked) {
		for (ReadInfo info : sclist) {
			if (readId != null && readId.equals(info.getCollectionid())) {
				info.setLikeStatus(liked ? "1" : "2");
				info.setLikecount("" + (BasicUtil.parseCount(info.getLikecount()) + (liked ? 1 : -1)));
			}
		}
		notifyDataSetChanged();
		ToastUtil.showToast(mContext, "网络异常，请检查网络");
	}

	/**
	 * Sends the like request (type=2) for the given read id.
	 */
	private boolean ClickPra(final String id) {
		message = true;
		String url = UrlBase.CloudUrl + "/app/inter/appRead/operatingReadPosts.action?"
				+ "token=" + mUserInfo.getString("token", "") + "&readId="
				+ id + "&userid=" + mPersonalInfo.getUserId() + "&type=2";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "fail";
				message = false;
				// Rolls back the like made before the request: one is subtracted from the count
				// and the status becomes "2".
				revertPraise(id, false);
			}

			@Override
			public void onFinish() {
				// Only a parsed result of exactly "success" sets message to true; after a failure
				// result is "fail", so message is false.
				if ("success".equals(result)) {
					message = true;
				} else {
					message = false;
				}
			}

			@Override
			public void onStart() {

			}
		});
		return message;
	}

	private boolean CancelPra(String id, final String scid) {

		// Clears result and message first so that a value left by an earlier request is not read
		// as this request's outcome.
		result = "";
		message = false;
		// Uses the same endpoint as a like, with deleteFlag=delete added; the read id comes from
		// scid.
		String url = UrlBase.CloudUrl + "/app/inter/appRead/operatingReadPosts.action?"
				+ "token=" + mUserInfo.getString("token", "") + "&readId="
				+ scid + "&userid=" + mPersonalInfo.getUserId()
				+ "&type=2&deleteFlag=delete";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				Log.d("MTAG", result + "JSON解析");
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				result = "fail";
				// Restores the liked state, adding one back to the count and setting the status to
				// "1".
				revertPraise(scid, true);
			}

			@Override
			public void onFinish() {
				// Here message is the reverse of success: false after a successful cancel, true
				// otherwise.
				if ("success".equals(result)) {
					message = false;
				} else {
					message = true;
				}
			}

			@Override
			public void onStart() {

			}
		});
		return message;
	}
	
	private void DelSC(final String id) {

		result = "";
		// Deletes the saved item with type=6 and deleteFlag=delete; the toast in onFinish shows
		// the parsed message or the network error text.
		String url = UrlBase.CloudUrl +  "/app/inter/appRead/operatingReadPosts.action?"
				+ "token=" + mUserInfo.getString("token", "") + "&readId="
				+ id + "&userid=" + mPersonalInfo.getUserId()
				+ "&type=6&deleteFlag=delete";
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJson(content, mContext);
				// The success check is part of the loop condition, so nothing is removed unless
				// the parsed result is exactly "成功". Each removal tells the hosting activity to
				// decrease its count, which requires that the adapter's Activity be a
				// ShoucangActivity.
				for(int i = 0; "成功".equals(result) && i < sclist.size(); i++) {
					if(sclist.get(i).getCollectionid().equals(id)) {
						sclist.remove(i);
						((ShoucangActivity)mContext).delNum(false);
						notifyDataSetChanged();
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
				ToastUtil.showToast(mContext, result);
			}

			@Override
			public void onStart() {

			}
		});
	}
}
