/*
 * Shows one study resource post, passed in the launching intent as a parcelable, as a header view
 * of its details above a paged comment list. The header is built once in createHeadView and served
 * as row 0 by the inner adapter; the comment rows come from cInfos, which
 * OperateHelper.getCommentList fills in pages of PSIZE. Share, report, collect and rating taps all
 * go through operate, which checks the network, stores the result in mNetOk and calls
 * PostOperation with an operation code. pInfo and avatar must be set before initLayout, because
 * the header reads both. Writing a comment opens ReplyStudyActivity, and page one is reloaded when
 * that screen returns RESULT_OK.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hx.zsdx.bean.CommentInfo;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.task.GetFileTask;
import com.hx.zsdx.task.OperateHelper;
import com.hx.zsdx.task.PostOperation;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.MainMarketListView;

import java.util.ArrayList;

/**
 * 学习资源帖子详情
 */
public class StudyPostDetailActivity extends AppBaseActivity {

	private View headView;
	private TextView commtext;
	private ImageView commiv;
	private TextView tv_star;
	/**
	 * Result of the latest network check made by operate or getCommentsTask; the collect branch
	 * reads it right after calling operate.
	 */
	private boolean mNetOk;
	private RatingBar star;
	/**
	 * Placeholder image shown in the header and in every comment row until GetFileTask loads the
	 * remote picture.
	 */
	private Bitmap avatar;
	private MainMarketListView lv_comm;
	/**
	 * Comments under the header; adapter row n shows index n-1, and the list size decides which
	 * page to request next.
	 */
	private ArrayList<CommentInfo> cInfos = new ArrayList<CommentInfo>();
	private StudyInfo pInfo;// 帖子信息
	private boolean hasCollected;
	/**
	 * The collect button's text from the layout, kept so it can be restored after uncollecting.
	 */
	private CharSequence collectLabel;
	/**
	 * Request code for the reply screen, matched again in onActivityResult.
	 */
	private final int ID_REPLY = 600;
	private static final int PSIZE = 10;// 每页显示条目数
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_post_detail);
		// Must not be null, since createHeadView and every operation dereference pInfo.
		pInfo = getIntent().getParcelableExtra("info");
		hasCollected = getIntent().getBooleanExtra("hasCollected", false);
		avatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.face_default);
		// Runs after pInfo and avatar are set, because the header uses both.
		initLayout();
	}

	@Override
	protected void initLayout() {

		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.source_detail);
		Button collectBtn = (Button) findViewById(R.id.collect);
		// Captured before the label may be switched to the uncollect text.
		collectLabel = collectBtn.getText();
		if (hasCollected)
			collectBtn.setText(R.string.post_uncollect);
		createHeadView();
		lv_comm = (MainMarketListView) findViewById(R.id.lv_comm);
		lv_comm.setneedRefresh();
		lv_comm.setDividerHeight(0);
		myAdapter = new MyAdapter();
		lv_comm.setAdapter(myAdapter);
		lv_comm.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {
			@Override
			public void onRefresh(boolean isUp) {
				if (isUp) {
					// The page count rounds up, so a partial page counts as a full one; e.g. 20
					// comments give 20 % 10 == 0, page 2, so page 3 is requested next.
					int page = cInfos.size() % PSIZE == 0 ? (cInfos.size() / PSIZE)
							: (cInfos.size() / PSIZE + 1);
					page++;
					getCommentsTask(page, PSIZE);
				} else {
					// A pull-down refresh always reloads the first page.
					getCommentsTask(1, PSIZE);
				}
			}
		});
		// Loads the first page as soon as the list is set up.
		getCommentsTask(1, PSIZE);
	}

	private void createHeadView() {
		headView = View.inflate(this, R.layout.list_item_study_post_detailhead,
				null);
		ImageView head = (ImageView) headView.findViewById(R.id.head);
		head.setImageBitmap(avatar);
		// The default avatar shows first, and a 90x90 remote image is fetched only when the post
		// has an avatar string.
		if (!TextUtils.isEmpty(pInfo.getAvatarStr()))
			new GetFileTask(this, head, avatar, 90, 90, false)
					.execute(pInfo.getAvatarStr());
		ImageView filetype = (ImageView) headView
				.findViewById(R.id.filetype);
		// The file-type icon is chosen from the attachment URL.
		filetype.setBackgroundResource(ImageUtils.getFileBitmap(pInfo.getPhotoUrl()));
		TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_title.setText(pInfo.getPostTitleStr());
		TextView tv_poster = (TextView) headView.findViewById(R.id.tv_poster);
		tv_poster.setText(pInfo.getPosterStr());
		tv_poster.setCompoundDrawablePadding(10);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set from
		// its minimum size first or the level badge would not show.
		Drawable right = getResources().getDrawable(ImageUtils.getLevelBitmap(pInfo.getZW()));
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		tv_poster.setCompoundDrawables(null, null, right, null);
		TextView tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_time.setText(pInfo.getPostTimeStr());
		TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
		tv_content.setText("简介："+pInfo.getPostContentStr());
		// Kept as fields so the adapter can hide the comment label and icon while there are no
		// comments.
		commtext = (TextView) headView.findViewById(R.id.commtext);
		commiv = (ImageView) headView.findViewById(R.id.commiv);
		// tv_star and star are handed to PostOperation along with a rating request.
		tv_star = (TextView) headView.findViewById(R.id.tv_star);
		tv_star.setText(pInfo.getStar() + "分");
		TextView downloadinfo = (TextView) headView
				.findViewById(R.id.downloadinfo);
		downloadinfo.setText(pInfo.getShareNum() + "人下载  "+pInfo.getAttachSize());
		TextView category = (TextView) headView.findViewById(R.id.category);
		category.setText(pInfo.getCategoryId());
		TextView score = (TextView) headView.findViewById(R.id.score);
		score.setText(pInfo.getScore() + "米");
		star = (RatingBar) headView.findViewById(R.id.star);
		star.setRating(pInfo.getStar());
		Button download = (Button) headView.findViewById(R.id.download);
		// The download arguments are captured once, when the header is built.
		download.setOnClickListener(new DoloadClickListener(pInfo
				.getPhotoUrl(), pInfo.getPhotoId(), pInfo.getPhotoNameStr(), pInfo.getIdStr(), pInfo.getScore()));
		Button btn_star = (Button) headView.findViewById(R.id.btn_star);
		btn_star.setOnClickListener(new RatingStudy());
	}

	/**
	 * Shows a popup at the bottom of the screen; the use_sd choice opens FileDownloadActivity with
	 * the path, name, required score, post id and user id.
	 */
	private void chooseDownloadWay(final String path, String id,
			final String name, final String postId, final int score) {
		View view = View.inflate(this, R.layout.popup_choosedownloadway, null);
		// Focusable is true so the popup takes key and touch input; an empty background drawable
		// is set so that outside touches and back can dismiss it.
		final PopupWindow pWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View use_sd = view.findViewById(R.id.use_sd);
		use_sd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyPostDetailActivity.this,
						FileDownloadActivity.class);
				intent.putExtra("filePath", path);
				intent.putExtra("fileName", name);
				intent.putExtra("score", score);
				intent.putExtra("postId", postId);
				intent.putExtra("returnUserId", mReturnUserId);
				startActivity(intent);
				// Closes the popup once the download screen has been started.
				pWindow.dismiss();
			}
		});
		View use_com = view.findViewById(R.id.use_com);
		use_com.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		pWindow.setTouchable(true);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// Share sends code 5 before opening the share sheet; operate shows no network toast
			// for this code, so sharing offline stays silent.
			operate("5", "", null, null);
			share();
			break;
		case R.id.report:
			report();
			break;
		case R.id.studycomm:
			comm();
			break;
		case R.id.collect:
			// hasCollected starts from the launching intent and flips after each request is sent,
			// so the next tap sends the opposite flag.
			if (hasCollected)
				operate("2", "N", null, null);
			else
				operate("2", "Y", null, null);
			// Collect state and label flip only when the network was up at the time of the call;
			// offline taps leave both as they were.
			if (mNetOk) {
				hasCollected = !hasCollected;
				if (hasCollected)
					((Button) v).setText(R.string.post_uncollect);
				else
					((Button) v).setText(collectLabel);
			}
			break;
		case R.id.title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for confirmation; code 4 is sent only when OK is pressed.
	 */
	private void report() {
		new AlertDialog.Builder(this)
				.setTitle("举报")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								operate("4", "", null, null);
							}
						}).setNegativeButton(R.string.cancel, null)
				.setMessage("确定举报该帖子？").show();
	}

	/**
	 * Codes used here: 2 collect with "Y"/"N" in score, 3 rating with the rating text, 4 report, 5
	 * share; tv_star and star are non-null only for ratings.
	 */
	private void operate(String op, String score, TextView tv_star,
			RatingBar star) {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			PostOperation.postOperation(this, op, tv_star, star, score,
					pInfo.getIdStr(), mReturnUserId, mSchoolId);
		} else {
			// Every code except 5 shows a network error toast when offline.
			if (!("5".equals(op))) {
				Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Builds a one-key share dialog whose text joins the app prefix, the post title and its
	 * content; the post's photo URL is the image, or a fixed app icon when that URL is empty.
	 */
	private void share() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(null);
		oks.setTitle("");
		oks.setText("来自掌上大学的分享:\n\n"+pInfo.getPostTitleStr()+"\n"+pInfo.getPostContentStr());
		if (!TextUtils.isEmpty(pInfo.getPhotoUrl())) {
			oks.setImageUrl(pInfo.getPhotoUrl());
		}else{
			oks.setImageUrl("http://www.campus-app.example:18001/portal/ic_launcher.png");
		}
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		oks.setDialogMode();
		BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		getResources().getString(R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");
		oks.show(this);
	}

	/** 发表评论 */

	private void comm() {
		// The reply screen gets the whole post and the caller's forum, user and school ids, and is
		// started with ID_REPLY.
		Intent intent = new Intent(this, ReplyStudyActivity.class);
		intent.putExtra("postInfo", pInfo);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, ID_REPLY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply reloads the comments, starting from page 1.
		if (resultCode == RESULT_OK && requestCode == ID_REPLY) {
			getCommentsTask(1, PSIZE);
		}
	}

	/**
	 * Passes the same cInfos, adapter and list view the screen displays, so the helper works on
	 * the list the adapter reads.
	 */
	private void getCommentsTask(int scrollPage, int row) {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			OperateHelper.getCommentList(mAbHttpUtil, pInfo.getIdStr(),
					scrollPage, row, cInfos, myAdapter, lv_comm, this);
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header; with no comments the count is 1 and only the header
			// shows.
			return cInfos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 always returns the single headView and ignores convertView.
			if (position == 0) {
				convertView = headView;
				if (cInfos.size() > 0) {
					commtext.setVisibility(View.VISIBLE);
					commiv.setVisibility(View.VISIBLE);
				} else {
					commtext.setVisibility(View.GONE);
					commiv.setVisibility(View.GONE);
				}
			} else {
				WrapView wView = null;
				// headView has no tag, so a recycled header fails this check and a new comment row
				// is inflated instead of reusing it.
				if (convertView == null || convertView.getTag() == null) {
					wView = new WrapView();
					convertView = createListItem(wView);
				} else {
					wView = (WrapView) convertView.getTag();
				}
				setListItemData(position, wView);
			}
			return convertView;
		}

		private void setListItemData(int position, WrapView wView) {
			// Shifted by one because row 0 is the header.
			CommentInfo cinfo = cInfos.get(position - 1);
			// 设置分割线
			if (position == cInfos.size()) {
				wView.bottom.setVisibility(View.VISIBLE);
				wView.divideline.setVisibility(View.GONE);
			} else {
				wView.bottom.setVisibility(View.GONE);
				wView.divideline.setVisibility(View.VISIBLE);
			}
			// 头像
			wView.iv_head.setImageBitmap(avatar);
			if (!TextUtils.isEmpty(cinfo.getPath()))
				new GetFileTask(StudyPostDetailActivity.this, wView.iv_head,
						avatar, 90, 90, false).execute(cinfo.getPath());

			wView.tv_poster.setText(cinfo.getUserId());
			wView.tv_content.setText(cinfo.getContent());
			wView.tv_time.setText(cinfo.getPublishtime());
		}

		private View createListItem(WrapView wView) {

			View view = View.inflate(StudyPostDetailActivity.this,
					R.layout.list_item_study_post_detailitem, null);
			// 设置分割线
			wView.divideline = (ImageView) view.findViewById(R.id.divideline);
			wView.bottom = (ImageView) view.findViewById(R.id.bottom);
			wView.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			wView.tv_poster = (TextView) view.findViewById(R.id.tv_poster);
			wView.tv_content = (TextView) view.findViewById(R.id.tv_content);
			wView.tv_time = (TextView) view.findViewById(R.id.tv_time);
			// 缓存索引

			view.setTag(wView);

			return view;
		}

		private class WrapView {
			public ImageView divideline;
			public ImageView bottom;
			public ImageView iv_head;
			public TextView tv_poster;
			public TextView tv_content;
			public TextView tv_time;
		}
	}

	/**
	 * Holds the download arguments and opens the download-way popup with them on click.
	 */
	private class DoloadClickListener implements View.OnClickListener {
		private String path, id, name;
		private String postId;
		private int score;

		public DoloadClickListener(String path, String id, String name,
				String postId, int score) {
			this.path = path;
			this.id = id;
			this.name = name;
			this.postId = postId;
			this.score = score;
		}

		@Override
		public void onClick(View v) {
			chooseDownloadWay(path, id, name, postId, score);
		}
	}

	/**
	 * Opens a dialog for rating the resource.
	 */
	private final class RatingStudy implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			createRatingDialog();
		}

		private void createRatingDialog() {
			View view = View.inflate(StudyPostDetailActivity.this,
					R.layout.rating_dialog, null);
			final TextView star_txt = (TextView) view
					.findViewById(R.id.star_txt);
			// The label starts from the header rating bar, while the dialog bar starts from the
			// post's star value.
			star_txt.setText(star.getRating() + "分");
			final RatingBar rBar = (RatingBar) view.findViewById(R.id.star);
			rBar.setRating(pInfo.getStar());
			rBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// Keeps the label in step with the bar as the user drags it.
					star_txt.setText(rating + "分");
				}
			});
			new AlertDialog.Builder(StudyPostDetailActivity.this)
					.setTitle("请评分")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The rating is sent as text, e.g. 3.5f becomes "3.5", with
									// the header views passed along.
									operate("3", "" + rBar.getRating(),
											tv_star, star);
								}
							}).setNegativeButton(R.string.cancel, null)
					.setView(view).show();
		}
	}
}
