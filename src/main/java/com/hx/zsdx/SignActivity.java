/*
 * Shows today's class check-in screen for a student or a teacher. onCreate reads the user type,
 * student number, account name and school code from the "userinfo" preferences, then getSignTask
 * requests the day's courses from the student or the teacher endpoint. The JSON reply is parsed
 * into SignCourseInfo objects, which are filed into mHashMap by period pair (key 1 for "1-2节" up
 * to key 5 for "9-10节"). SignItemAdapter draws five fixed rows that look up that map by position +
 * 1, and tapping a filled row opens CaptureActivity for students or BuilderActivity for teachers.
 * One broadcast receiver, registered for three actions, re-runs the request and is unregistered in
 * onDestroy.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.SignCourseInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到主界面
 */

public class SignActivity extends BaseActivity {
	private SharedPreferences mUserinfoSp = null;
	private TextView mTimeTextView = null;
	private Button mBtnSignRecord = null;
	private String mStudentNo = null;
	private String mSchoolCode = null;
	private List<SignCourseInfo> mListSignCourseInfo = null;
	private Button mBtnBack = null;
	private String mUserAccount = null;
	private String mType = null;
	private ListView mItemListView = null;
	private SignItemAdapter mSignItemAdapter = null;
	private TextView mTitleTextView = null;
	/**
	 * Set in getView from the last teacher row drawn, as its course id plus a trailing comma, e.g.
	 * "42,"; cid restarts empty on each getView call.
	 */
	private String mCids = "";
	private int signnum = 0;
	/**
	 * One weekday character: set from the calendar in init, then overwritten with the first
	 * character of each course's section. The record button passes it to TeaInsertActivity.
	 */
	private String mCurrentWeek = null;
	/**
	 * Maps a period-pair slot (1 to 5) to the course in it; written by the response handler and
	 * read by the adapter and the click listener, so list row p shows slot p + 1. A later course
	 * with the same slot replaces the earlier one.
	 */
	private HashMap<Integer, SignCourseInfo> mHashMap = null;

	/**
	 * Each of the three actions triggers a fresh getSignTask. Only "com.hx.zsdx.update" first
	 * swaps in an empty mHashMap, so the other two keep any slots that the new reply does not
	 * overwrite.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressLint("UseSparseArrays")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.hx.zsdx.xsupdate")) {
				getSignTask();
				Log.d("update", "============>刷新了学生");
			}
			if (action.equals("com.hx.zsdx.lsupdate")) {
				getSignTask();
				Log.d("update", "============>刷新了教师");
			}
			if (action.equals("com.hx.zsdx.update")) {
				mHashMap = new HashMap<Integer, SignCourseInfo>();
				getSignTask();
			}
		}
	};

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_main_layout);
		mUserinfoSp = getSharedPreferences("userinfo", 0);
		// An empty or unknown usertype matches neither student string, so getSignTask takes the
		// teacher branch for it.
		mType = mUserinfoSp.getString("usertype", "");
		mSchoolCode = mUserinfoSp.getString("user_schoolCode", "");

		mStudentNo = mUserinfoSp.getString("studentNo", "");
		mUserAccount = mUserinfoSp.getString("username", "");
		mListSignCourseInfo = new ArrayList<SignCourseInfo>();

		mUserinfoSp = getSharedPreferences("userinfo", 0);
		mUserinfoSp.getString("user_schoolCode", "");
		// 获取课程信息
		getSignTask();

		mHashMap = new HashMap<Integer, SignCourseInfo>();

		// 加载课程
		mItemListView = (ListView) findViewById(R.id.sign_item);

		// All three registrations reuse the same receiver object with separate filters; the single
		// unregisterReceiver in onDestroy removes every registration of that receiver.
		registerxsBoradcastReceiver();
		registerlsBoradcastReceiver();
		registerBackBoradcastReceiver();
		// init binds mTimeTextView, which the success handler also writes the date and weekday
		// into.
		init();
		Log.d("studentNo", "=============>" + mStudentNo);
		Log.d("schoolCode", "=============>" + mSchoolCode);
		Log.d("mUserAccount", "=============>" + mUserAccount);
	}

	/**
	 * Clears the course list, builds the endpoint URL from the user type and issues a GET. The
	 * listener shows a progress dialog from onStart to onFinish, and it rebuilds the adapter on
	 * both success and failure.
	 */
	private void getSignTask() {
		mListSignCourseInfo.clear();
		String url = "";
		// Students are looked up by student number and teachers by account name; only the account
		// name is URL-encoded as UTF-8, since it can hold non-ASCII characters.
		if (mType.equals("学生") || mType.equals("我是学生")) {
			url = UrlBase.CloudUrl
					+ "/client/signIn/getCourseByStudentNo.action?studentNo="
					+ mStudentNo + "&schoolCode=" + mSchoolCode;
		} else {
			try {
				url = UrlBase.CloudUrl
						+ "/client/signIn/getClassByTeaName.action?teaName="
						+ URLEncoder.encode(mUserAccount, "UTF-8")
						+ "&schoolCode=" + mSchoolCode;
			} catch (UnsupportedEncodingException e1) {
				// The stack trace is captured as text and cut to its first 5000 characters before
				// ErrorInfoUtil stores it; the catch block in onSuccess follows the same pattern.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e1.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000) {
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil
						.InsertErrorInfo(e1.getClass().getName(), exception);
			}
		}
		Log.d("url", "===============>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@SuppressLint("UseSparseArrays")
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "===============>" + content);
				if (content != null) {
					ArrayList<SignCourseInfo> list = new ArrayList<SignCourseInfo>();
					try {
						JSONObject object = new JSONObject(content);
						// A TSR_MSGCODE of "S000", compared case-insensitively, marks success. Any
						// other code stores an error record and shows a "not found" toast, leaving
						// mHashMap as it was.
						if ("S000".equalsIgnoreCase(object.getString("TSR_MSGCODE"))) {

							JSONArray jsarr = object.getJSONArray("TSR_ITEMS");

							// Teacher items carry the student count, the signed-in count and
							// ROW_ID as the course id; student items carry ISSIGNIN and the
							// teacher name. getString throws on a missing key, which jumps to the
							// catch and drops the whole batch, because the list is published only
							// after both loops finish.
							if (!mType.equals("学生") && !mType.equals("我是学生")) {// 获取教师课程表

								for (int i = 0; i < jsarr.length(); i++) {
									JSONObject jo = jsarr.getJSONObject(i);
									SignCourseInfo sci = new SignCourseInfo();
									sci.setCourseName(jo.getString("COURSENAME"));
									sci.setStudentNum(jo.getString("STUDENTNUM"));
									sci.setSignNum(jo.getString("SIGNINNUM"));
									sci.setClassRoom(jo.getString("CLASSROOM"));
									sci.setClassName(jo.getString("CLASSNAME"));
									sci.setSection(jo.getString("SECTION"));
									sci.setCourseId(jo.getString("ROW_ID"));
									list.add(sci);
								}
							} else {// 学生课程表
								for (int i = 0; i < jsarr.length(); i++) {
									JSONObject jo = jsarr.getJSONObject(i);
									SignCourseInfo sci = new SignCourseInfo();
									sci.setCourseName(jo.getString("COURSENAME"));
									sci.setSignStatues(jo.getString("ISSIGNIN"));
									sci.setClassRoom(jo.getString("CLASSROOM"));
									sci.setClassName(jo.getString("CLASSNAME"));
									sci.setTeacherName(jo.getString("TEACHER"));
									sci.setSection(jo.getString("SECTION"));
									list.add(sci);
								}
							}
							if (list != null) {

								mListSignCourseInfo = list;
								// 加载课程
								mItemListView = (ListView) findViewById(R.id.sign_item);
								Calendar cal = Calendar.getInstance();
								int y = cal.get(Calendar.YEAR);
								int m = cal.get(Calendar.MONTH);
								int d = cal.get(Calendar.DATE);

								// Calendar.MONTH is zero-based, so both branches give a month from
								// 1 to 12; for example, MONTH 0 becomes 1.
								if (m + 1 < 10) {
									m = m + 1 + 0;
								} else {
									m = m + 1;
								}
								for (int i = 0; i < mListSignCourseInfo.size(); i++) {
									String str = mListSignCourseInfo.get(i)
											.getSection();
									// The first character of SECTION is taken as the weekday shown
									// after "周". The label is rewritten on every pass, so it shows
									// the last course's weekday, and an empty section throws
									// StringIndexOutOfBoundsException into the catch below.
									String date = mListSignCourseInfo.get(i)
											.getSection().substring(0, 1);
									mCurrentWeek = date;
									mTimeTextView.setText(String.valueOf(y)
											+ "年" + m + "月" + d + "日    周"
											+ date);

									// The slot comes from a substring match; for example, SECTION
									// "一3-4节" gives key 2. Each check is independent, so a section
									// matching several patterns fills each matching slot.
									if (str.contains("1-2节")) {
										mHashMap.put(1,
												mListSignCourseInfo.get(i));
									}
									if (str.contains("3-4节")) {
										mHashMap.put(2,
												mListSignCourseInfo.get(i));
									}
									if (str.contains("5-6节")) {
										mHashMap.put(3,
												mListSignCourseInfo.get(i));
									}
									if (str.contains("7-8节")) {
										mHashMap.put(4,
												mListSignCourseInfo.get(i));
									}
									if (str.contains("9-10节")) {
										mHashMap.put(5,
												mListSignCourseInfo.get(i));
									}
								}
							}
						} else {
							ErrorInfoUtil
									.InsertErrorInfo(URLEncoder.encode(
											"接口请求错误", "utf-8"), URLEncoder
											.encode("getCourseByStudentNo.action接口信息错误",
													"utf-8"));
							Toast.makeText(SignActivity.this, "没有找到信息",
									Toast.LENGTH_LONG).show();

						}
					} catch (Exception e) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						e.printStackTrace(new PrintStream(baos));
						String exception = baos.toString();
						if (exception.length() > 5000) {
							exception = exception.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
								exception);
					}
				} else {
					Toast.makeText(SignActivity.this, "没有找到信息",
							Toast.LENGTH_LONG).show();
				}

				// The adapter is built even when the content was null or parsing failed, so the
				// five period rows still appear, each showing only its row number.
				mSignItemAdapter = new SignItemAdapter();
				mItemListView.setAdapter(mSignItemAdapter);
				mItemListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								// Row position p maps to slot p + 1; taps on rows with no course
								// in their slot do nothing.
								if (mHashMap != null
										&& mHashMap.containsKey(position + 1)) {

									if (mType.equals("学生") || mType.equals("我是学生")) {
										Intent intent = new Intent(
												SignActivity.this,
												CaptureActivity.class);
										intent.putExtra(
												"coursename",
												mHashMap.get(position + 1)
														.getCourseName());
										startActivity(intent);
										Log.i("result", "signStatues: "
												+ mHashMap.get(position + 1)
														.getSignStatues());
									} else {
										Intent intent = new Intent(
												SignActivity.this,
												BuilderActivity.class);
										intent.putExtra(
												"coursename",
												mHashMap.get(position + 1)
														.getCourseName());
										// Teachers also get the course id (ROW_ID) as the "cid"
										// extra; students get only the course name.
										intent.putExtra("cid", mHashMap.get(position + 1)
												.getCourseId());
										startActivity(intent);
									}
								}
							}
						});

			}

			@Override
			public void onStart() {
				// 显示进度框
				startDialog();
			}

			@Override
			public void onFinish() {
				// 关闭进度框
				stopDialog();
			}

			// On a failed request, a failure toast is shown and a fresh adapter still draws the
			// five rows from whatever mHashMap already holds.
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(SignActivity.this, "获取课程失败",
						Toast.LENGTH_LONG).show();
				mSignItemAdapter = new SignItemAdapter();
				mItemListView.setAdapter(mSignItemAdapter);
			}
		});
	}

	/**
	 * Sets the title text; both the back layout and its icon close the activity.
	 */
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		LinearLayout layout = (LinearLayout) findViewById(R.id.rightbtn);
		TextView view = (TextView) findViewById(R.id.righttext);
		TextView txt_title = (TextView) findViewById(R.id.title);

		txt_title.setText("课堂签到");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@SuppressLint("NewApi")
	private void init() {
		mTimeTextView = (TextView) findViewById(R.id.time);
		mBtnSignRecord = (Button) findViewById(R.id.record);
		mItemListView = (ListView) findViewById(R.id.sign_item);
		initTitle();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is turned into a Chinese weekday
		// character; for example, 2 gives "一".
		int week = cal.get(Calendar.DAY_OF_WEEK);
		if (month + 1 < 10) {
			month = month + 1 + 0;
		} else {
			month = month + 1;
		}
		if (week == 1) {
			mCurrentWeek = "日";
		} else if (week == 2) {
			mCurrentWeek = "一";
		} else if (week == 3) {
			mCurrentWeek = "二";
		} else if (week == 4) {
			mCurrentWeek = "三";
		} else if (week == 5) {
			mCurrentWeek = "四";
		} else if (week == 6) {
			mCurrentWeek = "五";
		} else if (week == 7) {
			mCurrentWeek = "六";
		}
		mTimeTextView.setText(String.valueOf(year) + "年" + month + "月" + date
				+ "日 ");

		// This check tests for the two teacher strings, while getSignTask tests for the two
		// student strings. A type matching neither list therefore loads teacher courses but shows
		// the sign-record button, which opens SignRecordActivity.
		if (mType.equals("教师") || mType.equals("我是教师")) {
			mBtnSignRecord.setBackground(getResources().getDrawable(
					R.drawable.insertcourse));
		} else {
			mBtnSignRecord.setBackground(getResources().getDrawable(
					R.drawable.signrecord));
		}

		mBtnSignRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mType.equals("教师") || mType.equals("我是教师")) {
					Intent intent = new Intent(SignActivity.this,
							TeaInsertActivity.class);
					intent.putExtra("currentWeek", mCurrentWeek);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SignActivity.this,
							SignRecordActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Each of the three register methods adds a single action to its own filter and registers the
	 * shared receiver for it.
	 */
	private void registerxsBoradcastReceiver() {
		// 注册广公共播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.hx.zsdx.xsupdate");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void registerlsBoradcastReceiver() {
		// 注册广公共播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.hx.zsdx.lsupdate");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void registerBackBoradcastReceiver() {
		// 注册广公共播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.hx.zsdx.update");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Caches the six TextViews of one row, so a recycled row view skips the findViewById lookups.
	 */
	public static class SignItemHolder {
		public TextView times;
		public TextView booksing;
		public TextView worktesk;
		public TextView name;
		public TextView local;
		public TextView status;

	}

	/**
	 * Always reports five rows, one per period pair. Row content is read from mHashMap when each
	 * row is drawn, so a new adapter reflects whatever the map holds at that moment. The
	 * courseInfo field is reused across getView calls.
	 */
	class SignItemAdapter extends BaseAdapter {
		SignCourseInfo courseInfo = null;

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			SignItemHolder itemHolder = null;
			String classroom = "";
			String cid = "";
			if (convertView == null) {
				convertView = LayoutInflater.from(SignActivity.this).inflate(
						R.layout.sign_item_layout, null);
				itemHolder = new SignItemHolder();
				itemHolder.booksing = (TextView) convertView
						.findViewById(R.id.booksing1);
				itemHolder.times = (TextView) convertView
						.findViewById(R.id.times1);
				itemHolder.worktesk = (TextView) convertView
						.findViewById(R.id.worktesk1);
				itemHolder.name = (TextView) convertView.findViewById(R.id.name1);
				itemHolder.local = (TextView) convertView
						.findViewById(R.id.local1);
				itemHolder.status = (TextView) convertView
						.findViewById(R.id.status1);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (SignItemHolder) convertView.getTag();
			}
			// The row number is written for every row, filled or not.
			itemHolder.booksing.setText(Integer.toString(position + 1));
			if (mHashMap != null && mHashMap.containsKey(position + 1)) {
				courseInfo = mHashMap.get(position + 1);
				if (!mType.equals("学生") && !mType.equals("我是学生")) {
					// Period label from position: row p shows "(2p+1)-(2p+2)节", so position 2
					// gives "5-6节".
					itemHolder.times.setText(Integer.toString(position * 2 + 1)
							+ "-" + Integer.toString(position * 2 + 2) + "节");
					// A null student count is shown as "0".
					String s = courseInfo.getStudentNum() == null ? "0"
							: courseInfo.getStudentNum();
					classroom = classroom + courseInfo.getClassName() + "   共" + s
							+ "人\n";
					Log.d("classroom", "----------------->" + classroom);
					itemHolder.name.setText(classroom);
					itemHolder.worktesk.setText(courseInfo.getCourseName());
					itemHolder.local.setText(courseInfo.getClassRoom());
					itemHolder.status.setText("已签到   " + courseInfo.getSignNum());
					cid = cid + courseInfo.getCourseId() + ",";
					mCids = cid;

				} else {

					itemHolder.times.setText(Integer.toString(position * 2 + 1)
							+ "-" + Integer.toString(position * 2 + 2) + "节");
					itemHolder.worktesk.setText(courseInfo.getCourseName());
					itemHolder.name.setText(courseInfo.getTeacherName());
					itemHolder.local.setText(courseInfo.getClassRoom());
					// ISSIGNIN is compared with the literal text "null", which is what
					// JSONObject.getString returns for a JSON null. Any other value counts as
					// signed in and gets the focus background and the signed colour.
					if (!courseInfo.getSignStatues().equals("null")) {
						itemHolder.booksing.setBackground(getResources()
								.getDrawable(R.drawable.coursdid_focus));
						itemHolder.status.setText("已签到");
						itemHolder.status.setTextColor(getResources().getColor(
								R.color.statuscolorsigned));
					} else {
						itemHolder.booksing.setBackground(getResources()
								.getDrawable(R.drawable.courseid));
						itemHolder.status.setText("未签到");
						itemHolder.status.setTextColor(getResources().getColor(
								R.color.statuscolornosign));
					}

				}
			}
			return convertView;
		}

	}
}
