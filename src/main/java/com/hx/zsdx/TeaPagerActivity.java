/*
 * Shows a teacher's five class periods for one weekday and lets each row add, edit or delete its
 * course through a cloud sign-in service. onCreate reads the school code, account and weekday from
 * the "userinfo" preferences and requests the teacher's classes. The reply is parsed into
 * SignCourseInfo objects, which setData places in mHashMap under slot keys 1 to 5, and then a new
 * TeaPageItemAdapter is bound to the list. The adapter's rows share mHashMap, mCurrentWeek,
 * weekIndex, isshow and mGetDataNormal with the activity. Update and delete broadcasts reset the
 * weekday's isshow flag and fetch the classes again.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.SignCourseInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeaPagerActivity extends BaseActivity{

	private SharedPreferences	mUserinfoSp	= null;
	private String				mSchoolCode	= null;
	private String				mUserAccount= null;
	private String				mWeeks		= null;

	private ListView			mListView   = null;
	private boolean  isOpen;
	private TeaPageItemAdapter mPageItemAdapter = null;

	/**
	 * Maps period slots 1 to 5 (sections 1-2 up to 9-10) to the course held in that slot; a
	 * SignCourseInfo with an empty class name marks a free slot.
	 */
	private HashMap<Integer, SignCourseInfo> mHashMap = null;
	
	/**
	 * One flag per weekday, indexed by weekIndex from 0 for "一" to 5 for "六". While a flag is
	 * false, getView fills row text from mHashMap; the broadcast receiver sets it back to false
	 * before fetching again.
	 */
	private boolean[] isshow = new boolean[6];

	private String isdel = "";
	
	private String mCurrentWeek = "";
	
	/**
	 * False after an empty, unparseable or rejected reply; getView then blanks and hides the
	 * detail panel of every row whose course text is empty.
	 */
	private boolean mGetDataNormal = true;

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tea_pager_layout);
		mUserinfoSp = getSharedPreferences("userinfo", MODE_PRIVATE);
		mSchoolCode = mUserinfoSp.getString("user_schoolCode", "");
		mUserAccount = mUserinfoSp.getString("username", "");
		// Falls back to "一" when no weekday is stored, so the weekday mapping in getView always
		// has a known value at first.
		mCurrentWeek = mUserinfoSp.getString("currentWeek", "一");
		getteaInfo(mCurrentWeek);
		registerBoradcastReceiver();
		registerDel();
		// Fills all five keys so that getView, which reads keys position+1 for positions 0 to 4,
		// finds an entry before any reply arrives.
		mHashMap = new HashMap<Integer, SignCourseInfo>();
		for (int i = 1; i < 6; i++) {
			mHashMap.put(i, new SignCourseInfo());
		}
		mListView = (ListView) findViewById(R.id.tea_page_listview);
	}


	/**
	 * Builds the query from the URL-encoded account and weekday plus the school code, then GETs
	 * it. Every reply that reaches onSuccess ends with a freshly bound adapter, whether the slots
	 * were filled or cleared.
	 */
	private void getteaInfo(String weekName) {
		String url = "";
		try {
			url = UrlBase.CloudUrl + "/client/signIn/getClassByTeaName.action?teaName="
				+ URLEncoder.encode(mUserAccount, "UTF-8") + "&schoolCode=" + mSchoolCode
				+ "&week=" + URLEncoder.encode(weekName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			// Stores the stack trace as text, capped at 5000 characters, in the error log; url
			// stays empty in that case.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e1.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if (exception.length() > 5000) {
				exception = exception.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), exception);
		}

		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@SuppressLint("UseSparseArrays")
			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null) {
					List<SignCourseInfo> list = new ArrayList<SignCourseInfo>();
					try {
						JSONObject object = new JSONObject(content);
						// Only the code "S000", in any letter case, counts as success; any other
						// code stores an error record and clears every slot.
						if ("S000".equalsIgnoreCase(object.getString("TSR_MSGCODE"))) {
							JSONArray jsarr = object.getJSONArray("TSR_ITEMS");
							SignCourseInfo sci;
							// A missing key in any item throws a JSONException, which the catch
							// below handles by dropping the whole list and clearing every slot.
							for (int i = 0; i < jsarr.length(); i++) {
								JSONObject jo = jsarr.getJSONObject(i);
								sci = new SignCourseInfo();
								sci.setCourseName(jo.getString("COURSENAME"));
								sci.setStudentNum(jo.getString("STUDENTNUM"));
								sci.setSignNum(jo.getString("SIGNINNUM"));
								sci.setWeek(jo.getString("WEEKS"));
								sci.setClassRoom(jo.getString("CLASSROOM"));
								sci.setClassName(jo.getString("CLASSNAME"));
								sci.setSection(jo.getString("SECTION"));
								sci.setCourseId(jo.getString("ROW_ID"));
								list.add(sci);
							}
							if (list != null) {
								// Set before setData so that getView keeps the normal
								// insert-or-toggle choice for the rows.
								mGetDataNormal = true;
								setData(list);
							}
						} else {
							ErrorInfoUtil.InsertErrorInfo(
									URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder
											.encode("getClassByTeaName.action接口信息错误", "utf-8"));
							mGetDataNormal = false;
							setNullSignCourse();
						}
					} catch (Exception e) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						e.printStackTrace(new PrintStream(baos));
						String exception = baos.toString();
						if (exception.length() > 5000) {
							exception = exception.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
						mGetDataNormal = false;
						setNullSignCourse();
					}
				} else {
					mGetDataNormal = false;
					setNullSignCourse();
				}
				// A new adapter makes the ListView rebuild all five rows from the current
				// mHashMap, including after failures, when the rows show as empty.
				mPageItemAdapter = new TeaPageItemAdapter();
				mListView.setAdapter(mPageItemAdapter);

			}

			@Override
			public void onStart() {}

			@Override
			public void onFinish() {}

			// Transport failures change nothing, so the list keeps whatever it showed before.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {}
		});
	}

	/**
	 * Resets all five slots and then assigns each course by the text of its section. For example,
	 * a section containing "3-4节" goes to key 2. When two courses match the same slot, the later
	 * one in the list wins, and a course that matches no pattern is dropped. One section can match
	 * more than one pattern and then fills each of those slots.
	 */
	@SuppressLint("UseSparseArrays")
	private void setData(List<SignCourseInfo> list) {
		for (int i = 1; i < 6; i++) {
			mHashMap.put(i, new SignCourseInfo());
		}
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i).getSection();
			if (str.contains("1-2节")) {
				mHashMap.put(1, list.get(i));
			}
			if (str.contains("3-4节")) {
				mHashMap.put(2, list.get(i));
			}
			if (str.contains("5-6节")) {
				mHashMap.put(3, list.get(i));
			}
			if (str.contains("7-8节")) {
				mHashMap.put(4, list.get(i));
			}
			if (str.contains("9-10")) {
				mHashMap.put(5, list.get(i));
			}
		}
	}
	
	/**
	 * Passes a single course with an empty section; it matches no pattern, so setData leaves all
	 * five slots empty. The student count is not set on it.
	 */
	private void setNullSignCourse() {
		List<SignCourseInfo> listweek = new ArrayList<SignCourseInfo>();
		SignCourseInfo sci = new SignCourseInfo();
		sci.setClassName("");
		sci.setClassRoom("");
		sci.setCourseId("");
		sci.setCourseName("");
		sci.setSection("");
		sci.setSignNum("");
		sci.setWeek("");
		listweek.add(sci);
		setData(listweek);
	}


	/**
	 * Written by getView from mCurrentWeek and read by the delete callback and the broadcast
	 * receiver to choose an isshow flag.
	 */
	private int weekIndex = 0;


	/**
	 * Always five rows. Row p stands for sections 2p+1 to 2p+2 and slot key p+1; for example,
	 * position 2 shows "5-6节" and reads key 3.
	 */
	class TeaPageItemAdapter extends BaseAdapter {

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
			return 0;
		}



		public View getView(final int position, View convertView, ViewGroup parent) {

			Log.d("mCurrentWeek", "==============>" + mCurrentWeek);
			String classroom = "";
			// A weekday string outside "一" to "六" leaves weekIndex at its previous value.
			if (mCurrentWeek.equals("一")) {
				weekIndex = 0;
			} else if (mCurrentWeek.equals("二")) {
				weekIndex = 1;
			} else if (mCurrentWeek.equals("三")) {
				weekIndex = 2;
			} else if (mCurrentWeek.equals("四")) {
				weekIndex = 3;
			} else if (mCurrentWeek.equals("五")) {
				weekIndex = 4;
			} else if (mCurrentWeek.equals("六")) {
				weekIndex = 5;
			}
			TeaItemHolder itemHolder = null;
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(TeaPagerActivity.this).inflate(
						R.layout.tea_pager_item, null);
				itemHolder = new TeaItemHolder();
				itemHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.lin1);
				itemHolder.insertBtn = (Button) convertView.findViewById(R.id.insert1);
				itemHolder.booksing = (TextView) convertView.findViewById(R.id.booksing1);
				itemHolder.times = (TextView) convertView.findViewById(R.id.times1);
				itemHolder.worktesk = (TextView) convertView.findViewById(R.id.worktesk1);
				itemHolder.name = (TextView) convertView.findViewById(R.id.name1);
				itemHolder.local = (TextView) convertView.findViewById(R.id.local1);
				itemHolder.status = (TextView) convertView.findViewById(R.id.status1);
				itemHolder.editBtn = (Button) convertView.findViewById(R.id.edit1);
				itemHolder.delBtn = (Button) convertView.findViewById(R.id.del1);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (TeaItemHolder) convertView.getTag();
			}
			// Row numbers start at 1, so position 0 shows "1".
			itemHolder.booksing.setText(Integer.toString(position + 1));
			// A slot whose class name is null or empty leaves the row's text views as they were.
			if (isshow[weekIndex] == false) {
				if (mHashMap.get(position + 1).getClassName() != null
						&& !"".equals(mHashMap.get(position + 1).getClassName())) {
					SignCourseInfo courseInfo = mHashMap.get(position + 1);
					itemHolder.name.setText(Integer.toString(position * 2 + 1) + "-"
							+ Integer.toString((position * 2 + 2)) + "节");
					// A missing student count is shown as "0".
					String s = (courseInfo.getStudentNum() == null ? "0" : courseInfo
							.getStudentNum());
					classroom = classroom + courseInfo.getClassName() + "   共" + s+ "人\n";
					itemHolder.worktesk.setText(courseInfo.getCourseName());
					itemHolder.local.setText(classroom);
					itemHolder.status.setText(courseInfo.getClassRoom());
				}
				if (position == mHashMap.size()) {
					isshow[weekIndex] = true;
				}
			}
			// The choice depends on the course text the row shows now, not on mHashMap, so a row
			// that a delete has cleared also shows the insert button.
			if(mGetDataNormal)
			{
				if (!itemHolder.worktesk.getText().toString().equals("")) {
					Log.d("why", "==============>" + itemHolder.worktesk.getText().toString());
					itemHolder.insertBtn.setVisibility(View.GONE);
					itemHolder.times.setVisibility(View.VISIBLE);
				} else {
					itemHolder.insertBtn.setVisibility(View.VISIBLE);
					itemHolder.times.setVisibility(View.GONE);
				}
			}
			else
			{
				if (!itemHolder.worktesk.getText().toString().equals("")) {
					Log.d("why", "==============>" + itemHolder.worktesk.getText().toString());
					itemHolder.insertBtn.setVisibility(View.GONE);
					itemHolder.times.setVisibility(View.VISIBLE);
				} else {
					itemHolder.name.setText("");
					itemHolder.worktesk.setText("");
					itemHolder.local.setText("");
					itemHolder.status.setText("");
					itemHolder.insertBtn.setVisibility(View.VISIBLE);
					itemHolder.times.setVisibility(View.GONE);
					// INVISIBLE hides the detail panel but keeps its space in the row layout.
					itemHolder.linearLayout.setVisibility(View.INVISIBLE);
				}
			}

			itemHolder.insertBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TeaPagerActivity.this, EditTeaCourseActivity.class);
					// The class time joins the weekday and the row's sections; for example,
					// weekday "三" at position 1 gives "三[3-4节]".
					intent.putExtra("classtime", mCurrentWeek + "[" + Integer.toString(position*2 + 1) + "-" + Integer.toString(position * 2 + 2)+ "节]");
					intent.putExtra("weekday", "添加周" + mCurrentWeek + "课程");
					startActivity(intent);
				}

			});
			// A final copy of the holder lets the listeners below change this row's views when
			// clicked.
			final TeaItemHolder holder = itemHolder;
			itemHolder.times.setOnClickListener(new android.view.View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Each row's own detail panel visibility tells whether that row is open.
					if (holder.linearLayout.getVisibility() != View.VISIBLE) {
						// Opening swaps the arrow drawable, hides the classroom line and shows the
						// detail panel; the else branch reverses all three.
						holder.times.setBackground(getResources().getDrawable(R.drawable.upbotton));
						holder.status.setVisibility(View.GONE);
						holder.linearLayout.setVisibility(View.VISIBLE);
						isOpen = true;
					} else {
						holder.times.setBackground(getResources().getDrawable(R.drawable.downbotton));
						holder.status.setVisibility(View.VISIBLE);
						holder.linearLayout.setVisibility(View.GONE);
						isOpen = false;
					}
				}
			});
			itemHolder.editBtn.setOnClickListener(new android.view.View.OnClickListener() {

				// The slot's course and the student count (defaulting to "0") are captured when
				// the row is bound, not when the button is clicked.
				SignCourseInfo courseInfo = mHashMap.get(position + 1);
				String classNum = (courseInfo.getStudentNum() == null ? "0" : courseInfo
								.getStudentNum());
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TeaPagerActivity.this, EditTeaCourseActivity.class);
					intent.putExtra("classtime", mCurrentWeek + "[" + Integer.toString(position*2 + 1) + "-" + Integer.toString(position * 2 + 2)+ "节]");
					// The course name and location come from the row's displayed text, while the
					// id, class name and weeks come from the captured course.
					intent.putExtra("coursename", holder.worktesk.getText().toString());
					intent.putExtra("cid", courseInfo.getCourseId());
					intent.putExtra("locals", holder.status.getText().toString());
					intent.putExtra("weekday", "编辑周" + mCurrentWeek + "课程");
					intent.putExtra("room", courseInfo.getClassName());
					intent.putExtra("week", courseInfo.getWeek());
					Log.d("test_jin", "courseInfo.getWeek()---->" + courseInfo.getWeek().equals("null"));
					intent.putExtra("mannum", classNum );
					startActivity(intent);
				}

			});

			itemHolder.delBtn.setOnClickListener(new android.view.View.OnClickListener() {

				// The course to delete is the one captured when the row is bound.
				SignCourseInfo courseInfo = mHashMap.get(position + 1);

				@Override
				public void onClick(View v) {
					String url = "";
					try {
						url = UrlBase.CloudUrl
								+ "/client/signIn/subCourseByTea.action?teaName="
								+ URLEncoder.encode(mUserAccount, "UTF-8") + "&schoolCode="
								+ mSchoolCode + "&type=" + "del";
						// The course id is sent only when it is non-empty; every other course
						// field is sent as an empty value in both branches.
						if (!courseInfo.getCourseId().equals("")) {
							url += "&courseID=" + courseInfo.getCourseId()
									+ "&className="+ URLEncoder.encode("", "UTF-8")
									+ "&courseName="+ URLEncoder.encode("", "UTF-8")
									+ "&classRoom="+ URLEncoder.encode("", "UTF-8")
									+ "&studentNum=&section="+ URLEncoder.encode("", "UTF-8");
						} else {
							url += "&className="+ URLEncoder.encode("", "UTF-8")
									+ "&courseName="+ URLEncoder.encode("", "UTF-8")
									+ "&classRoom="+ URLEncoder.encode("", "UTF-8")
									+ "&studentNum=&section="+ URLEncoder.encode("", "UTF-8");
						}
					} catch (UnsupportedEncodingException e1) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						e1.printStackTrace(new PrintStream(baos));
						String exception = baos.toString();
						if (exception.length() > 5000) {
							exception = exception.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), exception);
					}
					Log.d("url", "=================>" + url);
					// A successful delete clears this row in place instead of fetching again.
					mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if (content != null) {
								try {
									JSONObject object = new JSONObject(content);
									// Only the code "S000", in any letter case, clears the row,
									// while a missing key throws and skips the clearing.
									if ("S000".equalsIgnoreCase(object.getString("TSR_MSGCODE"))) {
										holder.worktesk.setText("");
										holder.name.setText("");
										holder.local.setText("");
										holder.status.setText("");
										holder.insertBtn.setVisibility(View.VISIBLE);
										holder.times.setVisibility(View.GONE);
										holder.linearLayout.setVisibility(View.INVISIBLE);
										// With the flag true, later getView calls skip refilling
										// from mHashMap, which still holds the deleted course, so
										// the cleared row stays empty.
										isshow[weekIndex] = true;
									}
								} catch (JSONException e) {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									e.printStackTrace(new PrintStream(baos));
									String exception = baos.toString();
									if (exception.length() > 5000) {
										exception = exception.substring(0, 5000);
									}
									ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
								}

							}
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
						}
					});
				}

			});
			return convertView;
		}
	}



	/**
	 * Holds one row's child views so that recycled rows skip repeated lookups; it is stored as the
	 * row view's tag.
	 */
	public static class TeaItemHolder {
		public TextView		 booksing;//第几节
		public TextView		 times;
		public TextView	     worktesk;//课程信息
		public TextView	     name;
		public TextView		 local;
		public TextView	     status;
		public Button		 insertBtn;
		public LinearLayout  linearLayout;
		public Button		 editBtn;
		public Button		 delBtn;
	}

	/**
	 * Both actions do the same thing: clear the current weekday's flag so that getView refills
	 * rows, then fetch the classes for mCurrentWeek again.
	 */
	private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("com.hx.zsdx.update")){
				isshow[weekIndex] = false;
				getteaInfo(mCurrentWeek);
			}
			if(action.equals("com.hx.zsdx.del")){
				isshow[weekIndex] = false;
				getteaInfo(mCurrentWeek);
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.hx.zsdx.update");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Adds the delete action for the same receiver instance, so both broadcasts reach the one
	 * onReceive above.
	 */
	public void registerDel(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.hx.zsdx.del");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}


	/**
	 * Unregisters the shared receiver when the activity ends, so no broadcast triggers a fetch
	 * after that.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		unregisterReceiver(mBroadcastReceiver);
	}


}
