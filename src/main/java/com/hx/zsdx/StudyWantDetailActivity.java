/*
 * Shows one study request post, passed as the Parcelable "info" extra, as a header row above a
 * paged list of its comments. The header is built once in createHeadView and returned by the
 * adapter at position 0, and comment rows follow from cInfos. getCommentsTask passes the list,
 * adapter and view to OperateHelper.getCommentList, ten rows per page, on first load,
 * pull-to-refresh, load-more and after a successful reply. Share, report and collect clicks go
 * through operate, which posts an operation code with the inherited user and school ids. The title
 * button finishes with RESULT_OK.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

public class StudyWantDetailActivity extends AppBaseActivity {
	private StudyInfo pInfo;
	/**
	 * Default face bitmap, used as the placeholder for the poster's head and every comment head
	 * before remote images load.
	 */
	private Bitmap avatar;

	private View headView;
	private TextView commtext;
	private ImageView commiv;
	
	/**
	 * Comment rows shown after the header; the list, adapter and view are handed together to
	 * OperateHelper.getCommentList.
	 */
	private ArrayList<CommentInfo> cInfos = new ArrayList<CommentInfo>();
	private MainMarketListView lv_comm;
	private MyAdapter myAdapter;
	
	private boolean mNetOk;

	private static final int PSIZE = 10;
	
	private final int ID_REPLY = 600;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_post_detail);

		// Must be present: createHeadView, operate and share all dereference it.
		pInfo = (StudyInfo) getIntent().getParcelableExtra("info");
		avatar = BitmapFactory.decodeResource(getResources(), R.drawable.face_default);

		initLayout();
	}

	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.source_detail);
		findViewById(R.id.collect).setVisibility(View.GONE);
		
		Button btn_right = (Button) findViewById(R.id.title_seting_btn);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.bg_btb);
		btn_right.setText(R.string.need_help);
		
		// The header is built before the adapter is attached so that position 0 has a view to
		// return.
		createHeadView();
		
		lv_comm = (MainMarketListView) findViewById(R.id.lv_comm);
		lv_comm.setneedRefresh();
		lv_comm.setDividerHeight(0);
		
	    myAdapter = new MyAdapter();
	    lv_comm.setAdapter(myAdapter);
		lv_comm.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {
			@Override
			public void onRefresh(boolean hasMore) {
				if (hasMore) {
					int scrollPage;
					// The pages already loaded are the ceiling of size / 10, and the request asks
					// for the page after that: 20 comments give page 3, and 25 comments give 3
					// then page 4.
					if (cInfos.size() % PSIZE == 0) {
						scrollPage = cInfos.size() / PSIZE;
					} else {
						scrollPage = (cInfos.size() / PSIZE) + 1;
					}
					getCommentsTask(scrollPage + 1, PSIZE);
				} else {// 刷新
					// A pull-to-refresh reloads from page 1.
					getCommentsTask(1, PSIZE);
				}
			}
		});
		
		getCommentsTask(1, PSIZE);

	}

	private void createHeadView() {
		headView = View.inflate(this, R.layout.list_item_study_request_detailhead, null);
		ImageView head = (ImageView) headView.findViewById(R.id.head);
		head.setImageBitmap(avatar);
		// The remote avatar is fetched at 90x90 only when a path exists; otherwise the default
		// face stays.
		if (!TextUtils.isEmpty(pInfo.getAvatarStr())) {
			new GetFileTask(this, head, avatar, 90, 90, false).execute(pInfo
					.getAvatarStr());
		}
		TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_title.setText(pInfo.getPostTitleStr());
		TextView tv_poster = (TextView) headView.findViewById(R.id.tv_poster);
		tv_poster.setText(pInfo.getPosterStr());
		tv_poster.setCompoundDrawablePadding(10);
		// ImageUtils maps the poster's getZW() value to a level icon drawn right of the name, 10
		// pixels away.
		Drawable right = getResources().getDrawable(ImageUtils.getLevelBitmap(pInfo.getZW()));
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		tv_poster.setCompoundDrawables(null, null, right, null);
		TextView tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_time.setText(pInfo.getPostTimeStr());
		TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
		tv_content.setText(pInfo.getPostContentStr());

		// Kept as fields so the adapter can show or hide the comment label depending on whether
		// any comments exist.
		commtext =  (TextView) headView.findViewById(R.id.commtext);
		commiv =  (ImageView) headView.findViewById(R.id.commiv);
		
		ImageView contentImg = (ImageView) headView.findViewById(R.id.contentImg);
		// The post image is fetched with no placeholder and -1 sizes only when the post has a
		// photo URL.
		if (! TextUtils.isEmpty(pInfo.getPhotoUrl())) {
			new GetFileTask(this, contentImg, null, -1, -1, false).execute(pInfo.getPhotoUrl());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The share operation (code "5") is recorded before the share dialog opens.
		case R.id.share:
			operate("5","");
			share();
			break;
		case R.id.report:
			report();
			break;
		case R.id.studycomm:
			comm();
			break;
		case R.id.collect:
			operate("2","");
			break;
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_seting_btn:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	/**
	 * A confirmation dialog; only the positive button sends the report operation (code "4").
	 */
	private void report() {
		new AlertDialog.Builder(this).setTitle("举报")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						operate("4","");
					}
				}).setNegativeButton(R.string.cancel, null)
				.setMessage("确定举报该帖子？").show();
	}
	
	private void operate(String operateType, String operateDesc) {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			PostOperation.postOperation(this, operateType , null, null, operateDesc, pInfo.getIdStr(), mReturnUserId, mSchoolId);
		} else {
			// Without network a toast appears for every operation except sharing, so offline
			// sharing is silent.
			if (!"5".equals(operateType)) {
				Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void share() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setImagePath(null);
		oks.setTitle("");
		// The shared text is a fixed prefix followed by the post title and content; the image is
		// the post photo when present, else a fixed launcher image.
		oks.setText("来自掌上大学的分享:\n\n"
				+ pInfo.getPostTitleStr() + "\n"
				+ pInfo.getPostContentStr());
		oks.setImageUrl(pInfo.getPhotoUrl());
		oks.setSite(getString(R.string.app_name));
		if (!TextUtils.isEmpty(pInfo.getPhotoUrl())) {
			oks.setImageUrl(pInfo.getPhotoUrl());
		} else {
			oks.setImageUrl("http://www.campus-app.example/share/ic_launcher3.png");
		}
		// Silent, dialog-style editing with QQ auth sharing turned off.
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		String label = getResources().getString(R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");
		oks.show(this);
		}
	
	private void comm() {
		Intent i = new Intent(this, ReplyStudyActivity.class);
		i.putExtra("postInfo", pInfo);
		i.putExtra("categoryID", mForumName);
		i.putExtra("uReturnId", mReturnUserId);
		i.putExtra("schoolId", mSchoolId);
		// The reply screen is started with ID_REPLY so onActivityResult can tell its result apart.
		startActivityForResult(i, ID_REPLY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the reply screen reloads page 1 so the new comment appears.
		if (resultCode == RESULT_OK && requestCode == ID_REPLY) {
			getCommentsTask(1, PSIZE);
		}
	}
	
	private void getCommentsTask(int scrollPage, int row) {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			OperateHelper.getCommentList(mAbHttpUtil, pInfo.getIdStr(), scrollPage, row, cInfos, myAdapter, lv_comm, this);
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
	}

	public class MyAdapter extends BaseAdapter {

		public int getCount() {
			// One extra row for the header at position 0.
			return cInfos.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			WrapView wView = null;
			// Position 0 always returns the shared header and ignores convertView; the comment
			// label is hidden when cInfos is empty.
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
				// Only views tagged with a WrapView are reused; the header is never tagged here,
				// so a recycled header is not reused as a comment row.
				if (convertView != null && convertView.getTag() != null) {
					wView = (WrapView) convertView.getTag();
				} else {
					wView = new WrapView();
					convertView = createListItem(wView);
				}
				setListItemData(position, wView);
			}

			return convertView;
		}

		private void setListItemData(int position, WrapView wView) {
			// Position is shifted by one for the header; the final comment (position == size)
			// shows the bottom image instead of the divider. With 3 comments, rows 1 and 2 get
			// dividers and row 3 gets the bottom image.
			CommentInfo cinfo = cInfos.get(position - 1);
			if (position == cInfos.size()) {
				wView.bottom.setVisibility(View.VISIBLE);
				wView.divideline.setVisibility(View.GONE);
			} else {
				wView.bottom.setVisibility(View.GONE);
				wView.divideline.setVisibility(View.VISIBLE);
			}
			wView.iv_head.setImageBitmap(avatar);
			if (!TextUtils.isEmpty(cinfo.getPath())) {
				new GetFileTask(StudyWantDetailActivity.this, wView.iv_head, avatar, 90, 90, false).execute(cinfo.getPath());
			}
			// The poster field shows the comment's user id.
			wView.tv_poster.setText(cinfo.getUserId());
			wView.tv_content.setText(cinfo.getContent());
			wView.tv_time.setText(cinfo.getPublishtime());
		}

		private View createListItem(WrapView wView) {
			View view = View.inflate(StudyWantDetailActivity.this, R.layout.list_item_study_post_detailitem, null);
			wView.divideline = ((ImageView) view.findViewById(R.id.divideline));
			wView.bottom = (ImageView) view.findViewById(R.id.bottom);
			wView.iv_head = ((ImageView) view.findViewById(R.id.iv_head));
			wView.tv_poster = ((TextView) view.findViewById(R.id.tv_poster));
			wView.tv_content = ((TextView) view.findViewById(R.id.tv_content));
			wView.tv_time = ((TextView) view.findViewById(R.id.tv_time));
			view.setTag(wView);
			return view;
		}

		/**
		 * Row holder stored as the view's tag so a recycled row skips the findViewById calls.
		 */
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
	 * Click handler that opens a rating dialog preset to the post's star score; the label follows
	 * the bar as it moves, and the OK handler takes no action.
	 */
	private final class RatingStudy implements View.OnClickListener {

		public void onClick(View v) {
			createRatingDialog();
		}
		
		private void createRatingDialog() {
			View view = View.inflate(StudyWantDetailActivity.this, R.layout.rating_dialog, null);
			final TextView star_txt = (TextView) view.findViewById(R.id.star_txt);
			star_txt.setText(pInfo.getStar() + "分");
			RatingBar rBar = (RatingBar) view.findViewById(R.id.star);
			rBar.setRating(pInfo.getStar());
			rBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					star_txt.setText(rating + "分");
				}
			});
			new AlertDialog.Builder(StudyWantDetailActivity.this)
					.setTitle("请评分")
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setNegativeButton(R.string.cancel, null)
					.setView(view).show();
		}
	}
}
