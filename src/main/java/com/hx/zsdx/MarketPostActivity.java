/*
 * Collects a marketplace listing (buy or other type, name, price, phone, description, condition
 * and up to four photos), checks it, and publishes it by filling a URL template and sending a GET
 * request. Camera or gallery results arrive in onActivityResult and are passed to
 * createPopFileEdit. addGalleryView and ImageClickListen keep the thumbnail strip in step with
 * mFileInfos, with a trailing "add" slot while fewer than four photos are attached. send checks
 * the fields and builds a PostInfo, and postMarketInfo sends it. When the server returns a post
 * id, UploadFileTask uploads any photos in the background before postLaterOperation runs; with no
 * photos, postLaterOperation runs directly.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.FileInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.view.AlertDialog_Bom;
import com.hx.zsdx.view.CustomLinearView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MarketPostActivity extends AppBaseActivity {

	/**
	 * Condition chooser dropdown, built on the first tv_newold click and reused after that.
	 */
	private PopupWindow pWindow;
	private PopupWindow pChooseWay;
	/**
	 * A new dialog replaces this field on each camera or add-slot click; its button listeners
	 * dismiss whichever dialog the field holds when they fire.
	 */
	private AlertDialog_Bom dialog_Bom;
	private RadioGroup radiogroup;
	private EditText et_productname;
	private EditText et_productprice;
	private EditText et_productphon;
	private EditText et_productdescrip;
	private TextView tv_newold;

	private HorizontalScrollView hsv_gallery;
	private LinearLayout lvpic_gallery;
	/**
	 * Photo cap used when a photo is removed; addGalleryView uses a literal 4 for the same limit,
	 * so both must change together.
	 */
	private final int MAX_ATT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_post);

		calculateAttSize();
		initLayout();

	}

	@Override
	protected void initLayout() {
		// mParentView is the anchor that createPopupChooseWay uses to show its bottom sheet.
		mParentView = findViewById(R.id.rlayout);
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);

		title.setText(getResources().getString(R.string.post_message));
		// 返回
		btn_back.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
		img_back.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

		LinearLayout right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.complete_btn);

		// 发送
		right_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				send();
			}
		});

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		et_productname = (EditText) findViewById(R.id.et_productname);
		et_productprice = (EditText) findViewById(R.id.et_productprice);
		et_productphon = (EditText) findViewById(R.id.et_productphon);
		et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);

		tv_newold = (TextView) findViewById(R.id.tv_newold);
		// Starts on the first condition entry, so the condition check in send passes unless the
		// user picks an empty entry.
		tv_newold.setText(getResources().getStringArray(R.array.arr_newold)[0]);

		hsv_gallery = (HorizontalScrollView) findViewById(R.id.hsv_gallery);
		lvpic_gallery = (LinearLayout) findViewById(R.id.lvpic_gallery);

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view; only tv_newold and btn_camera get extra
		// handling here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_newold:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (pWindow == null) {
				createPopup();
			}
			// The dropdown opens directly below the buy/sell radio group.
			pWindow.showAsDropDown(radiogroup);
			pWindow.update();
			break;
		case R.id.btn_camera:
			// The camera/gallery choice is offered only when external storage is mounted, because
			// camera photos are read back from Constants.FILE_SAVEDIR in onActivityResult.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dialog_Bom = new AlertDialog_Bom(this);
				dialog_Bom.showAtLocation((View) findViewById(R.id.rlayout), Gravity.FILL_HORIZONTAL, 0, 0);
				dialog_Bom.getPhotograph_btn().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The returned name is kept in mCameraFile; request code 101 in
						// onActivityResult rebuilds the photo path from it.
						mCameraFile = ImageUtils.useCamera(MarketPostActivity.this);

						dialog_Bom.dismiss();
					}
				});

				dialog_Bom.getPhoneselect_btn().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageUtils.ImageFileSelector(MarketPostActivity.this);

						dialog_Bom.dismiss();
					}
				});
			} else {
				Toast.makeText(this, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	private void createPopupChooseWay() {
		// Built once; later calls only show the existing window again.
		if (pChooseWay == null) {
			View view = View.inflate(this, R.layout.popup_choose_way, null);

			CustomLinearView btn_camera = (CustomLinearView) view.findViewById(R.id.use_camera);
			btn_camera.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.camera));
			btn_camera.setLayoutText(getString(R.string.camera));
			btn_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCameraFile = ImageUtils.useCamera(MarketPostActivity.this);
				}
			});

			CustomLinearView btn_gallery = (CustomLinearView) view.findViewById(R.id.use_gallery);
			btn_gallery.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_add));
			btn_gallery.setLayoutText(getString(R.string.gallery));
			btn_gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageUtils.ImageFileSelector(MarketPostActivity.this);
				}
			});

			CustomLinearView btn_cancel = (CustomLinearView) view.findViewById(R.id.use_cancel);
			btn_cancel.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.cancel));
			btn_cancel.setLayoutText(getString(R.string.cancel));
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pChooseWay.dismiss();
				}
			});

			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
			// focusable.
			pChooseWay = new PopupWindow(view, -1, -2, true);
			pChooseWay.setBackgroundDrawable(new BitmapDrawable());
		}

		pChooseWay.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
		pChooseWay.update();
	}

	private void createPopup() {

		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(30, 0, 30, 0);
		layout.setBackgroundColor(getResources().getColor(R.color.transparent));

		ListView listView = new ListView(this);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.selector_newold);
		listView.setPadding(5, 20, 5, 20);

		listView.setBackgroundResource(R.drawable.newold_bg);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pWindow.dismiss();
				// position indexes the same arr_newold array the adapter shows, so the tapped
				// row's text becomes the condition.
				tv_newold.setText(getResources().getStringArray(R.array.arr_newold)[position]);
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(-1, -1));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_newold, R.id.choose_id,
				getResources().getStringArray(R.array.arr_newold));
		listView.setAdapter(adapter);

		pWindow = new PopupWindow(layout, -1, -2, true);

		pWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	@Override
	protected void addGalleryView(String path, String name) {
		// Child order is the images in mFileInfos order, then an optional add slot. Example: with
		// two files, [img1, add] loses its add slot, gains img2, and gets a new add slot. At four
		// files it becomes [i1, i2, i3, i4] with no add slot.
		hsv_gallery.setVisibility(View.VISIBLE);
		if (mFileInfos.size() <= 1) {
			// First photo: adds the image plus an add slot, which createImageView draws as a
			// placeholder because its path is null.
			lvpic_gallery.addView(createImageView(path, name), mLayoutParams);
			lvpic_gallery.addView(createImageView(null, name), mLayoutParams);
		} else {
			lvpic_gallery.removeViewAt(lvpic_gallery.getChildCount() - 1);
			lvpic_gallery
					.addView(createImageView(mFileInfos.get(mFileInfos.size() - 1).getFilePathStr(), name), mLayoutParams);
			if (mFileInfos.size() < 4) {
				lvpic_gallery.addView(createImageView(null, name), mLayoutParams);
			}
		}
	}
	

	/**
	 * A null or empty path gives the add placeholder. Any other path gives a 130x130 bitmap from
	 * ImageUtils, and the listener keeps the path so a later tap removes that photo.
	 */
	private ImageView createImageView(String path, String name) {
		ImageView iView = new ImageView(this);
		iView.setAdjustViewBounds(true);
		iView.setBackgroundColor(0xffffffff);

		if (TextUtils.isEmpty(path))
			iView.setImageResource(R.drawable.photo_add);
		else {
			iView.setImageBitmap(ImageUtils.createHandledBitmap(path, 130, 130, name));
		}
		iView.setOnClickListener(new ImageClickListen(path));
		return iView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 gets the picked file's path from the returned intent. Both branches close
		// the choose-way sheet if it is open and pass the path to createPopFileEdit.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if ((pChooseWay != null && pChooseWay.isShowing()))
				pChooseWay.dismiss();

			String pathStr = ImageUtils.getActivityResultPath(this, data);
			createPopFileEdit(pathStr);
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			if ((pChooseWay != null && pChooseWay.isShowing()))
				pChooseWay.dismiss();

			// Request 101 rebuilds the camera photo's path from the save folder and the name
			// stored when the camera was launched.
			File picture = new File(Constants.FILE_SAVEDIR, mCameraFile);
			String pathStr = picture.getPath(); // 返回图片的完整路径
			createPopFileEdit(pathStr);

		}
	}

	// 点击已有图片则移除，点击添加位则选择拍照或相册
	private class ImageClickListen implements OnClickListener {
		private String path;

		public ImageClickListen(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			// Non-null path means an existing photo. Its index in mFileInfos also indexes its
			// view, because images are laid out first and in the same order.
			if (path != null) {
				for (int i = 0; i < mFileInfos.size(); i++) {
					if (path.equals(mFileInfos.get(i).getFilePathStr())) {
						mFileInfos.remove(i);
						lvpic_gallery.removeViewAt(i);
						// Reaching MAX_ATT - 1 means the strip was full with no add slot, so one
						// is put back. Example: removing a photo from [i1, i2, i3, i4] leaves
						// three, and an add slot follows them.
						if (mFileInfos.size() == MAX_ATT - 1) {
							lvpic_gallery.addView(createImageView(null, null), mLayoutParams);
						}
						// Only the first photo whose path matches is removed.
						break;
					}
				}
				// With no photos left, the lone add slot is cleared too and the strip is hidden.
				if (mFileInfos.size() <= 0) {
					lvpic_gallery.removeAllViews();
					hsv_gallery.setVisibility(View.INVISIBLE);
				}
			} else {
				// Tapping the add slot offers camera or gallery, like btn_camera but without the
				// storage check.
				dialog_Bom = new AlertDialog_Bom(MarketPostActivity.this);
				dialog_Bom.showAtLocation((View) findViewById(R.id.rlayout), Gravity.FILL_HORIZONTAL, 0, 0);
				dialog_Bom.getPhotograph_btn().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mCameraFile = ImageUtils.useCamera(MarketPostActivity.this);

						dialog_Bom.dismiss();
					}
				});

				dialog_Bom.getPhoneselect_btn().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageUtils.ImageFileSelector(MarketPostActivity.this);

						dialog_Bom.dismiss();
					}
				});
			}
		}
	}

	private void send() {
		String infoType;
		// "Q" when the rb_buy button is checked, otherwise "Z", including when no button is
		// checked.
		if (R.id.rb_buy == radiogroup.getCheckedRadioButtonId()) {
			infoType = "Q";
		} else {
			infoType = "Z";
		}
		String productname = et_productname.getText().toString();
		String productprice = et_productprice.getText().toString();
		String productphon = et_productphon.getText().toString();
		String productdescrip = et_productdescrip.getText().toString();
		String productnewold = tv_newold.getText().toString();

		// All five fields must be non-empty before any other check runs.
		if (TextUtils.isEmpty(productname) || TextUtils.isEmpty(productprice) || TextUtils.isEmpty(productphon)
				|| TextUtils.isEmpty(productdescrip) || TextUtils.isEmpty(productnewold)) {
			Toast.makeText(this, R.string.infoerror, Toast.LENGTH_SHORT).show();
			return;
		}
		Log.i("text", "num length:" + productphon.length());
		// Only length 11 and a leading "1" are checked; other characters are not checked.
		if (!(productphon.length() == 11 && productphon.substring(0, 1).equals("1"))) {
			Toast.makeText(this, R.string.numerror, Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			
			// Arguments are positional; postMarketInfo reads name, description, condition, type,
			// phone, price and publisher back through PostInfo getters, so their positions must
			// match the constructor.
			PostInfo pInfo = new PostInfo("", "", "", mReturnUserId, "", "", productname, productdescrip, true, "", "",
					"", "", "", 0, 0, 0, 0, "", 0, 0, productnewold, infoType, productphon, Float.parseFloat(productprice),
					mForumName);
			
			Log.d("returnUserId", "===============>" + mReturnUserId);

			postMarketInfo(pInfo);
		} catch (Exception e) {
			// Also catches the NumberFormatException from Float.parseFloat when the price is not a
			// number; the toast length 0 is LENGTH_SHORT.
			Toast.makeText(this, "请将信息填准确", 0).show();
		}

	}

	private void postMarketInfo(PostInfo pInfo) {
		// With no network, nothing is sent and only the net-error toast is shown.
		mNetOk = HttpUtils.networkIsAvailable(this);
		if (mNetOk) {

			String urlExtra = Constants.URL_POSTMARKETINFO;
			Constants.integralScore = 0;

			try {
				// When mSchoolId is empty, the {schoolCode} placeholder stays in the URL
				// unchanged.
				if (!TextUtils.isEmpty(mSchoolId)) {
					Log.d("schoolcode", "schoolcode");
					urlExtra = urlExtra.replace("{schoolCode}", URLEncoder.encode(mSchoolId, "UTF-8"));
				}
				urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getpostTitleStr(), "UTF-8"));
				urlExtra = urlExtra.replace("{newlevel}", URLEncoder.encode(pInfo.getnewLevel(), "UTF-8"));
				urlExtra = urlExtra.replace("{categoryId}", URLEncoder.encode(pInfo.getCategoryId(), "UTF-8"));
				// The price goes through Float's string form, so 25 becomes "25.0" before
				// encoding.
				urlExtra = urlExtra.replace("{price}", "" + URLEncoder.encode(pInfo.getPrice() + "", "UTF-8"));
				urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
				urlExtra = urlExtra.replace("{phone}", URLEncoder.encode(pInfo.getphone(), "UTF-8"));
				urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
				urlExtra = urlExtra.replace("{infoType}", URLEncoder.encode(pInfo.getinfoType(), "UTF-8"));
				
				System.out.println("urlExtra---------------------->" + urlExtra);

				mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Responses of 10 characters or fewer are dropped with no message. A
						// failed request shows the release error toast, and the progress dialog
						// closes in onFinish.
						if (content.length() > RETURN_LEN) {
							// convertToId pulls the post id from the response body; an empty id is
							// treated as a failed publish.
							String postId = convertToId(content);
							System.out.println("id---------------------->" + postId);
							if (!TextUtils.isEmpty(postId)) {
								// Photos are uploaded only after the post exists, because each
								// upload needs the new postId.
								if (mFileInfos.size() > 0) {
									UploadFileTask uploadFileTask = new UploadFileTask(mFileInfos, postId);
									uploadFileTask.execute();
								} else {
									postLaterOperation(postId);
								}

							} else {
								Toast.makeText(MarketPostActivity.this, R.string.release_info_error, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onStart() {
						// onStart and onFinish bracket the request with the progress dialog.
						startProgressDialog();
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(MarketPostActivity.this, R.string.release_info_error, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				// The stack trace is captured as text and capped at 5000 characters before it is
				// stored with the exception class name.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000) {
					exception = exception.substring(0, 5000);
				}

				// 存入数据库
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}

		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads the attached files off the main thread. Its pre- and post-execute steps run on the
	 * UI thread and bracket the upload with the progress dialog.
	 */
	private class UploadFileTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<FileInfo> arrayList = new ArrayList<FileInfo>();
		private String postId = null;

		public UploadFileTask(ArrayList<FileInfo> fileInfos, String postId) {
			// Holds the activity's own mFileInfos list, not a copy, so changes to that list during
			// an upload are visible here.
			this.arrayList = fileInfos;
			this.postId = postId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			stopProgressDialog();
			// A successful upload finishes the publish through postLaterOperation with the same
			// post id; a failed one shows the release error.
			if (result) {
				postLaterOperation(postId);
			} else {
				Toast.makeText(MarketPostActivity.this, R.string.release_info_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// uploadfile receives every attached file together with the post id and returns the
			// upload's success flag.
			return uploadfile(arrayList, postId);
		}
	}
}
