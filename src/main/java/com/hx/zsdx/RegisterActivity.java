/*
 * Runs the first registration screen, where the user picks a school, picks a role from a popup
 * list, enters a nickname, an 11-digit phone number and an SMS code, and accepts the agreement.
 * The school is picked in a separate chooser screen and comes back through onNewIntent, which
 * rebinds the views and copies the "school" extra into mSchoolCode and mUserTypes; mUserTypes then
 * feeds the role popup. Requesting a code calls the getCode.action endpoint, and an S000 reply
 * starts a 60-second countdown that keeps the code button disabled. nextStep checks every field in
 * a fixed order and forwards the values to RegisterPwdActivity.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.adapter.RoleAdapter;
import com.hx.zsdx.bean.SchoolInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private RelativeLayout mChooseSchool,mUserType,mUserGender;
	private TextView mUserSchool,mChooseRole,mNickName,mChooseGender;
	private ImageView mRightIcon,mGenderRightIcon;
	/**
	 * Built afresh by each showUserDialog call and set to null when an item is picked or back is
	 * pressed, so a stale popup is never reused.
	 */
	private PopupWindow mUserTypePop;
	private Button btn_next;
	private MyCount mCount;
	private TextView mGetCodeView;
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Rebuilt on every showUserDialog call; the item click listener reads it by row position, so
	 * it must match the adapter's rows.
	 */
	private List<Map<String,Object>> mChooseTypeList = null;
	private String mSchoolCode,mUserTypes;//记录对应学校id号
	private EditText mPhoneNum,mCheckNum;
	private CheckBox mCb_reg;
	private TextView mTv_book;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// One timer is kept for the activity's life; each successful code request calls start() on
		// it again, and onDestroy cancels it.
		mCount = new MyCount(1000*60, 1000);//60秒倒计时，每秒回调一次
		inittitle();
		initview();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
		inittitle();
		initview();
		processExtraData();
	}
	/**
	 * Only HAVAREGISTER or NOACCOUNT schools are accepted; any other type keeps the previous
	 * selection and shows a toast, and a missing extra changes nothing.
	 */
	private void processExtraData() {
		SchoolInfo si = (SchoolInfo) getIntent().getSerializableExtra("school");
		if(si!=null){
			if(si.getSchoolType() == SchoolInfo.SchoolType.HAVAREGISTER || 
					si.getSchoolType() == SchoolInfo.SchoolType.NOACCOUNT){
				mUserSchool.setText(si.getSchooltName());
				mSchoolCode = si.getSchoolCode();
				mUserTypes = si.getRoles();
			}else{
				showToast("不可注册学校，请更换学校");
			}
		}
	}
	/**
	 * Binds the view fields and the two back controls; it must run before initview, which attaches
	 * listeners to these fields.
	 */
	private void inittitle() {
		LinearLayout btn_back = (LinearLayout)findViewById(R.id.btn_back);
		ImageButton img_back = (ImageButton)findViewById(R.id.img_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
	    btn_next = (Button) findViewById(R.id.next_setup);
	    mUserType =(RelativeLayout) findViewById(R.id.regist_choose_usertype);
	    mChooseSchool =(RelativeLayout) findViewById(R.id.regist_chooseSchool);
	    mUserSchool = (TextView) findViewById(R.id.chooseschool);
	    mChooseRole = (TextView) findViewById(R.id.chooserole);
	    mNickName = (TextView) findViewById(R.id.nickname);//添加昵称
	    mRightIcon = (ImageView) findViewById(R.id.rightimg2);
	    mGetCodeView = (TextView) findViewById(R.id.register_authcode_btn);
	    
	    mPhoneNum =((EditText) findViewById(R.id.phone_num));
	    mCheckNum = (EditText) findViewById(R.id.yzm);
	    mCb_reg = (CheckBox) findViewById(R.id.cb_reg);
	    mTv_book = (TextView) findViewById(R.id.tv_book);
	}

	/**
	 * All five clickable views share the single listener below, which dispatches on the view id.
	 */
	private void initview(){
		mChooseSchool.setOnClickListener(listener);
		mUserType.setOnClickListener(listener);
		btn_next.setOnClickListener(listener);
		mGetCodeView.setOnClickListener(listener);
		mTv_book.setOnClickListener(listener);
	}

	/**
	 * Only builds the popup; the caller shows it with showAsDropDown. chooseType 0 lists roles,
	 * and any other value lists the two genders.
	 */
	private void showUserDialog(final int chooseType) {
		View mview = getLayoutInflater().inflate(R.layout.dialog_usertype,  null);
		ListView listView = (ListView) mview.findViewById(R.id.mlistView);
		RoleAdapter dialogadapter;
		mChooseTypeList = null;
		// Roles come from the chosen school unless its list is the empty string, in which case the
		// saved "usertypes" preference is used. Splitting "学生,教师" on commas gives two rows, while
		// an empty string gives one empty row.
		if(chooseType == 0){//用户角色
			String usertypes = "";
			if(!"".equals(mUserTypes)){
				usertypes = mUserTypes;
			}else{
				usertypes = sp.getString("usertypes", "");
			}
			String[] types = usertypes.split(",");
			int[] typesPic0 = new int[]{R.drawable.pic_next,R.drawable.pic_next,R.drawable.pic_next};
			mChooseTypeList = new ArrayList<Map<String,Object>>();
			for(int i=0;i<types.length;i++){
				Map mLastmap = new HashMap<String, Object>();
				mLastmap.put("usertypes", types[i]);
				mChooseTypeList.add(mLastmap);
			}
			dialogadapter = new RoleAdapter(getApplication(),mChooseTypeList, typesPic0);			
		}else{//用户性别
			mChooseTypeList = new ArrayList<Map<String,Object>>();
			Map mLastmap = new HashMap<String, Object>();
			mLastmap.put("usertypes", "男");
			mChooseTypeList.add(mLastmap);
			Map mLastmap2 = new HashMap<String, Object>();
			mLastmap2.put("usertypes", "女");
			mChooseTypeList.add(mLastmap2);
			dialogadapter = new RoleAdapter(getApplication(), mChooseTypeList,
					new int[]{R.drawable.pic_next,R.drawable.pic_next,R.drawable.pic_next});
		}
		listView.setAdapter(dialogadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The picked text gets a "我是" prefix, so picking 教师 shows "我是教师", and nextStep
				// later sends this prefixed text as usertype.
				if(chooseType == 0){
					mChooseRole.setText("我是"+(String)mChooseTypeList.get(arg2).get("usertypes"));
				}else{
					mChooseGender.setText("我是"+(String)mChooseTypeList.get(arg2).get("usertypes"));
				}
				
				// Dismissing and clearing the field makes the next open build a new popup.
				if (mUserTypePop != null && mUserTypePop.isShowing()) {
					mUserTypePop.dismiss();
					mUserTypePop = null;					
				}
			}
		});
		
		// The width matches the role row so the drop-down lines up under it.
		mUserTypePop = new PopupWindow(mview,mUserType.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);

		mUserTypePop.setAnimationStyle(R.style.PopAnimation);

		// The popup gets a transparent background together with focus and outside touch, so
		// touching outside it dismisses it.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		mUserTypePop.setBackgroundDrawable(dw);

		mUserTypePop.setFocusable(true);

		mUserTypePop.setTouchable(true); // 设置popupwindow可点击

		mUserTypePop.setOutsideTouchable(true); // 设置popupwindow外部可点击

		// Restores the arrow that the click listener switched to pic_down when the popup opened.
		mUserTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(chooseType == 0){
					mRightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_next));
				}else{
					mGenderRightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_next));
				}
			}
		});
		LinearLayout login_layout = (LinearLayout) mview.findViewById(R.id.login_layout);

		// Back dismisses the popup; returning true consumes every key, not only back.
		login_layout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mUserTypePop != null && mUserTypePop.isShowing()) {
						mUserTypePop.dismiss();
						mUserTypePop = null;						
					}
					break;
				}
				return true;
			}
		});
	}	

	/**
	 * Checks stop at the first failure with a toast, in this order: school, role, nickname
	 * present, trimmed nickname at most 16 characters, phone present, phone exactly 11 characters
	 * starting with "1", code present, agreement ticked.
	 */
	public void nextStep(){
		if(mUserSchool.getText()==null || "".equals(mUserSchool.getText().toString().trim())){
			showToast("学校不能为空，请重新输入");
			return;
		}
		if(mChooseRole.getText()==null || "".equals(mChooseRole.getText().toString().trim())){
			showToast("用户角色不能为空，请重新选择");
			return;
		}
		if(mNickName.getText()==null || "".equals(mNickName.getText().toString().trim())){
			showToast("昵称不能为空，请重新输入");
			return;
		}
		if(mNickName.getText().toString().trim().length() > 16){
			showToast("昵称不能为空，且最多为15个字符");
			return;
		}
		if(mPhoneNum.getText().toString() == null || "".equals(mPhoneNum.getText().toString())){
			showToast("手机号码不能为空");
			return;
		}
		// A 10-character number, or an 11-character one starting with 2, is rejected here.
		if(mPhoneNum.getText().toString().length() != 11
				|| !mPhoneNum.getText().toString().substring(0,1).equals("1")){
			showToast("请输入正确的手机号码");
			return;
		}
		if(mCheckNum.getText()==null || "".equals(mCheckNum.getText().toString().trim())){
			showToast("验证码不能为空");
			return;
		}
		if(!mCb_reg.isChecked()){
			showToast("请先同意用户注册协议");
			return;
		}
		// The values are sent as typed, without trimming, and the usertype keeps its "我是" prefix.
		Intent intent = new Intent(RegisterActivity.this, RegisterPwdActivity.class);
		intent.putExtra("nickname", mNickName.getText().toString());
		intent.putExtra("usertype", mChooseRole.getText().toString());
		intent.putExtra("account", mPhoneNum.getText().toString());
		intent.putExtra("yzm", mCheckNum.getText().toString());
		intent.putExtra("schoolcode", mSchoolCode);
		startActivity(intent);
	}
	private void getCode(){
		// Uses the same phone rule as nextStep, and checks it before testing whether the network
		// is available.
		if(mPhoneNum.getText().toString() == null || "".equals(mPhoneNum.getText().toString())
				|| mPhoneNum.getText().toString().length() != 11 
				|| !mPhoneNum.getText().toString().substring(0,1).equals("1")){
			Toast.makeText(this, getResources().getString(R.string.numerror), Toast.LENGTH_LONG).show();
		}else{
			if(HttpUtils.networkIsAvailable(this)){//网络可用
				
				// The phone number is appended to the query string as typed.
				String path = UrlBase.CloudUrl+"client/reglogister/getCode.action?telephone="+mPhoneNum.getText().toString();//根据客户端请求连接URL
				mAbHttpUtil.get(path, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d("result", "===============>" + content);
						if (content!=null) {
							try {
								JSONObject object = new JSONObject(content);
								if (object.getString("TSR_MSGCODE")!=null) {
									String result = object.getString("TSR_MSGCODE");
									// E006 means the number is already registered, and S000 starts
									// the countdown; any other code shows nothing and leaves the
									// button enabled.
									if (result.equals("E006")) {
										showToast("该手机号码已被使用，不可再次注册");
									}else if (result.equals("S000")) {
										showToast("请求成功");
										mCount.start();
									}
								}else {
									ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"),URLEncoder.encode("getCode.action接口信息错误","utf-8"));
									showToast("请求失败");
								}
							} catch (Exception e) {
								// The stack trace is captured as text and cut to 5000 characters
								// before ErrorInfoUtil records it.
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								PrintStream ps = new PrintStream(baos);
								e.printStackTrace(ps);
								String exception = baos.toString();
								if(exception.length()>5000){
									exception = exception.substring(0, 5000);
								}
								ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),exception);
								showToast("请求失败");
							}
						} else {
							showToast("请求失败");
						}
					}
					//失败，调用
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast("请求失败");
					}
					//开始执行前
					@Override
					public void onStart() {
						// onStart and onFinish bracket the request, so the progress dialog stays
						// up from send until success or failure.
						startProgressDialog();
					}
					//完成后调用，失败，成功
					@Override
					public void onFinish() {
						stopProgressDialog();
					}	
				});
			}else{
				showToast("网络连接失败，请检查网络");
			}
		}
	}
	/**
	 * Each call creates a new dialog, and stopProgressDialog dismisses the one created most
	 * recently.
	 */
	private void startProgressDialog() {
		mProgressDialog = new CustomProgressDialog(RegisterActivity.this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null ) {
			mProgressDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating views of an activity that is already destroyed.
		mCount.cancel();
	}
	View.OnClickListener listener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_chooseSchool:
				Intent intent = new Intent(RegisterActivity.this, ChooseCity.class);
				intent.putExtra("isLoginActivity", 1);
				startActivity(intent);
				break;
			case R.id.regist_choose_usertype:
				// Roles depend on the school, so the popup is refused until a school name is
				// shown.
				if(mUserSchool.getText().toString()==null ||"".equals(mUserSchool.getText().toString())){
					showToast("请先选择对应的学校");
					return;
				}
				// showUserDialog must run first because it assigns the mUserTypePop used two lines
				// below.
				showUserDialog(0);
				mRightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_down));
				mUserTypePop.showAsDropDown(mUserType);
				break;
			case R.id.next_setup:
				//跳到下一步

				nextStep();
				break;
			case R.id.register_authcode_btn:
				getCode();
				break;
			case R.id.tv_book:
				// Opens the bundled agreement page in HWebActivity, passing its URL and TITLE as
				// extras.
				String url = "file:///android_asset/zdyhxy.html";
				Intent intent2 = new Intent(RegisterActivity.this,HWebActivity.class); 
				intent2.putExtra("URL", url); 
				intent2.putExtra("", 0);
				intent2.putExtra("TITLE", "用户协议");
				startActivity(intent2);
				break;
			default:
				break;
			}
		}		
	};

	/**
	 * Drives the code button state: it is disabled while counting down and re-enabled at the end.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {//计时完毕时触发
			mGetCodeView.setText("获取验证码");
			mGetCodeView.setEnabled(true);
			mGetCodeView.setFocusable(true);
			mGetCodeView.setFocusableInTouchMode(true);

		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			Date date=new Date(millisUntilFinished);
			SimpleDateFormat sdf=new SimpleDateFormat("hh:mm:ss");
			sdf.format(date);
			mGetCodeView.setFocusable(false);
			mGetCodeView.setFocusableInTouchMode(false);
			mGetCodeView.setEnabled(false);
			mGetCodeView.setText("请等待60秒("+millisUntilFinished / 1000+"s)");
		}
	}
	/**
	 * Short toast used for all validation and request messages on this screen.
	 */
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
