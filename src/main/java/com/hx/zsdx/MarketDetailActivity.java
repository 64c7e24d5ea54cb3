/*
 * Shows one market post passed in under the "info" extra: the header, text fields and a
 * placeholder image are filled from it at once, and the full detail is then requested from the
 * server. If the response carries photo URLs, the placeholder is swapped for a ViewPager. Each URL
 * gets one page in linearLayouts, which VpAdapter serves, and its own GetFileTask download. If the
 * current user posted a type "Z" post, a header button asks for confirmation and sends a mark-sold
 * request; success changes pInfo's type to "H". The back button, the back image and the Back key
 * each return pInfo through setResult, so the caller sees such changes.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MarketDetailActivity extends AppBaseActivity {

	private Bitmap img_d;
	private ImageView iv_photo;
	private PostInfo pInfo;

	private ViewPager vPager; // 页卡内容
	/**
	 * One centred page per photo path, in the order the paths appear in the URL string.
	 * downloadImage fills it and VpAdapter reads it.
	 */
	private ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();

	// 表示是否是自己发的一条信息。
	boolean mypost = false;

	Button btn_left_arrow;
	Button btn_right_arrow;

	/**
	 * Header button, shown only when the user is viewing their own type "Z" post. It is hidden
	 * after a successful mark-sold or when the detail response rules it out.
	 */
	private LinearLayout right_btn = null;
	private TextView text_right = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_detail);

		Intent intent = getIntent();
		// initLayout reads pInfo straight away, so the activity depends on this extra being
		// present.
		pInfo = intent.getParcelableExtra("info");

		// 检查此信息是否是当前用户发布的。
		if (mReturnUserId.equals(pInfo.getPublishId()))
			mypost = true;

		// mypost must be decided before initLayout, which uses it to choose whether the header
		// button is visible.
		initLayout();
	}

	@Override
	protected void initLayout() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);

		// 增加返回按钮
		ImageView img_back = (ImageView) findViewById(R.id.img_back);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.marketdetail));
		// finish this acitvity
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result carries pInfo so the caller gets any infoType change made by marking
				// the post sold.
				Intent intent = new Intent();
				intent.putExtra("pInfo", pInfo);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// 增加返回按钮
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("pInfo", pInfo);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// 添加设置已售出的按钮。
		right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_right);
		text_right.setText(R.string.ind_edit);
		// The text first set to ind_edit only survives while hidden; a visible button always reads
		// "sold".
		if (!mypost || !"Z".equals(pInfo.getinfoType())) {
			right_btn.setVisibility(View.GONE);
		}
		else {
			text_right.setText(R.string.sold);
		}

		// Lets the anonymous listener call sold() on the activity without qualifying this.
		final MarketDetailActivity self = this;

		right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				self.sold();
			}
		});

		btn_left_arrow = (Button) findViewById(R.id.btn_left_arrow);
		btn_right_arrow = (Button) findViewById(R.id.btn_right_arrow);

		RadioButton btn_comm = (RadioButton) findViewById(R.id.btn_comm);
		// The empty-string prefix turns the numeric reply count into text for the button label.
		btn_comm.setText("" + pInfo.getReplyNum());

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(pInfo.getPostTitleStr());

		TextView tv_poster = (TextView) findViewById(R.id.tv_poster);
		tv_poster.setText(getString(R.string.sender) + ": "
				+ pInfo.getPosterStr());

		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(pInfo.getPostTimeStr());

		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// Type "Q" gets its own placeholder and every other type falls back to nophoto_z. The
		// placeholder stays unless the detail response reports a photo URL.
		if ("Q".equals(pInfo.getinfoType())) {
			iv_photo.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.nophoto_q));
		} else if ("Z".equals(pInfo.getinfoType())) {
			iv_photo.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.nophoto_z));
		} else {
			iv_photo.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.nophoto_z));
		}

		vPager = (ViewPager) findViewById(R.id.vp);

		// The request returns at once. The fields below are filled from the intent's copy of
		// pInfo, and the callback later adjusts the header button and photo area.
		getMarketInfoDetail();

		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(pInfo.getPrice() + "");

		TextView tv_newlevel = (TextView) findViewById(R.id.tv_newlevel);
		tv_newlevel.setText( " " + pInfo.getnewLevel());

		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText( " " + pInfo.getPostContentStr());

		Button btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_phone.setText(pInfo.getphone());
	}

	/**
	 * Splits the stored photo string on ';'; for example "a.jpg;b.jpg" yields two pages, starts
	 * two GetFileTasks and shows the right arrow. Each page holds one ImageView that the task
	 * fills once its download finishes.
	 */
	protected void downloadImage(String path) {

		String[] tempPath = path.split(";");

		if (tempPath != null) {
			for (String temp : tempPath) {
				LinearLayout lView = new LinearLayout(this);
				lView.setGravity(Gravity.CENTER);
				ImageView iView = new ImageView(this);
				iView.setAdjustViewBounds(true);
				iView.setBackgroundDrawable(new BitmapDrawable(img_d));

				lView.addView(iView);

				linearLayouts.add(lView);

				// 开多个线程下载不同的图片。
				new GetFileTask(this, iView).execute(temp);

			}

			// Only the right arrow is needed on the first page; the page listener manages both
			// arrows after that.
			if( tempPath.length > 1 )
				btn_right_arrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches the detail buttons by view id; any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_arrow:
			leftarrow();
			break;
		case R.id.btn_right_arrow:
			rightarrow();
			break;
		case R.id.btn_phone:
			phone();
			break;
		case R.id.btn_sms:
			sms();
			break;
		case R.id.btn_share:
			share();
			break;
		case R.id.btn_comm:
			gotoCommListActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result but still returns the default handling, so Back goes on to finish the
		// activity as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("pInfo", pInfo);
			setResult(Activity.RESULT_OK, intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Moves one page back with animation. It acts only when the pager is visible, has more than
	 * one page and is not already on page 0.
	 */
	protected void leftarrow() {
		if (vPager != null && vPager.isShown()) {
			if (vPager.getAdapter().getCount() > 1) {
				if (vPager.getCurrentItem() > 0) {
					vPager.setCurrentItem(vPager.getCurrentItem() - 1, true);
				}
			}
		}
	}

	protected void rightarrow() {
		if (vPager != null && vPager.isShown()) {
			if (vPager.getAdapter().getCount() > 1) {
				// The last index is count - 1; with 3 pages, moving right is allowed only from
				// pages 0 and 1.
				if (vPager.getCurrentItem() < vPager.getAdapter().getCount() - 1) {
					vPager.setCurrentItem(vPager.getCurrentItem() + 1, true);
				}
			}
		}
	}

	/**
	 * Asks for confirmation first. The OK handler checks ownership and type "Z" again, so a post
	 * already changed to "H" is not sent a second time.
	 */
	protected void sold() {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_info)
				.setMessage(R.string.setsold)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (mypost && "Z".equals(pInfo.getinfoType()))
									markSoldTask();
							}

						}).setNegativeButton(R.string.cancel, null).show();

		dialog.show();
	}

	/**
	 * Builds share text from the title, condition, price with currency, phone and content. It uses
	 * the post's photo URL as the image, or a fixed launcher icon URL when that is empty.
	 */
	private void share() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setImagePath(null);
		oks.setTitle("");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getString(R.string.sharezsdx) + ":\n\n"
				+ pInfo.getpostTitleStr() + "\n" + pInfo.getnewLevel() + "\n"
				+ pInfo.getPrice() + getString(R.string.yuan) + "\n" + getString(R.string.phonenum) + ":"
				+ pInfo.getphone() + "\n" + pInfo.getPostContentStr());

		if (!TextUtils.isEmpty(pInfo.getPhotoUrl())) {
			oks.setImageUrl(pInfo.getPhotoUrl());
		} else {
			oks.setImageUrl("http://www.app-host.example:18001/share/ic_launcher.png");
		}
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));

		// 是否直接分享（true则直接分享）
		oks.setSilent(true);
		// 如果是QQ分享，默认打开的是QQ空间，如果想支持分享到QQ好友，那么将此方法设置为false
		oks.setShareFromQQAuthSupport(false);
		// 是否要弹分享菜单
		oks.setDialogMode();

		Bitmap wxLogoPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		String mywxUrl = getResources().getString(R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		// 启动分享GUI
		oks.show(this);

	}

	/**
	 * Opens the reply list, passing the forum name, user id, school id and the whole post.
	 */
	protected void gotoCommListActivity() {
		Intent intent = new Intent(this, ReplyMarketListActivity.class);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		intent.putExtra("info", pInfo);
		startActivity(intent);
	}

	protected void sms() {
		// The smsto: URI only opens a message composer addressed to the poster's phone; nothing is
		// sent automatically.
		Uri uri = Uri.parse("smsto:" + pInfo.getphone());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(intent);
	}

	protected void phone() {
		// ACTION_DIAL only fills in the dialer, so the user must still place the call.
		Intent phoneIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:" + pInfo.getphone()));
		startActivity(phoneIntent);
	}

	/**
	 * 发起标记已售出操作
	 */
	private void markSoldTask() {
		// Network is checked first; when offline, only a toast is shown and no request is made.
		this.mNetOk = HttpUtils.networkIsAvailable(this);
		if (!mNetOk) {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		} else {
			String urlExtra = Constants.URL_SETSOLD;
			try {
				// The post id is URL-encoded before substitution, while the user id is inserted as
				// it is.
				urlExtra = urlExtra.replace("{id}",
						URLEncoder.encode(pInfo.getIdStr(), "UTF-8"));
				urlExtra = urlExtra.replace("{userId}", mReturnUserId);

				// A progress dialog covers the request from start to finish. A body containing
				// "SUCCESS" counts as success; failures change nothing.
				mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (content != null && content.contains("SUCCESS")) {
							// Changing the type to "H" makes the OK handler in sold() skip any
							// later request and is returned to the caller through pInfo.
							pInfo.setinfoType("H");
							right_btn.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onStart() {
						startProgressDialog();
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void getMarketInfoDetail() {
		this.mNetOk = HttpUtils.networkIsAvailable(this);
		if (mNetOk) {
			// Fills the detail URL template with request type "T", the encoded post id and the
			// user id.
			String urlExtra = Constants.URL_INFODETAIL;
			try {
				urlExtra = urlExtra.replace("{reqtype}",
						URLEncoder.encode("T", "UTF-8"));
				urlExtra = urlExtra.replace("{id}",
						URLEncoder.encode(pInfo.getIdStr(), "UTF-8"));
				urlExtra = urlExtra.replace("{userId}", mReturnUserId);

				mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Responses no longer than RETURN_LEN are ignored, and so is a parse that
						// returns null.
						if (content.length() > RETURN_LEN) {
							if (AppBaseActivity.parseDetailInfo(content, pInfo) != null) {
								// 判断是否是自己发的帖子。
								if (mypost
										&& "Z".equals(pInfo.getinfoType().trim())) {
									// The user's own type "Z" post keeps the button but relabels
									// it; in every other case it is hidden.
									text_right.setText("已售");
								} else {
									right_btn.setVisibility(View.GONE);
								}

								// The pager replaces the placeholder image only when the detail
								// reports a non-empty photo URL.
								if (!TextUtils.isEmpty(pInfo.getPhotoUrl())) {
									iv_photo.setVisibility(View.GONE);
									vPager.setVisibility(View.VISIBLE);

									vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										// 页卡切换后
										@Override
										public void onPageSelected(int position) {
											Log.d("vPager.getCurrentItem()", ""
													+ vPager
															.getCurrentItem());
											// First page hides the left arrow, last page hides the
											// right one, and any middle page shows both.
											if (position == 0) {
												btn_left_arrow
														.setVisibility(View.GONE);
												btn_right_arrow
														.setVisibility(View.VISIBLE);
											} else if (position == vPager
													.getAdapter().getCount() - 1) {
												btn_right_arrow
														.setVisibility(View.GONE);
												btn_left_arrow
														.setVisibility(View.VISIBLE);
											} else {
												btn_right_arrow
														.setVisibility(View.VISIBLE);
												btn_left_arrow
														.setVisibility(View.VISIBLE);
											}
										}

										// 页卡切换中
										@Override
										public void onPageScrolled(
												int arg0,
												float arg1,
												int arg2) {
										}

										// 页卡切换前
										@Override
										public void onPageScrollStateChanged(
												int arg0) {
										}
									});

									// 下载图片可能要花点时间，交给子线程处理吧。
									downloadImage(pInfo.getPhotoUrl());
									// The adapter is set after downloadImage, so linearLayouts
									// already holds every page when the pager first asks for the
									// count.
									vPager.setAdapter(new VpAdapter());
								}

							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});

			} catch (UnsupportedEncodingException e) {

				// 创建原始流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The encoding error's stack trace is captured as text, cut to 5000 characters and
				// stored through ErrorInfoUtil.
				e.printStackTrace(new PrintStream(baos)); // 把堆栈信息写到流

				// 得到堆栈信息,根据实际情况,记录信息
				String exception = baos.toString();

				if (exception.length() > 5000)
					exception = exception.substring(0, 5000);

				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}

		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Serves the prebuilt layouts as pages. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity.
	 */
	private class VpAdapter extends PagerAdapter {

		// 获取当前窗体界面数
		public int getCount() {
			return linearLayouts.size();
		}

		// 断是否由对象生成界面
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 销毁一个页卡(即ViewPager的一个item)
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached and stays in the list, so the same page can be added again
			// later.
			container.removeView(linearLayouts.get(position));
		}

		// 初始化一个页卡
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(linearLayouts.get(position),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			return linearLayouts.get(position);
		}
	}

	/**
	 * doInBackground downloads the file and keeps the result of FileUtil.downloadFile in
	 * mFileString. It then returns the URL unchanged, which onPostExecute hands to ImageLoader for
	 * display.
	 */
	private class GetFileTask extends AsyncTask<String, Void, String> {

		private String mFileString;
		private Context context;
		private ImageView photoViews;

		public GetFileTask(Context context, ImageView photoView) {
			this.context = context;
			this.photoViews = photoView;
		}

		@Override
		protected void onPostExecute(String result) {

			if (!TextUtils.isEmpty(result) && photoViews != null) {
				ImageLoader.getInstance().displayImage(result, photoViews,
						ImageLoaderOptions.options);
				// A tap on the image opens the downloaded local file rather than the URL.
				photoViews.setOnClickListener(new FileViewListen(mFileString));
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Written on the background thread and read in onPostExecute, which runs only after
			// doInBackground completes.
			mFileString = FileUtil.downloadFile(params[0]);
			return params[0];
		}

		/**
		 * Modal message that cannot be cancelled and closes only through its single confirm
		 * button.
		 */
		public void showDialog(String msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

		private class FileViewListen implements View.OnClickListener {
			String fileString;

			public FileViewListen(String fileString) {
				this.fileString = fileString;
			}

			@Override
			public void onClick(View v) {
				// When the file cannot be opened, the error text followed by the file path is
				// shown in a dialog.
				boolean result = FileUtil.openFile(context, new File(fileString));
				if (!result) {
					showDialog(getString(R.string.fileopenerror) + fileString);
				}
			}
		}
	}

}
