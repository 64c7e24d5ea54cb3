/*
 * Base screen for posting and replying in the forum. onCreate reads the forum, user, school and
 * app name from the launching Intent and sets up an HTTP client with a 10-second timeout.
 * Attachments picked by the user go through createPopFileEdit into mFileInfos and on to
 * addGalleryView, and uploadfile later sends each one to the server. replyTask sends a comment as
 * a GET request built from a URL template, shows a progress dialog while it runs, and on a SUCCESS
 * reply stores and shows the points awarded, then finishes with RESULT_OK. Static helpers turn the
 * post-detail JSON into a PostInfo plus comment list, and turn a create-post reply into the id
 * that postLaterOperation acts on.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.CommentInfo;
import com.hx.zsdx.bean.FileInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.HttpUpload;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseActivity extends BaseActivity {

	private static final String TAG = AppBaseActivity.class.getSimpleName();
	
	/**
	 * replyTask parses a reply only when it is longer than this many characters; a shorter body is
	 * ignored with no toast, though the dialog still closes.
	 */
	public static final int RETURN_LEN = 10; //服务器正常返回的数据长度
	
	/**
	 * Each startProgressDialog call replaces this reference, so stopProgressDialog dismisses only
	 * the most recently created dialog.
	 */
	public CustomProgressDialog mProgressDialog = null;
	protected PopupWindow pophsv;
	protected View mParentView;
	protected LinearLayout.LayoutParams mLayoutParams;
	public boolean mNetOk;

	/**
	 * Attachments in the order they were confirmed; createPopFileEdit appends to it, and
	 * uploadfile reads it and may rewrite each entry's path.
	 */
	protected ArrayList<FileInfo> mFileInfos = new ArrayList<FileInfo>();
	
	protected String mForumName;
	protected String mReturnUserId;
	protected String mSchoolId;
	protected String mAppName;
	protected String mCameraFile;		// 摄像头文件
		
	/**
	 * Shadows BaseActivity's static field of the same name; replyTask uses this instance field,
	 * which onCreate assigns.
	 */
	public AbHttpUtil mAbHttpUtil;
	Bitmap bitmap;
	
	protected final int STUDY_FORUM = 1;
	protected final int MARKET_FORUM = 2;
	
	final boolean isKitKat = Build.VERSION.SDK_INT >= 19;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent it = getIntent();
		mForumName = it.getStringExtra("categoryID");
		mReturnUserId = it.getStringExtra("uReturnId");
		mSchoolId = it.getStringExtra("schoolId");
		mAppName = it.getStringExtra("APPNAME");
		Log.d(TAG, "info: mForumName-->" + mForumName + "; mReturnUserId-->" + mReturnUserId
				+"; mSchoolId-->" + mSchoolId+"; mAppName-->" + mAppName);

		// Checked once at creation; replyTask checks again before each send, because the network
		// may change in between.
		mNetOk = HttpUtils.networkIsAvailable(AppBaseActivity.this);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);


	}
	
	
	/**
	 * Empty here, so it does nothing unless overridden.
	 */
	protected void initLayout(){
		
	}
	
	protected void initData(){
		
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	/**
	 * Runs after the user confirms an attachment in createPopFileEdit; it is empty here, so
	 * nothing is displayed unless it is overridden.
	 */
	protected void addGalleryView(String filePath,String fileName){

	}
	
	
	/**
	 * Makes square tiles about a quarter of the screen wide, minus 10, capped at 240. Example: 720
	 * px gives 720/4-10=170, and 1080 px gives 260, which is capped to 240. The 5 px left and
	 * right margins make each tile take size+10.
	 */
	protected void calculateAttSize() {
		int size = (getResources().getDisplayMetrics().widthPixels / 4 - 10);
		if (size > 240){
			size = 240;
		}
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(size, size);
		layoutParams.setMargins(5, 0, 5, 0);
		mLayoutParams = new LinearLayout.LayoutParams(layoutParams);
	}

	protected void createPopFileEdit(final String filePath) {
		View v = View.inflate(AppBaseActivity.this, R.layout.img_edit, null);
		ImageView imgView = (ImageView) v.findViewById(R.id.imgview);
		// The preview is decoded at 150x150, and the name field starts as the file's own name.
		Bitmap bmp = ImageUtils.createHandledBitmap(filePath, 150, 150, null);
		imgView.setImageBitmap(bmp);
		final EditText etfilename = (EditText) v.findViewById(R.id.etfilename);
		etfilename.setText(new File(filePath).getName());
		Dialog dialog = new AlertDialog.Builder(AppBaseActivity.this)
				.setTitle(R.string.fileedit)
				.setIcon(android.R.drawable.ic_dialog_info).setView(v)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								String fileName = etfilename.getText().toString();
								// getText().toString() gives an empty string rather than null when
								// the field is cleared, so the empty check is the one that
								// matters. A name made only of spaces is kept as typed.
								if (fileName == null || "".equals(fileName)) {
									fileName = new File(filePath).getName();
								}
								// The FileInfo is added only when OK is pressed; Cancel leaves
								// mFileInfos unchanged.
								mFileInfos.add(new FileInfo(fileName, filePath, 0));
								addGalleryView(filePath,fileName);
							}
						}).setNegativeButton(R.string.cancel, null).show();
		dialog.show();
	}
	
	public void createIntegralToast(){
		
		// Constants.integralScore is shared static state, set by replyTask and convertToId; zero
		// or a negative value shows nothing.
		if (Constants.integralScore>0)
		{
			Toast toastStart = new Toast(AppBaseActivity.this);
			TextView tv = (TextView) View.inflate(AppBaseActivity.this, R.layout.toast, null);
			tv.setText("+ " + Constants.integralScore);
			tv.setPadding(5, 2, 5, 2);
			// Alpha 0x7d is 125 of 255, about half-transparent black behind the score text.
			tv.setBackgroundColor(Color.argb(0x7d, 0, 0, 0));
			toastStart.setView(tv);
			toastStart.setDuration(Toast.LENGTH_LONG);
			toastStart.show();
		}
	}
	
	protected void replyTask(String replyStr,String id) {
		
		// The availability is rechecked on every send. When offline, a toast is the only result,
		// and nothing is sent or logged.
		mNetOk = HttpUtils.networkIsAvailable(AppBaseActivity.this);

		if (!mNetOk){
			Toast.makeText(AppBaseActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
        else{
		String url = Constants.URL_COMMENT;
		// Reset before the request, so a failed or rejected reply cannot show the points from an
		// earlier action.
		Constants.integralScore = 0;
		try{
		// Each value is URL-encoded as UTF-8 before it replaces its placeholder. A null id,
		// comment or mReturnUserId makes encode throw, which the outer catch logs.
		url = url.replace("{productId}", URLEncoder.encode(id, "UTF-8"));
		url = url.replace("{content}", URLEncoder.encode(replyStr, "UTF-8"));
		url = url.replace("{userId}", URLEncoder.encode(mReturnUserId, "UTF-8"));
		
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				startProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(AppBaseActivity.this, R.string.tips_senderror, Toast.LENGTH_SHORT).show();
				ErrorInfoUtil.InsertErrorInfo("HTTP " + statusCode, String.valueOf(error));
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				
				if (content.length()>RETURN_LEN) {
					try {
						
						JSONObject object = new JSONObject(content);
						Log.d(TAG, "object-->" + object);
						
						if("SUCCESS".equalsIgnoreCase(object.getString("result")))
						{
							// optInt gives 0 when integralScore is absent, and createIntegralToast
							// then shows nothing.
							Constants.integralScore = object.optInt("integralScore");
							createIntegralToast();
							
							Intent data = new Intent();
							// RESULT_OK tells the caller the reply was accepted before this screen
							// closes.
							setResult(RESULT_OK, data);
							// 关闭
							finish();
						}else{
			    			Toast.makeText(AppBaseActivity.this, R.string.tips_senderror, Toast.LENGTH_SHORT).show();
			    			ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"),URLEncoder.encode("XY00205接口信息错误", "utf-8"));
			    		}
					
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AppBaseActivity.this, R.string.tips_senderror, Toast.LENGTH_SHORT).show();
				}
				}
			}

			@Override
			public void onFinish() {
				stopProgressDialog();
			}

		});
	}
	catch(Exception e){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    PrintStream printStream= new PrintStream(baos);
	    e.printStackTrace(printStream);
	    String temp=baos.toString();
	    if (temp.length()>5000){
			temp=temp.substring(0, 5000);
		}
	    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
	}
	}
    }

	/**
	 * Fills postInfo in place and returns the comments. Only the first element of results is read.
	 * If a required field is missing, parsing stops and the error is logged; the comments gathered
	 * so far are returned (possibly none), and postInfo stays partly updated.
	 */
	protected static ArrayList<CommentInfo> parseDetailInfo(String str, PostInfo postInfo) {

		ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();

		try {

			JSONObject object = new JSONObject(str);

			// Any value other than N, compared without regard to case, counts as praised. isTread
			// is not trimmed before its comparison.
			if("N".equalsIgnoreCase(object.getString("isPraise").trim())){
				postInfo.setPraise(false);
			}else{
				postInfo.setPraise(true);
			}

			if("N".equalsIgnoreCase(object.getString("isTread"))){
				postInfo.setTread(false);
			}else{
				postInfo.setTread(true);
			}
			JSONArray resuObject = object.getJSONArray("results");
			JSONObject jObject = resuObject.getJSONObject(0);
			JSONArray jsonArray = jObject.getJSONArray("contents");
			// infoType is optional; if it is missing, postInfo keeps its earlier value and nothing
			// is logged.
			try{
				postInfo.setinfoType(jObject.getString("infoType").trim());
			}catch(Exception e){

			}
			for(int i =0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CommentInfo commentInfo = new CommentInfo();
				commentInfo.setContent(jsonObject.getString("content"));
				commentInfo.setPublishtime(jsonObject.getString("getReplayDate"));
				commentInfo.setUserId(jsonObject.getString("displayName"));
				commentInfos.add(commentInfo);
			}
			
			JSONArray imagesArray = jObject.getJSONArray("productImgs");
			String photoUrlStr = "";
			String photoNameStr = "";
			String photoIdStr = "";
			// Each image adds its value plus a ";" separator. Example: two images give
			// "base+a;base+b;". The strings stored in postInfo keep that trailing separator.
			for(int i =0;i<imagesArray.length();i++){
				JSONObject jsonObject2 = imagesArray.getJSONObject(i);
				photoUrlStr +=UrlBase.SchoolChatImageUrl +jsonObject2.getString("ImgUrl");
				photoUrlStr +=";";
				
				photoNameStr += jsonObject2.getString("Name");
				photoNameStr +=";";
				
				photoIdStr += jsonObject2.getString("Id");
				photoIdStr +=";";
			}
			if (!TextUtils.isEmpty(photoUrlStr)){
				int lastIndex = photoUrlStr.lastIndexOf(";");
				String newphotoUrlStr = photoUrlStr.substring(0,lastIndex-1);
				postInfo.setPhotoUrl(photoUrlStr);
			}
			if (!TextUtils.isEmpty(photoNameStr)){
				int lastIndex = photoNameStr.lastIndexOf(";");
				String newphotoNameStr = photoNameStr.substring(0,lastIndex);
				postInfo.setPhotoNameStr(photoNameStr);
			}
			if (!TextUtils.isEmpty(photoIdStr)){
				int lastIndex = photoIdStr.lastIndexOf(";");
				String newphotoIdStr = photoIdStr.substring(0,lastIndex);
				postInfo.setPhotoId(photoIdStr);
			}
			// A missing click count or status is logged but does not stop parsing, unlike the four
			// counts at the end.
			try{
				postInfo.setClickNum(jObject.getInt("clickTimes"));
			}catch (Exception e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    PrintStream printStream= new PrintStream(baos);
			    e.printStackTrace(printStream);
			    String temp=baos.toString();
			    if (temp.length()>5000){
					temp=temp.substring(0, 5000);
				}
			    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
			}

			try{
				// Only status I, after trimming, marks the post invalid; any other value marks it
				// valid.
				if("I".equals(jObject.getString("status").trim() )){

					postInfo.setValid(false);
				}else{
					postInfo.setValid(true);
				}
			}catch (Exception e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    PrintStream printStream= new PrintStream(baos);
			    e.printStackTrace(printStream);
			    String temp=baos.toString();
			    if (temp.length()>5000){
					temp=temp.substring(0, 5000);
				}
			    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
			}

			// These four counts are required. If any is missing, the outer catch runs after the
			// comments and photos have already been set.
			postInfo.setLikeNum(jObject.getInt("praiseNum"));
			postInfo.setDislikeNum(jObject.getInt("treadNum"));
			postInfo.setReplyNum(jObject.getInt("commentNum"));
			postInfo.setShareNum(jObject.getInt("shareNum"));

		} catch (Exception e) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    PrintStream printStream= new PrintStream(baos);
		    e.printStackTrace(printStream);
		    String temp=baos.toString();
		    if (temp.length()>5000){
				temp=temp.substring(0, 5000);
			}
		    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
		}
		return commentInfos;
	}

	// 上传文件
	protected boolean uploadfile(ArrayList<FileInfo> fileInfos, String id) {
		// Uploads entries one at a time in list order. Images are first resized through
		// handleImgPath with 720, and the entry's path is replaced by the result. Upload stops at
		// the first reply whose msg is not S000. The method returns true only if every upload
		// succeeded, and an empty list returns false.
		boolean result = false;
		try{
		for (FileInfo fileInfo : fileInfos) {

			if(ImageUtils.isImage(fileInfo.getFilePathStr())){
				String handledPath = ImageUtils.handleImgPath(fileInfo.getFilePathStr(), 720);
				fileInfo.setFilePathStr(handledPath);
			}

			String textResult = HttpUpload.uploadFile2ServerProduct(Constants.URL_FILEUPLOAD,
					fileInfo.getFilePathStr(), fileInfo.getFilenameStr(),id);
			// A reply that is not JSON, or has no msg, throws; the catch below turns that into
			// false.
			if (textResult!=null &&  "S000".equalsIgnoreCase(new JSONObject(textResult).getString("msg")))
				result = true;
			else {
				result = false;
				break;
			}
		}
		}catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * On a SUCCESS result, stores the awarded points in Constants.integralScore and returns
	 * productId. Any other result, or a missing field, is logged and returns null. A missing
	 * integralScore also leaves the old score in place.
	 */
	protected static String convertToId(String str) {

	try {

		JSONObject object = new JSONObject(str);

		if("SUCCESS".equalsIgnoreCase(object.getString("result")))
		{
			Constants.integralScore = object.getInt("integralScore");
			return object.getString("productId");
		}else{
			ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"),URLEncoder.encode("XY00201接口信息错误", "utf-8"));
			return null;
		}

	} catch (Exception e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    PrintStream printStream= new PrintStream(baos);
	    e.printStackTrace(printStream);
	    String temp=baos.toString();
	    if (temp.length()>5000){
			temp=temp.substring(0, 5000);
		}
	    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
	}
	return null;
	}
	
	/**
	 * A non-empty id means the post was created: thank the user, show any points, return RESULT_OK
	 * and close. A null or empty id keeps the screen open so the user can retry.
	 */
	protected void postLaterOperation(String id){

		if (!TextUtils.isEmpty(id)) {
			// 发布成功
			Toast.makeText(AppBaseActivity.this, getResources().getString(R.string.post_success),
					Toast.LENGTH_SHORT).show();
			
			createIntegralToast();
			
			setResult(RESULT_OK);
			// 关闭
			finish();
		}
		else {
			Toast.makeText(AppBaseActivity.this, getResources().getString(R.string.post_study_res_error),
					Toast.LENGTH_SHORT).show();
			
		}
	}

	/**
	 * Each call makes a new dialog without dismissing an earlier one.
	 */
	public void startProgressDialog() {
        mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();

	}

	public void stopProgressDialog() {
		if (mProgressDialog != null) {
            mProgressDialog.dismiss();
		}
	}
	
}
