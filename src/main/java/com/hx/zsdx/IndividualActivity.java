/*
 * Personal-centre screen that fills its views from intent extras. These are name, gender, city and
 * a head image URL, plus parallel key/value lists for a list, a two-entry card block and a
 * four-entry tab block. When a user id is found, in "uReturnId" or a SharedPreferences backup, the
 * screen shows an edit button that opens UploadHeadPhotoActivity. It also requests points,
 * nickname and head image for that id through AbHttpUtil. Head images are downloaded by
 * GetFileTask and shown as circular bitmaps. The local path is kept in photoPath for the editor,
 * and results returned from the editor update the head image and nickname.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.IndividualInfor;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 个人中心页面
 */
public class IndividualActivity extends Activity {
	/**
	 * Each key list is paired index by index with the value list below it; initData replaces these
	 * with intent extras, which may be null.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<String> keys_tab = new ArrayList<String>();
	private ArrayList<String> values_tab = new ArrayList<String>();
	private ArrayList<String> keys_card = new ArrayList<String>();
	private ArrayList<String> values_card = new ArrayList<String>();
	private ListView lView;
	private TextView tv_bir; // 积分显示
	ImageView iv_head;
	private String headPath;
	private String name;
	private String gentle;
	private String city;
	/**
	 * Local file of the latest head image, set by GetFileTask or the editor result and handed back
	 * to the editor on the next edit.
	 */
	private String photoPath;
	/**
	 * Nickname from the server response or the editor result, shown in parentheses and passed to
	 * the editor.
	 */
	private String nameStr;
	/**
	 * Empty means no edit button and no points request.
	 */
	private String returnUserId;
	/**
	 * Responses of 10 characters or fewer are ignored without any message.
	 */
	private static final int RETURN_LEN=10;
	TextView tv_nickname;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Request code matched in onActivityResult for the head/nickname editor.
	 */
	private final int ID_AVATAR = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.individual);
		initData();
		initLayout();
	}

	protected void initData() {
		Intent intent = this.getIntent();
		// getStringArrayListExtra returns null for a missing extra, which is why initLayout
		// null-checks every list.
		keys = intent.getStringArrayListExtra("keys");
		values = intent.getStringArrayListExtra("values");
		headPath = intent.getStringExtra("headPath");
		name = intent.getStringExtra("name");
		gentle = intent.getStringExtra("gentle");
		
		returnUserId = intent.getStringExtra("uReturnId");
		//取不到uReturnId时，从缓存中取
		if (TextUtils.isEmpty(returnUserId)) {
			// The backup id is read only when "flag" is false, from the preferences file named by
			// the "schoolId" extra; its "" default keeps the edit button hidden.
			boolean flag = intent.getBooleanExtra("flag", false);
			if(!flag) {
				String schoolId = getIntent().getStringExtra("schoolId");
				returnUserId = getSharedPreferences(schoolId, Context.MODE_PRIVATE).getString("uReturnId_bak", "");
			}
		}
		
		city = intent.getStringExtra("city");
		keys_tab = intent.getStringArrayListExtra("keys_tab");
		values_tab = intent.getStringArrayListExtra("values_tab");
		keys_card = intent.getStringArrayListExtra("keys_card");
		values_card = intent.getStringArrayListExtra("values_card");
		
	}

	protected void initLayout() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.ind_center));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IndividualActivity.this.finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IndividualActivity.this.finish();
			}
		});
		
		LinearLayout right_btn= (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		// The listener below is still attached, but it re-checks the id, so a hidden button never
		// opens the editor.
		if(TextUtils.isEmpty(returnUserId)){
			right_btn.setVisibility(View.GONE);
		}
		text_right.setBackgroundResource(R.drawable.btn_right);
		text_right.setText(R.string.ind_edit);
		
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(returnUserId)) {
					Intent intent = new Intent(IndividualActivity.this, UploadHeadPhotoActivity.class);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("nameStr", nameStr);
					intent.putExtra("uReturnId", returnUserId);
					IndividualActivity.this.startActivityForResult(intent, ID_AVATAR);
				}
			}
		});
		
		iv_head = (ImageView) findViewById(R.id.iv_head);
		Bitmap b = null;
		// With a head URL, b stays null, so an empty drawable is set until GetFileTask finishes;
		// without one, the bundled head image is made circular.
		if (!TextUtils.isEmpty(headPath)) {
			new GetFileTask(iv_head).execute(headPath);
		} else  {
			b = ImageUtils.toCircleBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.head));
		}
		iv_head.setBackgroundDrawable(new BitmapDrawable(b));
		if (!TextUtils.isEmpty(name)) {
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText(name);
		}  
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		if (!TextUtils.isEmpty(gentle)) {
			TextView tv_gentle = (TextView) findViewById(R.id.tv_gentle);
			tv_gentle.setText(gentle);
			ImageView iv_gentle = (ImageView) findViewById(R.id.iv_gentle);
			// The gender icon is chosen by a substring match on "男" or "女"; any other text keeps
			// the layout's default icon.
			if (gentle.contains("男")) {
				iv_gentle.setImageResource(R.drawable.male);
			} else if (gentle.contains("女")) {
				iv_gentle.setImageResource(R.drawable.female);
			}
		}
		tv_bir = (TextView) findViewById(R.id.tv_bir);
		if (!TextUtils.isEmpty(city)) {
			TextView tv_city = (TextView) findViewById(R.id.tv_city);
			tv_city.setText(city);
		} else {
			findViewById(R.id.iv_city).setVisibility(View.GONE);
		}

		// Filled only when both card lists hold exactly 2 entries; any other size leaves the
		// layout's texts.
		if (keys_card != null && values_card != null
				&& keys_card.size() == 2 && values_card.size() == 2) {
			TextView tv_userid_tip = (TextView) findViewById(R.id.tv_userid_tip);
			tv_userid_tip.setText(keys_card.get(0));
			TextView tv_userid = (TextView) findViewById(R.id.tv_userid);
			tv_userid.setText(values_card.get(0));
			TextView tv_cardid_tip = (TextView) findViewById(R.id.tv_cardid_tip);
			tv_cardid_tip.setText(keys_card.get(1));
			TextView tv_cardid = (TextView) findViewById(R.id.tv_cardid);
			tv_cardid.setText(values_card.get(1));
		}

		// Same rule with exactly 4 entries per list, mapped in order to in-school, school year,
		// room and classroom.
		if (keys_tab != null && values_tab != null && keys_tab.size() == 4
				&& values_tab.size() == 4) {
			TextView tv_inschool_tip = (TextView) findViewById(R.id.tv_inschool_tip);
			tv_inschool_tip.setText(keys_tab.get(0));
			TextView tv_inschool = (TextView) findViewById(R.id.tv_inschool);
			tv_inschool.setText(values_tab.get(0));
			TextView tv_schoolyear_tip = (TextView) findViewById(R.id.tv_schoolyear_tip);
			tv_schoolyear_tip.setText(keys_tab.get(1));
			TextView tv_schoolyear = (TextView) findViewById(R.id.tv_schoolyear);
			tv_schoolyear.setText(values_tab.get(1));
			TextView tv_room_tip = (TextView) findViewById(R.id.tv_room_tip);
			tv_room_tip.setText(keys_tab.get(2));
			TextView tv_room = (TextView) findViewById(R.id.tv_room);
			tv_room.setText(values_tab.get(2));
			TextView tv_classroom_tip = (TextView) findViewById(R.id.tv_classroom_tip);
			tv_classroom_tip.setText(keys_tab.get(3));
			TextView tv_classroom = (TextView) findViewById(R.id.tv_classroom);
			tv_classroom.setText(values_tab.get(3));
		}

		lView = (ListView) this.findViewById(R.id.lview);
		// createAdapter indexes values by each key's position, so values must be at least as long
		// as keys; extra values are ignored.
		if (keys != null && values != null && keys.size() <= values.size()) {
			lView.setAdapter(createAdapter());
		} else {
			lView.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(returnUserId)){// 获取积分
			exectueIntegralTask();
		}
		
	}

	private ListAdapter createAdapter() {
		// Builds one row map per key with "key" and "value" entries, bound to R.id.key and
		// R.id.value in item_comm.
		List<HashMap<String, String>> hasList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < keys.size(); i++) {
			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("key", keys.get(i));
			hMap.put("value", values.get(i));
			hasList.add(hMap);
		}
		SimpleAdapter sAdapter = new SimpleAdapter(this, hasList,
				R.layout.item_comm, new String[] { "key", "value" }, new int[] {
						R.id.key, R.id.value });
		return sAdapter;
	}
	
	/**
	 * 下载头像图片的异步任务
	 */
	private class GetFileTask extends AsyncTask<String, Void, String> {
		private ImageView photoViews;
		public GetFileTask(ImageView photoViews) {
			this.photoViews = photoViews;
		}
		protected String doInBackground(String... params) {
			// Runs off the main thread; onPostExecute treats an empty or null path as failure.
			return FileUtil.downloadFile(params[0]);
		}

		protected void onPostExecute(String result) {
			// photoPath is overwritten even when the download failed, while the shown image stays
			// unchanged.
			photoPath = result;
			if (!TextUtils.isEmpty(result) && photoViews != null) {
				Bitmap b = ImageUtils.toCircleBitmap(BitmapFactory
						.decodeFile(result));
				photoViews.setBackgroundDrawable(new BitmapDrawable(b));
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the editor updates the screen; a cancel leaves head and
		// nickname as they were.
		if (requestCode == ID_AVATAR && resultCode == RESULT_OK)  {
			photoPath = data.getStringExtra("avatar");
			nameStr = data.getStringExtra("nameStr");
			if(!TextUtils.isEmpty(photoPath)){
				Bitmap b = ImageUtils.toCircleBitmap(BitmapFactory.decodeFile(photoPath));
				iv_head.setBackgroundDrawable(new BitmapDrawable(b));
			}
			if (!TextUtils.isEmpty(nameStr)) {//昵称有更新
				// The nickname is wrapped in parentheses: "Tom" shows as "(Tom)".
				tv_nickname.setText("(" + nameStr + ")");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void exectueIntegralTask() { 
		boolean netOk = HttpUtils.networkIsAvailable(this);
		if (!netOk) {
			Toast.makeText(this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
		} else {
			String urlExtra = Constants.URL_INTEGRAL;
			// Reset before the request so a failed or rejected request leaves 0 rather than an
			// earlier value.
			Constants.integralScore = 0;
			  try { 
				  // Fills the "{userId}" placeholder with the URL-encoded id; encoding errors fall
				  // to the outer catch, which does nothing.
				  urlExtra=urlExtra.replace("{userId}", URLEncoder.encode(returnUserId,"UTF-8"));
				  Log.d("获取积分", "------------------------->"+urlExtra);
				  AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
				  abHttpUtil.setTimeout(10000);
				  abHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// A null content throws here and is caught below, which shows the
							// error toast.
							if (content.length() > RETURN_LEN) {
								JSONObject object = new JSONObject(content);
								String msg = object.getString("msg");
								// "S000", compared case-insensitively, marks success; any other
								// msg shows the error toast.
								if ("S000".equalsIgnoreCase(msg)) {
									Constants.integralScore = object.getInt("integralScore");
									IndividualInfor infor = new IndividualInfor();
									infor.setMIValue(object.getInt("MIValue"));
									String name = object.getString("webUser");
									// A JSON null read as the string "null" becomes empty, so no
									// nickname is shown.
									if (name == null || "null".equals(name)) {
										name = "";
									}
									infor.setNickname(name);
									// The head path is always UrlBase.CloudUrl followed by the
									// returned value, so the emptiness check below passes whenever
									// CloudUrl is non-empty.
									infor.setHeadpath(UrlBase.CloudUrl + object.getString("webUserHead")); //设置用户头像
									if (infor != null) {
										// Score followed by the unit text, e.g. 120 shows as
										// "120掌文".
										tv_bir.setText(Constants.integralScore + "掌文");
										nameStr = infor.getNickname();
										if (!TextUtils.isEmpty(nameStr)) {//昵称有更新
											tv_nickname.setText("(" + nameStr + ")");
										}
										if (!TextUtils.isEmpty(infor.getHeadpath())) {
											new GetFileTask(iv_head).execute(infor.getHeadpath());
										}
									}
								} else {
									Toast.makeText(IndividualActivity.this,R.string.get_ind_error, Toast.LENGTH_SHORT).show();
								}
								
							}
						} catch (Exception e) {
							Toast.makeText(IndividualActivity.this,R.string.get_ind_error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						// onStart shows the progress dialog and onFinish dismisses it, so the
						// dialog brackets the request.
						startProgress();
					}

					@Override
					public void onFinish() {
						stopProgress();
					}

					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	private void startProgress() {
		// Each call creates a new dialog; stopProgress dismisses only the one held in
		// mProgressDialog.
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();
	}

	private void stopProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
