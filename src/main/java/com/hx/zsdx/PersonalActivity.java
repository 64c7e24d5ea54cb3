/*
 * Shows and edits the signed-in user's profile: nickname, signature, hometown, faculty, class,
 * school, sex and avatar. Each field is edited in another activity or a popup, and the result
 * lands in a TextView. savePersonInfo then posts the whole form, read back from those TextViews,
 * to the server. A successful save calls getPersonalInfo, which refetches the profile, stores it
 * in the application object and broadcasts an update action. The avatar goes from camera (request
 * 101) or gallery (100) to crop (3), and the cropped bitmap is sent as Base64 JPEG; a school
 * change arrives through onNewIntent and ends with a redirect to LoginActivity.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolInfo;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.ImagesUtil;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.AlertDialog_Exit;
import com.hx.zsdx.view.AlertDialog_Exit.ClickListenerInterface;
import com.hx.zsdx.view.RoundImageView;
import com.hx.zsdx.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity {
	/**
	 * NONE is the result code at which onActivityResult returns before the photo steps;
	 * PHOTORESOULT equals the literal 3 that startPhotoZoom uses as its request code.
	 */
	public static final int NONE = 1;
	public static final int PHOTORESOULT = 3;
	private static final String TAG = "PersonalActivity";
	SelectPicPopupWindow menuWindow;
	
	
	/**
	 * False while the shared popup picks an avatar, true while it picks sex; itemsOnClick reads it
	 * to decide what its two buttons mean.
	 */
	private boolean isother;
	private TextView t_xueyuan,tv_class,myqm, localname, tv_school, imgsex;
	private RelativeLayout mSetHeadImgView = null;
	LinearLayout  rl_mood,rl_nickname,rl_school;
	
	private RelativeLayout local,msetsex;
	private RoundImageView imagetx;
	private TextView nickname;
	private LinearLayout l_xueyuan,l_class;

	private PersonalInfo pi;
	private SharedPreferences mUserInfo = null;
	
	/**
	 * Cropped avatar and its JPEG bytes. byteArray is never reset here, so once a photo is cropped
	 * every later save from this screen sends it again.
	 */
	private Bitmap b_photo;
	private byte[] byteArray;
	/**
	 * Filesystem path resolved from a gallery URI on API 19 and later.
	 */
	private String pathStr;

	/**
	 * Same values as the literal request codes 100 (gallery) and 101 (camera) used below.
	 */
	protected final int ID_ADDIMG = 100;
	protected final int ID_CAMERA = 101;
	
	public PersonalActivity() {
		
	}
	SchoolInfo si;
	Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The camera app can cause this activity to be recreated before its result returns;
			// restoring the file name chosen in useCamera lets request 101 find the photo.
			cameraFile = savedInstanceState.getString("cameraFile");
		}
		setAbContentView(R.layout.activity_personal);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10*1000);
		// Profile cached in the application object; it may be null, and each use of pi in this
		// class checks for that first.
		pi = BaseApplication.getInstance().getPersonInfo();
		mUserInfo = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mActivity=this;
		initTitle();
		init();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFile", cameraFile);
	}
	@SuppressLint("NewApi")
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		
		title.setText("个人信息");

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersonalActivity.this.finish();

			}
		});
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersonalActivity.this.finish();

			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent; the SchoolInfo under "school"
		// is kept in si for choseSchool and savePersonInfo.
		setIntent(intent);
		super.onNewIntent(intent);
		si=(SchoolInfo) intent.getSerializableExtra("school");
		// Only a school of type HAVAREGISTER leads to the confirm dialog; any other type just
		// shows a toast.
		if(si.getSchoolType()==SchoolInfo.SchoolType.HAVAREGISTER){
			choseSchool();
		}else{
			ToastUtil.showToast(PersonalActivity.this,"当前学校不可注册");
		}
	}
	public void choseSchool() {
		// On confirm the new name is written into tv_school before saving. That differing name is
		// what makes savePersonInfo send schoolCode, and type 1 adds the progress dialog and the
		// redirect to login.
		final AlertDialog_Exit dialog_Exit = new AlertDialog_Exit(PersonalActivity.this, "确定更换学校并重新登录吗？", getResources().getString(R.string.dowalk), "确定");
		dialog_Exit.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
		dialog_Exit.setClicklistener(new ClickListenerInterface() {
			public void doConfirm() {
				tv_school.setText(si.getSchooltName());
				savePersonInfo(1);
			}

			public void doCancel() {
				dialog_Exit.dismiss();
			}
		});
	}
	
	/**
	 * Binds views and click handlers, then fills them from pi. Editors use request codes 2, 5, 6,
	 * 7 and 8, and onActivityResult accepts each only when the result code equals the request
	 * code.
	 */
	private void init() {

		mSetHeadImgView = (RelativeLayout) findViewById(R.id.set_head_img);
			local = (RelativeLayout) findViewById(R.id.local);
		
		rl_mood = (LinearLayout) findViewById(R.id.rl_mood);
		
		rl_school= (LinearLayout) findViewById(R.id.rl_school);
		msetsex = (RelativeLayout) findViewById(R.id.setsex);
		
		imagetx = (RoundImageView) findViewById(R.id.imagetx);
		
		nickname = (TextView) findViewById(R.id.nickname);
		rl_nickname=(LinearLayout) findViewById(R.id.rl_nickname);
		l_xueyuan = (LinearLayout) findViewById(R.id.rl_xueyuan);
		t_xueyuan = (TextView) findViewById(R.id.tv_xueyuan);
		l_class = (LinearLayout) findViewById(R.id.rl_class);
		tv_class = (TextView) findViewById(R.id.tv_class);
		myqm = (TextView) findViewById(R.id.myqm);	
		tv_school=(TextView) findViewById(R.id.tv_school);
		localname = (TextView) findViewById(R.id.localname);
		imgsex = (TextView) findViewById(R.id.imgsex);
		
		msetsex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSex(arg0);
			}
		});
		
		mSetHeadImgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					showtx(arg0);
			}
		});
		
		
		local.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalActivity.this,MyhomeTown.class);
				startActivityForResult(intent, 5);
			}
		});
		
		rl_nickname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalActivity.this,EditPersonInfoActivity.class);
				// The current value goes under the extra "mood" for every field, together with a
				// hint and a title for the shared editor.
				if(pi!=null)
				{
					intent.putExtra("mood", pi.getNickName());
				}
				intent.putExtra("hintname", "请输入昵称(15字以内)");
				intent.putExtra("title", "昵称");
				startActivityForResult(intent, 6);
			}
		});
		
		l_xueyuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalActivity.this,EditPersonInfoActivity.class);
				if(pi!=null)
				{
					intent.putExtra("mood", pi.getmXueyuan());
				}
				intent.putExtra("hintname", "请输入您的学院");
				intent.putExtra("title", "学院");
				startActivityForResult(intent, 7);
			}
		});

		l_class.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalActivity.this,EditPersonInfoActivity.class);
				if(pi!=null)
				{
					intent.putExtra("mood", pi.getmClass());
				}
				intent.putExtra("hintname", "请输入您的班级");
				intent.putExtra("title", "班级");
				startActivityForResult(intent, 8);
			}
		});

		rl_school.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only registered or no-account schools may be changed. ChooseCity is opened with
				// startActivity, so nothing comes back to onActivityResult; a chosen school is
				// handled in onNewIntent.
				if(pi!=null&&((pi.getSchoolType()==SchoolInfo.SchoolType.HAVAREGISTER)||(pi.getSchoolType()==SchoolInfo.SchoolType.NOACCOUNT))){
					Intent intent = new Intent(PersonalActivity.this,ChooseCity.class);
					intent.putExtra("isLoginActivity", 2);
					startActivity(intent);
					
				}else{
					ToastUtil.showToast(getApplicationContext(), "非注册学校，不能更换");
				}
			}
		});
		
		rl_mood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalActivity.this,EditPersonInfoActivity.class);
				if(pi!=null)
				{
					intent.putExtra("mood", pi.getMood());
				}
				intent.putExtra("hintname", "请输入个性签名(50字以内)");
				intent.putExtra("title", "个性签名");
				startActivityForResult(intent, 2);
			}
		});

		if (pi != null) {
			
			t_xueyuan.setText(pi.getmXueyuan());
			tv_class.setText(pi.getmClass());
			tv_school.setText(pi.getSchoolName());
			
			nickname.setText(pi.getNickName());
				t_xueyuan.setText(pi.getmXueyuan());
				tv_class.setText(pi.getmClass());
			myqm.setText(pi.getMood());
			Log.d("MTAG",pi.getMood()+"第五行代码");
			localname.setText(pi.getHomeTown());
			// A sex code of "N" shows 男 and any other value shows 女; savePersonInfo maps 男 back to
			// "N" and anything else to "NV".
			if (pi.getSex().equals("N")) {
				imgsex.setText("男");

			} else {
				imgsex.setText("女");
			}
			// An empty picture URL shows the bundled default avatar; otherwise ImageLoader loads
			// the URL into the round view.
			if("".equals(pi.getPic())){
				imagetx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
			}else{
				ImageLoader.getInstance().displayImage(pi.getPic(), imagetx,ImageLoaderOptions.options_header,null);
			}
		}else{
			imagetx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
		}
		
	}

	private void showtx(View v) {
		isother = false;
		// Avatar mode: isother false and empty captions.
		menuWindow = new SelectPicPopupWindow(PersonalActivity.this, itemsOnClick, isother, "","");
		menuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
	
	private void showSex(View v) {
		isother = true;
		// Sex mode: the two buttons are captioned 男 and 女 and the popup sits at the bottom.
		menuWindow = new SelectPicPopupWindow(PersonalActivity.this, itemsOnClick, isother, "男","女");
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	/**
	 * The popup is dismissed first in every case. In sex mode the first button sets 男 and the
	 * second 女, and each saves at once; in avatar mode they open the camera or the gallery.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				// 拍照
			case R.id.btn_take_photo:
				if (isother) {
					imgsex.setText("男");
					savePersonInfo(0);
				}else{
					useCamera();
				}
				break;
				// 相册选择图片
			case R.id.btn_pick_photo:
				if (isother) {
					imgsex.setText("女");
					savePersonInfo(0);
				}else{
					ImageFileSelector();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * API 19 or later; chooses the picker intent and how a gallery URI is turned into a file URI.
	 */
	final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
	/**
	 * Filled by convertString and shown by the save callbacks; onFailure shows whatever value it
	 * holds at that moment.
	 */
	private String message = "";
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Text editors hand back the new value under "mymood", with an empty string if it is
		// absent. After one of these branches runs, control still falls through to the photo
		// checks, whose request codes (101, 100, 3) do not match.
		if (requestCode == 2 && resultCode == 2 && data != null) {
			this.myqm.setText(data.getExtras().getString("mymood", ""));
			savePersonInfo(0);
		}else if(requestCode==5 && resultCode==5&&data != null){
			this.localname.setText(data.getExtras().getString("mymood", ""));
			savePersonInfo(0);
		}else if(requestCode==6 && resultCode==6&&data != null){
			this.nickname.setText(data.getExtras().getString("mymood", ""));
			savePersonInfo(0);
		}else if(requestCode==7 && resultCode==7&&data != null){
			this.t_xueyuan.setText(data.getExtras().getString("mymood", ""));
			savePersonInfo(0);
		}else if(requestCode==8 && resultCode==8&&data != null){
			this.tv_class.setText(data.getExtras().getString("mymood", ""));
			savePersonInfo(0);
		} else if (resultCode == NONE)
			return;
		//拍照
		
		if (requestCode == 101) {
			File picture = new File(Constants.FILE_SAVEDIR, cameraFile);
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == 100) {
			Uri uri = data.getData();
			if (!isKitKat) {
				startPhotoZoom(data.getData());
			} else {
				// On API 19+ the picked URI is resolved to a path by ImagesUtil.getPath and
				// rewrapped as a file URI for the crop activity.
				pathStr = ImagesUtil.getPath(this, uri);
				uri=Uri.parse("file:///" + pathStr);
				startPhotoZoom(uri);
			}
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Because the crop request sets return-data, the cropped bitmap comes back inline
			// under "data". It is stored as quality-100 JPEG bytes, shown at once and saved.
			Bundle extras = data.getExtras();
			if (extras != null) {
				b_photo = extras.getParcelable("data");
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				b_photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);// (0-100)压缩文件
				byteArray = stream.toByteArray();
				imagetx.setImageBitmap(b_photo);
				savePersonInfo(0);
			}
	}	
	}
	private String cameraFile;
	/**
	 * Requests a 1:1 crop scaled to 70 by 70 pixels, returned inline; the result arrives with
	 * request code 3 (PHOTORESOULT).
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 70);
		intent.putExtra("outputY", 70);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	protected void useCamera() {
		// The name built from the current time is kept in cameraFile, which onActivityResult reads
		// back for request 101. If the directory cannot be made, no capture starts.
		if (FileUtil.MakeDir(Constants.FILE_SAVEDIR)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 根据当前时间生成图片的名称
			cameraFile = DateFormat.format("yy-MM-dd-hh-mm-ss", new Date()) + ".jpg";
			// 指定图片的保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Constants.FILE_SAVEDIR, cameraFile)));
			startActivityForResult(intent, 101);
		} else {
			Toast.makeText(PersonalActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}
	@SuppressLint("InlinedApi")
	protected void ImageFileSelector() {
		// API 19 and later use ACTION_PICK on the media store; older versions use
		// ACTION_GET_CONTENT filtered to images. Both report back as request 100.
		if (isKitKat) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// 选择图片后返回结果
			startActivityForResult(intent, 100);
		}
	}
	// type 1: the school was changed, so the user is sent back to login after saving
	private void savePersonInfo(final int type){
		// Every field is sent on each save, read from the TextViews rather than from pi, so
		// whatever is displayed is what gets stored.
		String Url=UrlBase.CloudUrl + "inter/mine/subPersonInfo.action";
	    AbRequestParams params = new AbRequestParams();
	    params.put("token", sp.getString("token", ""));
	    if (byteArray != null) {
			// Base64.DEFAULT breaks its output into lines.
			String buffer = new String(Base64.encode(byteArray, Base64.DEFAULT));
			params.put("pic", buffer);
		}
	    if (imgsex.getText().toString().equals("男")) {
			params.put("sex", "N");
		} else {
			params.put("sex", "NV");
		}
	    if(pi!=null){
	    	params.put("schoolId", pi.getSchoolId());
	    }
	    // schoolCode is added only when the shown school name differs from pi's after trimming,
	    // which happens after choseSchool has set tv_school.
	    if(pi!=null&&!tv_school.getText().toString().trim().equals(pi.getSchoolName().trim())){
	    	params.put("schoolCode", si.getSchoolCode());
	    }
	    // Text values are URL-encoded as UTF-8 before being put. Every Java platform must support
	    // UTF-8, so this catch is not expected to run.
	    try {
	    	params.put("nickName", URLEncoder.encode(nickname.getText().toString(), "utf-8"));
	    	params.put("mood", URLEncoder.encode(myqm.getText().toString(), "utf-8"));
	    	Log.d("MTAG",myqm.getText().toString()+"第六行代码");
	    	params.put("homeTown", URLEncoder.encode(localname.getText().toString(), "utf-8"));
	    	params.put("faculty", URLEncoder.encode(t_xueyuan.getText().toString(), "utf-8"));
	    	params.put("className", URLEncoder.encode(tv_class.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // onSuccess refreshes the profile only when convertString accepts the reply. For type 1,
	    // onStart shows the progress dialog and onFinish redirects whether the save succeeded or
	    // failed.
	    mAbHttpUtil.post(Url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d(TAG, "onSuccess");
				if (convertString(content, mActivity)) {
					ToastUtil.showToast(PersonalActivity.this, "保存成功");
					getPersonalInfo();
				} else {
					ToastUtil.showToast(PersonalActivity.this, message);
				}
				Log.d(TAG,content);
			}
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
				if(1==type){
					startDialog();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
				ToastUtil.showToast(PersonalActivity.this, message);
			}

			@Override
			public void onFinish() {
				if(1==type){
					stopDialog();
					
					// LoginActivity receives login false, the chosen school and change true;
					// finishing MainActivity and this screen keeps Back from returning to the old
					// session.
					Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
					intent.putExtra("login", false);
					intent.putExtra("school", si);
					intent.putExtra("change", true);
					startActivity(intent);
					MainActivity.getInstance().finish();
					PersonalActivity.this.finish();	
				}
			}

		});
	}
	private void getPersonalInfo(){
		if (HttpUtils.networkIsAvailable(this)) {
			// The token is read from the "userinfo" preferences here, while the save reads it from
			// sp.
			String url = UrlBase.CloudUrl + "/inter/mine/getPersonInfo.action?" + "token=" + mUserInfo.getString("token", "");
			Log.d(TAG, "getPersonInfoUrl: " + UrlBase.CloudUrl + "/inter/mine/getPersonInfo.action");
			mAbHttpUtil.get(url, new AbStringHttpResponseListener(){
				@Override
				public void onSuccess(int statusCode, String content) {
				// Phone, schoolCode and user role are copied from the cached profile into the
				// fresh one. The result is stored even when parsing returned null, then
				// "com.hx.zsdx.updatePerson" is broadcast so other screens can refresh.
				PersonalInfo personalInfo = JsonParseUtil.parsePerson(content);
				PersonalInfo login = BaseApplication.getInstance().getPersonInfo();
				if (personalInfo != null && login != null) {
					personalInfo.setmPhone(login.getmPhone());
					personalInfo.setSchoolCode(login.getSchoolCode());
					personalInfo.setUserRole(login.getUserRole());
				}
				BaseApplication.getInstance().setPersonInfo(personalInfo);
				Intent intent=new Intent();
				intent.setAction("com.hx.zsdx.updatePerson");
				sendBroadcast(intent);
				}

				@Override
				public void onStart() { }

				@Override
				public void onFinish() {}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					
				} 
			});
		} else {
			Toast.makeText(this, getResources().getString(R.string.sys_network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	// true only for an S000 reply
	private boolean convertString(String content,Activity activity) {
		// Cleared first, so null or unparsable content returns false with an empty message.
		message = "";
		if (content != null) {
			try {
				JSONObject jo = new JSONObject(content);
				// Either way TSR_MSG becomes the message. A non-S000 reply whose message contains
				// 未登陆 also logs the user out through BasicUtil.
				if(jo.getString("TSR_MSGCODE").equals("S000"))
				{
					message = jo.getString("TSR_MSG");
					return true;
				}else
				{
					message = jo.getString("TSR_MSG");
					if(message.contains("未登陆")){
						BasicUtil.loginOut(activity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
