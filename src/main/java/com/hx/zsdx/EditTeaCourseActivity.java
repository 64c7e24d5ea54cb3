/*
 * Shows a form for a teacher to create or edit a course and submits it to the server as a GET
 * request. onCreate reads the account and school code from the "userinfo" preferences and the
 * course fields from the launching intent's extras, then init fills the form and wires the save
 * button. editSaveInfoTask checks that the fields are filled, and editTeaCourse builds the query
 * URL and sends it through BaseActivity's mAbHttpUtil. A reply carrying code S000 sends the
 * "com.hx.zsdx.update" broadcast and closes the screen.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师添加课程界面
 * 
 */
public class EditTeaCourseActivity extends BaseActivity {

	private EditText coursename;
	private EditText classname;
	private EditText classnum;
	private EditText classdet;
	private Button save;
	private SharedPreferences userinfo_sp;
	private String userAccount;
	private String schoolCode;
	private TextView title;
	/**
	 * Raw "classtime" extra, shown in the classtime field and sent as the section parameter; the
	 * request uses this value rather than the field's text, and unlike most extras it gets no ""
	 * default.
	 */
	private String classtimes;
	private String titles;
	private EditText classtime;
	private String name;
	private String room;
	private String location;
	private String num;
	/**
	 * Empty when the "cid" extra is missing; editTeaCourse uses that to decide whether to send
	 * courseID (edit an existing course) or omit it (new course).
	 */
	private String courseid;
	private String week;
	private EditText weeks;
	private Button bt_back;
	private TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editcourse);
		userinfo_sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		schoolCode = userinfo_sp.getString("user_schoolCode", "");
		userAccount = userinfo_sp.getString("username", "");
		// getExtras() is dereferenced on every one of these lines, so the activity must be started
		// with an extras bundle.
		classtimes = getIntent().getExtras().getString("classtime");
		titles = getIntent().getExtras().getString("weekday");
		// Each optional extra falls back to "" so the setText calls in init and courseid.equals in
		// editTeaCourse never receive null.
		name =getIntent().getExtras().getString("coursename")!=null?getIntent().getExtras().getString("coursename"):"";
		room = getIntent().getExtras().getString("room")!=null?getIntent().getExtras().getString("room"):"";
		location = getIntent().getExtras().getString("locals")!=null?getIntent().getExtras().getString("locals"):"";
		num =getIntent().getExtras().getString("mannum")!=null?getIntent().getExtras().getString("mannum"):"";
		courseid = getIntent().getExtras().getString("cid")!=null?getIntent().getExtras().getString("cid"):"";
		// A literal "null" string for week is treated the same as a missing extra, leaving the
		// weeks field blank.
		week = !"null".equals(getIntent().getExtras().getString("week"))&&getIntent().getExtras().getString("week")!=null?getIntent().getExtras().getString("week"):"";
		init();
	}

	private void init() {
		coursename = (EditText) findViewById(R.id.coursname);
		classname = (EditText) findViewById(R.id.classname);
		classnum = (EditText) findViewById(R.id.classnum);
		classdet = (EditText) findViewById(R.id.classdet);
		classtime = (EditText) findViewById(R.id.classtime);
		weeks=(EditText) findViewById(R.id.weeks);
		classtime.setText(classtimes);
		title = (TextView) findViewById(R.id.time);
		title.setText(titles);
		coursename.setText(name);
		classname.setText(room);
		classnum.setText(num);
		classdet.setText(location);
		weeks.setText(week);
		save = (Button) findViewById(R.id.save);	
		initTitle();
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editSaveInfoTask();
			}
		});
	}
	private void initTitle() {
		
		LinearLayout btn_back = (LinearLayout) this
				.findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) this
				.findViewById(R.id.img_back);
		LinearLayout rightlayout=(LinearLayout) this.findViewById(R.id.rightbtn);
		TextView righttext=(TextView) this.findViewById(R.id.righttext);
		TextView title = (TextView)this.findViewById(R.id.title);
		title.setText("编辑课程");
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
	}

	/**
	 * 提交编辑课程信息
	 */
	private void editSaveInfoTask() {
		String coname = coursename.getText().toString();
		String clname = classname.getText().toString();
		String clnum = classnum.getText().toString();
		String cldet = classdet.getText().toString();
		// Checks run in field order and stop at the first empty field, so one tap shows at most
		// one toast; the classtime and weeks fields are not checked.
		if (TextUtils.isEmpty(coname)) {
			ToastUtil.showToast(this,
					getResources().getString(R.string.course_name_not_null));
		} else if (TextUtils.isEmpty(clname)) {
			ToastUtil.showToast(this,
					getResources().getString(R.string.class_name_not_null));
		} else if (TextUtils.isEmpty(clnum)) {
			ToastUtil.showToast(this,
					getResources().getString(R.string.class_number_not_null));
		} else if (TextUtils.isEmpty(cldet)) {
			ToastUtil.showToast(this,
					getResources().getString(R.string.class_loacation_not_null));
		} else {
			// Passes an empty type, so the "&type=del" flag is not appended on this path.
			editTeaCourse(coname, clname, clnum, cldet, "");
		}
	}

	private void editTeaCourse(String coname, String clname, String clnum,
			String cldet, String type) {
		String url = "";
		try {
			// teaName is URL-encoded, while schoolCode is appended exactly as stored in
			// preferences.
			url = UrlBase.CloudUrl
					+ "/client/signIn/subCourseByTea.action?" + "teaName="
					+ URLEncoder.encode(userAccount, "UTF-8") + "&schoolCode="
					+ schoolCode;
			// With cid "12", studentNum "40" and section "1-2", this appends
			// "&courseID=12&className=…&studentNum=40&section=1-2"; courseID and studentNum go in
			// unencoded.
			if (!courseid.equals("")) {
				url += "&courseID=" + courseid + "&className="
						+ URLEncoder.encode(clname, "UTF-8") + "&courseName="
						+ URLEncoder.encode(coname, "UTF-8") + "&classRoom="
						+ URLEncoder.encode(cldet, "UTF-8") + "&studentNum="
						+ clnum + "&section="
						+ URLEncoder.encode(classtimes, "UTF-8");
			} else {
				url += "&className=" + URLEncoder.encode(clname, "UTF-8")
						+ "&courseName=" + URLEncoder.encode(coname, "UTF-8")
						+ "&classRoom=" + URLEncoder.encode(cldet, "UTF-8")
						+ "&studentNum=" + clnum + "&section="
						+ URLEncoder.encode(classtimes, "UTF-8");
			}
			if (!type.equals("")) {
				url += "&type=del";
			}
		} catch (UnsupportedEncodingException e1) {
			// The stack trace is captured as text and cut to at most 5000 characters before
			// ErrorInfoUtil stores it.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e1.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if (exception.length() > 5000) {
				exception = exception.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), exception);
		}
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null) {
					try {
						JSONObject response = new JSONObject(content);
						// getString throws JSONException when TSR_MSGCODE is absent, which lands
						// in the catch below and shows the same not-found toast as a null body.
						if (response.getString("TSR_MSGCODE").equals("S000")) {
							ToastUtil.showToast(EditTeaCourseActivity.this,
									"提交成功");
							// The broadcast goes out before finish so that listeners for this
							// action learn the course changed.
							Intent intent = new Intent("com.hx.zsdx.update");
							sendBroadcast(intent);
							finish();
						} else {
							ToastUtil.showToast(EditTeaCourseActivity.this,
									"提交失败");
						}
					} catch (JSONException e) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						e.printStackTrace(new PrintStream(baos));
						String exception = baos.toString();
						if (exception.length() > 5000) {
							exception = exception.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
								exception);
						Toast.makeText(EditTeaCourseActivity.this, "没有找到信息",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(EditTeaCourseActivity.this, "没有找到信息",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed request only shows a toast; the form stays open with its input so the
				// user can submit again.
				Toast.makeText(EditTeaCourseActivity.this, "获取数据失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStart() {
				// onStart and onFinish bracket the request with BaseActivity's progress dialog.
				startDialog();
			}

			@Override
			public void onFinish() {
				stopDialog();
			}

		});
	}
}
