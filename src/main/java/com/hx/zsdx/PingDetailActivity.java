/*
 * Shows one shared-purchase post and the people who have joined it, and lets the viewer call or
 * text the poster, share the post, open the reply list, or join through a reply screen. onCreate
 * reads the post and the owner flag from the intent, then builds the layout. Building the list
 * adapter inflates the header, which stores tv_pingto and lvpic_gallery and starts the detail
 * request. onCreate then loads the first page of joiners. The canPing flag is shared by the layout
 * setup, the detail response and the status toggle, and it drives the title button, the toggle
 * label and whether joining is allowed.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.CommentInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.AppUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.MainMarketListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingDetailActivity extends AppBaseActivity {

	private MainMarketListView lv_comm;
	private RadioButton btn_comm;
	private PostInfo pInfo;
	/**
	 * Joiners loaded so far, in page order; the adapter shows entry i at list position i + 1,
	 * below the header.
	 */
	private ArrayList<CommentInfo> pingPeoples = new ArrayList<CommentInfo>();
	private Button btn_right;
	/**
	 * Page size sent as the row count of each joiner request; also used to work out the next page
	 * number from pingPeoples.size().
	 */
	private final int PSIZE = 10;
	/**
	 * True when the caller opened its own post; only then is the status toggle shown.
	 */
	private boolean mypost;
	private PingDetailAdapter pingAdapter;
	/**
	 * Request code for the reply screen; onActivityResult acts only when the result carries this
	 * code.
	 */
	private final int ID_REPLY = 600;
	/**
	 * Whether joining is allowed now: it gates the title button, picks the status sent by the
	 * toggle, and sets both button styles.
	 */
	private boolean canPing = true;
	private Button tgbtn;// 切换状态按钮
	private TextView tv_pingto;
	/**
	 * Holds at most one entry from the last status response: true maps to the success text, false
	 * maps to the server's msg.
	 */
	private HashMap<Boolean, String> mHashMap = null;
	private LinearLayout lvpic_gallery;
	/**
	 * Placeholder bitmap drawn behind each gallery image until the real one loads.
	 */
	private Bitmap img_d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_detail);
		pInfo = getIntent().getParcelableExtra("info");
		mypost = getIntent().getBooleanExtra("mypost", false);
		// Called before initLayout, ahead of any gallery views that use mLayoutParams.
		calculateAttSize();

		initLayout();

		getPingPeopleTask(1);
	}

	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.pingdetail);
		btn_right = (Button) findViewById(R.id.title_seting_btn);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.pingto);
		tgbtn = (Button) findViewById(R.id.tgbtn);
		// If compareToNow returns true for the deadline, joining is off and the toggle is hidden.
		// Otherwise canPing follows pInfo.isValid().
		if (AppUtil.compareToNow(pInfo.getDeadTime(), "yyyy-MM-dd HH:mm")) {
			canPing = false;
			tgbtn.setVisibility(View.GONE);
		} else if (pInfo.isValid()) {
			canPing = true;
		} else {
			canPing = false;
		}
		// Both button styles must match canPing from the start, because the toggle click reads the
		// same flag.
		setToggleBtn();
		setRightBtn();
		if (!mypost) {
			tgbtn.setVisibility(View.GONE);
		}
		tgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canPing) {
					handlerPingStatusTask("I");
				} else {
					handlerPingStatusTask("V");
				}
			}
		});
		btn_comm = (RadioButton) findViewById(R.id.btn_comm);
		btn_comm.setText(pInfo.getReplyNum() + getString(R.string.title_reply));
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(pInfo.getPostTitleStr());
		TextView tv_poster = (TextView) findViewById(R.id.tv_poster);
		tv_poster.setText(getString(R.string.sender) + ": "
				+ pInfo.getPosterStr());
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(getString(R.string.posttime) + pInfo.getPostTimeStr());

		lv_comm = (MainMarketListView) findViewById(R.id.lv_comm);
		lv_comm.setDividerHeight(0);
		lv_comm.setneedRefresh();
		lv_comm.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {

			@Override
			public void onRefresh(boolean isUp) {
				// Pulling up loads the next page; any other refresh reloads page 1, which replaces
				// the list. Example: with 20 joiners, 20 % 10 == 0, so p = 2 and page 3 is
				// requested.
				if (isUp) {
					int p = (pingPeoples.size() % PSIZE == 0) ? pingPeoples
							.size() / PSIZE : pingPeoples.size() / PSIZE + 1;
					getPingPeopleTask(++p);
				} else {
					getPingPeopleTask(1);
				}
			}

		});
		// Creating the adapter runs createHead through its field initializer, so tv_pingto and
		// lvpic_gallery exist, and the detail request has started, before getPingPeopleTask runs.
		pingAdapter = new PingDetailAdapter();
		lv_comm.setAdapter(pingAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回复
		if (resultCode == RESULT_OK && requestCode == ID_REPLY) {

			String info = "";
			// The limit part is added only when getLimitNum() is neither empty nor the text
			// "null".
			if (!TextUtils.isEmpty(pInfo.getLimitNum())
					&& !"null".equals(pInfo.getLimitNum())) {
				info = "<font color='#9c9c9c'>" + "上限" + "</font>"
						+ "<font color= '#efb222'>" + pInfo.getLimitNum()
						+ "</font>" + "</font>" + "<font color='#9c9c9c'>"
						+ "人" + "</font>";
			}
			// Shows pingNum + 1 to count the reply just sent, without changing pInfo. The page-1
			// reload below then refreshes the list.
			String str = "<font color='#9c9c9c'>" + "共有" + "</font>"
					+ "<font color= '#efb222'>" + (pInfo.getPingNum() + 1)
					+ "</font>" + "<font color='#9c9c9c'>" + "人拼" + "</font>"
					+ info;
			tv_pingto.setText(Html.fromHtml(str));

			getPingPeopleTask(1);
		}
	}

	/**
	 * Each ';'-separated URL becomes a centred ImageView in the header gallery, with the
	 * placeholder behind it. GetFileTask then loads the image and attaches the click handler.
	 */
	protected void downloadImage(String url) {
		String[] tempPath;
		tempPath = url.split(";");
		if (tempPath != null) {
			for (String path : tempPath) {

				LinearLayout lView=new LinearLayout(this);
				lView.setGravity(Gravity.CENTER);
				ImageView iView = new ImageView(this);
				iView.setAdjustViewBounds(true);
				iView.setBackgroundDrawable(new BitmapDrawable(img_d));
				lView.addView(iView);

				lvpic_gallery.addView(lView, mLayoutParams);
				new GetFileTask(this, iView).execute(path);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			phone(pInfo.getphone());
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
		// The title button opens the reply screen only while canPing is true. When it is false,
		// the click does nothing.
		case R.id.title_seting_btn:
			if (canPing) {
				clickRight();
			}
			break;
		case R.id.title_back_btn:
			// Returns the possibly updated pInfo to the caller before closing; onKeyDown does the
			// same for the hardware back key.
			Intent intent = new Intent();
			intent.putExtra("pInfo", pInfo);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	private void clickRight() {
		Intent intent = new Intent(this, ReplyPingPeopleActivity.class);
		intent.putExtra("postInfo", pInfo);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, ID_REPLY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("pInfo", pInfo);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void share() {
		// The share text is built from title, content, phone, join count and deadline. The post's
		// photo URL is used if there is one, otherwise a fixed icon URL.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(null);
		oks.setTitle("");
		oks.setText(getString(R.string.sharezsdx) + ":"
				+ "\n\n主题：" + pInfo.getpostTitleStr() + "\n内容："
				+ pInfo.getPostContentStr() + "\n" + getString(R.string.phonenum)
				+ "：" + pInfo.getphone() + "\n共有" + pInfo.getPingNum() + "人一起拼"
				+ "\n截止时间：" + pInfo.getDeadTime());
		if (!TextUtils.isEmpty(pInfo.getPhotoUrl())) {
			oks.setImageUrl(pInfo.getPhotoUrl());
		} else {
			oks.setImageUrl("http://images.example:18001/app/ic_launcher.png");
		}
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);

		oks.setDialogMode();
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		String label = getResources().getString(R.string.app_name);
		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		// 启动分享GUI
		oks.show(this);

	}

	private void gotoCommListActivity() {
		Intent intent = new Intent(this, ReplyPingListActivity.class);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		intent.putExtra("info", pInfo);
		startActivity(intent);
	}

	protected void sms() {

		Uri uri = Uri.parse("smsto:" + pInfo.getphone());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(intent);
	}

	protected void phone(String num) {
		Intent phoneIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:" + num));
		startActivity(phoneIntent);
	}

	/**
	 * 获取详情
	 */
	private void getDetailTask() {
		// Runs once, from createHead. Fills placeholders in URL_INFODETAIL and, on success,
		// refreshes the reply count, status buttons, join count text and gallery from the updated
		// pInfo.
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			String url = Constants.URL_INFODETAIL;
			try {
				url = url.replace("{reqtype}",
						URLEncoder.encode("P", "UTF-8"));
				url = url.replace("{id}",
						URLEncoder.encode(pInfo.getIdStr(), "UTF-8"));
				url = url.replace("{userId}", mReturnUserId);
				mAbHttpUtil
						.get(url, new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
								
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// Nothing changes unless the body is longer than RETURN_LEN and
								// parseDetailInfo, given pInfo, returns non-null.
								if (content.length() > RETURN_LEN
										&& AppBaseActivity.parseDetailInfo(
												content, pInfo) != null) {
									btn_comm.setText(pInfo.getReplyNum()
											+ getString(R.string.title_reply));
									
									String info = "";
									// 状态按钮可见时，按详情同步有效状态
									if (tgbtn != null
											&& tgbtn.getVisibility() != View.GONE) {
										if (pInfo.isValid()) {
											canPing = true;
										} else {
											canPing = false;
										}
										setToggleBtn();
										setRightBtn();
									}

									if (!TextUtils.isEmpty(pInfo.getLimitNum())
											&& !"null".equals(pInfo
													.getLimitNum())) {
										info = "<font color='#9c9c9c'>" + "上限"
												+ "</font>"
												+ "<font color= '#efb222'>"
												+ pInfo.getLimitNum()
												+ "</font>" + "</font>"
												+ "<font color='#9c9c9c'>"
												+ "人" + "</font>";
									}
									String str = "<font color='#9c9c9c'>"
											+ "共有"
											+ "</font>"
											+ "<font color= '#efb222'>"
											+ pInfo.getPingNum() + "</font>"
											+ "<font color='#9c9c9c'>" + "人拼"
											+ "</font>" + info;
									tv_pingto.setText(Html.fromHtml(str));

									// Gallery images are added here only, after the details
									// arrive.
									if (!TextUtils.isEmpty(pInfo.getPhotoUrl())) {
										downloadImage(pInfo.getPhotoUrl());
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}

							@Override
							public void onFinish() {
							}
						});
			} catch (UnsupportedEncodingException e) {
				// The stack trace is written to a string, cut to its first 5000 characters, and
				// stored through ErrorInfoUtil.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if(exception.length() > 5000){
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
						exception);
			}
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 拼的人的信息
	 */
	private void getPingPeopleTask(final int currentPage) {
		// Requests page currentPage with PSIZE rows for this post. Page 1 replaces pingPeoples and
		// later pages append to it.
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			String url = Constants.URL_PINGPEOPLELIST;
			url = url.replace("{productId}", pInfo.getIdStr());
			url = url.replace("{page}", Integer.toString(currentPage));
			url = url.replace("{row}", Integer.toString(PSIZE));
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// A body no longer than RETURN_LEN, or an empty page, leaves the list as it
					// is. Either way the refresh and load indicators are hidden.
					if (!TextUtils.isEmpty(content) && content.length() > RETURN_LEN) {
						ArrayList<CommentInfo> infos = parsePingPeoplelistInfo(content);
						if (infos == null) {
							Toast.makeText(PingDetailActivity.this,
									R.string.tips_timeout, Toast.LENGTH_SHORT)
									.show();
						} else if (infos.size() > 0) {
							// Clearing only when page 1 arrives keeps the old rows on screen until
							// the new ones replace them.
							if (currentPage == 1) {
								pingPeoples.clear();
							}
							pingPeoples.addAll(infos);
							pingAdapter.notifyDataSetChanged();
						}
					}
					lv_comm.setRefreshViewGone();
					lv_comm.setLoadViewGone();
				}

				@Override
				public void onStart() {
					// The progress dialog appears only for the first load; later pages rely on the
					// list's own indicators.
					if (pingPeoples.size() == 0) {
						startProgressDialog();
					}
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					lv_comm.setRefreshViewGone();
					lv_comm.setLoadViewGone();
					Toast.makeText(PingDetailActivity.this,
							R.string.tips_timeout, Toast.LENGTH_SHORT)
							.show();
				}
			});

		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 解析拼的人的信息
	 * 
	 * @param dataString
	 * @return
	 */
	private ArrayList<CommentInfo> parsePingPeoplelistInfo(String dataString) {
		// Reads the "results" array and maps noteDesc, requestDate, pingUserName and phone onto
		// CommentInfo fields. On any exception it returns the entries parsed before the failure,
		// possibly an empty list.
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		try {
			JSONObject obj = new JSONObject(dataString);
			JSONArray contents = obj.getJSONArray("results");
			for (int j = 0; j < contents.length(); j++) {
				JSONObject jObject = (JSONObject) contents.getJSONObject(j);
				CommentInfo cInfo = new CommentInfo();
				cInfo.setContent(jObject.getString("noteDesc"));
				cInfo.setPublishtime(jObject.getString("requestDate"));
				cInfo.setUserId(jObject.getString("pingUserName"));
				cInfo.setPhone(jObject.getString("phone"));
				list.add(cInfo);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return list;
		}

		return list;
	}

	/**
	 * 状态切换
	 * 
	 * @param key
	 *            （I无效，V有效）
	 */
	private void handlerPingStatusTask(final String key) {
		// Sends the new status for this post. The local state changes only after the server
		// confirms.
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			String url = Constants.URL_PINGSTATUS;
			try {
				url = url.replace("{productId}",
						URLEncoder.encode(pInfo.getIdStr(), "UTF-8"));
				url = url.replace("{status}",
						URLEncoder.encode(key, "UTF-8"));
				mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						startProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						mHashMap = null;
						// A body containing "S000" counts as success. Any other body longer than
						// RETURN_LEN is read as JSON for its msg. If that parse fails, the map
						// stays empty and the timeout toast is shown.
						if (content.length() > RETURN_LEN) {
							mHashMap = new HashMap<Boolean, String>();
							if (content.contains("S000")) {
								mHashMap.put(true, "状态改变成功");
							} else {
								try {
									JSONObject obj = new JSONObject(content);
									mHashMap.put(false,
											obj.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						if (mHashMap != null && mHashMap.entrySet().size() != 0) {
							// 成功与失败
							if (mHashMap.containsKey(true)) {
								Toast.makeText(PingDetailActivity.this,
										mHashMap.get(true), Toast.LENGTH_SHORT)
										.show();
								// Flips the local flag instead of reloading the details, then
								// restyles both buttons to match.
								canPing = !canPing;
								setToggleBtn();
								setRightBtn();
							} else if (mHashMap.containsKey(false)) {
								Toast.makeText(PingDetailActivity.this,
										mHashMap.get(false), Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(PingDetailActivity.this,
									R.string.tips_timeout, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(PingDetailActivity.this,
								R.string.tips_timeout, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}
				});
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 切换状态时候更改右上角按钮的背景
	private void setRightBtn() {
		// Yellow background with dark yellow text while joining is allowed; grey background with
		// white text otherwise.
		if (btn_right != null) {
			if (canPing) {
				btn_right.setBackgroundResource(R.drawable.ping_right);
				btn_right.setTextColor(getResources().getColor(R.color.yellowdark));
			} else {
				btn_right.setBackgroundResource(R.drawable.ping_rightgray);
				btn_right.setTextColor(Color.WHITE);
			}
		}
	}

	// 切换状态时设置状态按钮显示状态
	private void setToggleBtn() {
		if (tgbtn != null) {
			if (canPing) {
				// The label names the action a click will take, which is the opposite of the
				// current state.
				tgbtn.setText("置为无效");
			} else {
				tgbtn.setText("置为有效");
			}
		}
	}
	
	/**
	 * doInBackground hands the URL through unchanged, so onPostExecute runs on the UI thread with
	 * that URL. It starts the ImageLoader display and sets the click handler.
	 */
	private class GetFileTask extends AsyncTask<String, Void, String> {

		private Context context;
		private ImageView photoView;

		public GetFileTask(Context context, ImageView photoView) {
			this.context = context;
			this.photoView = photoView;
		}

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				if (photoView != null) {
					ImageLoader.getInstance().displayImage(result, photoView,
							ImageLoaderOptions.options);
				// FileUtil.downloadFile is called when the task finishes; its returned string is
				// kept as the path opened on click.
				photoView.setOnClickListener(new FileViewListen(
						FileUtil.downloadFile(result)));
				}
			}

		}

		/**
		 * A dialog that cannot be cancelled and has a single button that closes it, shown when a
		 * file fails to open.
		 */
		public void showDialog(String mess) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(mess)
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
				// When FileUtil.openFile reports failure, the error dialog shows the path that was
				// tried.
				boolean isOk = FileUtil.openFile(context, new File(fileString));
				if (!isOk) {
					showDialog(getString(R.string.fileopenerror) + fileString);
				}
			}

		}
	}

	private class PingDetailAdapter extends BaseAdapter {
		/**
		 * The header is built once, when the adapter is created, and the same view is returned for
		 * position 0 every time.
		 */
		private View headView = createHead();

		private View createHead() {
			View view = View.inflate(PingDetailActivity.this,
					R.layout.ping_detail_head, null);
			Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
			// The poster's phone is the label of the header's call button; onClick dials
			// pInfo.getphone().
			btn_phone.setText(pInfo.getphone());

			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

			tv_content.setText(pInfo.getPostContentStr());

			String info = "";
			if (!TextUtils.isEmpty(pInfo.getLimitNum())
					&& !"null".equals(pInfo.getLimitNum())) {
				info = "<font color='#9c9c9c'>" + "上限" + "</font>"
						+ "<font color= '#efb222'>" + pInfo.getLimitNum()
						+ "</font>" + "</font>" + "<font color='#9c9c9c'>"
						+ "人" + "</font>";
			}
			String str = "<font color='#9c9c9c'>" + "共有" + "</font>"
					+ "<font color= '#efb222'>" + pInfo.getPingNum() + "</font>"
					+ "<font color='#9c9c9c'>" + "人拼" + "</font>" + info;
			// The header's count view is kept in the activity field so onActivityResult and the
			// detail response can rewrite it later.
			tv_pingto = (TextView) view.findViewById(R.id.tv_pingto);
			tv_pingto.setText(Html.fromHtml(str));
			str = "<font color='#000000'>" + getString(R.string.deadtime)
					+ ":" + "</font>"
					+ "<font color= '#efb222'>" + pInfo.getDeadTime()
					+ "</font>";
			TextView tv_deadtime = (TextView) view
					.findViewById(R.id.tv_deadtime);
			tv_deadtime.setText(Html.fromHtml(str));

			lvpic_gallery = (LinearLayout) view
					.findViewById(R.id.lvpic_gallery);
			// 取得详情数据并重新加载图片
			getDetailTask();
			return view;
		}

		public int getCount() {
			// One extra row for the header. With no joiners the list holds only the header.
			return pingPeoples.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused for joiner rows: each call inflates a new row. The
			// header row always returns the same view.
			if (position == 0) {
				convertView = headView;
			} else if (position > 0 && position <= pingPeoples.size()) {
				convertView = createPingPeople(position);
			}

			return convertView;
		}

		/**
		 * position is 1-based among joiners because row 0 is the header, so every lookup uses
		 * position - 1.
		 */
		private View createPingPeople(int position) {
			View view = View.inflate(PingDetailActivity.this,
					R.layout.item_ping_people, null);
			TextView tv_poster = (TextView) view.findViewById(R.id.tv_poster);
			tv_poster.setText(pingPeoples.get(position - 1).getUserId());

			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(pingPeoples.get(position - 1).getPublishtime());

			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			tv_content.setText(pingPeoples.get(position - 1).getContent());

			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);

			String str = "<font color='#9c9c9c'>" + "电话：" + "</font>"
					+ "<font color= '#eb8605'>"
					+ pingPeoples.get(position - 1).getPhone() + "</font>";
			tv_phone.setText(Html.fromHtml(str));

			// Each row's phone text opens the dialer with that joiner's number.
			tv_phone.setOnClickListener(new PhoneListener(pingPeoples.get(
					position - 1).getPhone()));
			return view;
		}

		private final class PhoneListener implements View.OnClickListener {

			private String phone;

			public PhoneListener(String phone) {
				this.phone = phone;
			}

			@Override
			public void onClick(View v) {
				phone(phone);
			}
		}
	}

}
