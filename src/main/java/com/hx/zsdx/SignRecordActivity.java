/*
 * Fetches the logged-in student's sign-in history from the server, groups the records by weekday
 * and shows them as a six-row list, with a nested course list in each row. onCreate reads
 * studentNo and schoolCode from the "userinfo" preferences and starts the request. The success
 * callback turns each record into a SignCourseInfo with a formatted time string, and parseList
 * sorts these into weekday buckets held by one SRInfo. RecordAdapter draws one row per weekday
 * from listRecord and gives each non-empty row a SignAdpater over that day's records. The time
 * string "…日 周X-h:m" links them: the part before "-" heads a row, and the part after it is shown
 * per course.
 */
package com.hx.zsdx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.SRInfo;
import com.hx.zsdx.bean.SignCourseInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.MyListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRecordActivity extends BaseActivity{
	/**
	 * Set only after a successful response, and it holds a single SRInfo whose six lists cover
	 * Monday to Saturday. RecordAdapter reads it, so the outer adapter must not be attached before
	 * it is assigned.
	 */
	private List<SRInfo> listRecord;
	private List<SignCourseInfo> listsci; 
	private ListView mlistView;
	private Button bt_back;
	private BaseAdapter adapter;
	private SharedPreferences userinfo_sp;
	private String studentNo;
	/**
	 * Overwritten for every row drawn; each nested list keeps a reference to its own adapter, so
	 * this field only holds the most recently created one.
	 */
	private BaseAdapter signAdapter;
	private String schoolCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signclass);
		initTitle();
		userinfo_sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		studentNo = userinfo_sp.getString("studentNo", "");
		schoolCode = userinfo_sp.getString("user_schoolCode", "");
		// The request starts before mlistView and adapter are assigned on the next lines. The
		// success callback uses both, so it depends on running after onCreate has returned.
		getrecordSignStuTask();//获取签到记录
		mlistView = (ListView) findViewById(R.id.listView);
		adapter = new RecordAdapter();
	}
	
	
	/**
	 * Both the back container and its icon close the activity; the right button and its text are
	 * looked up but not configured here.
	 */
	private void initTitle() {
	    LinearLayout btn_back  = (LinearLayout)findViewById(R.id.btn_back);
	    ImageView img_back  = (ImageView)findViewById(R.id.img_back);
	    LinearLayout rightbtn = (LinearLayout) findViewById(R.id.rightbtn);		
	    TextView righttext = (TextView) findViewById(R.id.righttext);		
	    TextView title = (TextView) findViewById(R.id.title);			
	    title.setText("签到记录");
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
	
	private void getrecordSignStuTask(){
		// Both query values come straight from preferences and are concatenated without URL
		// encoding.
		String url =UrlBase.CloudUrl+"/client/signIn/getSignInHistory.action?studentNo=" + this.studentNo + "&schoolCode="+this.schoolCode;
        this.mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
            	if(content!=null){
            		List<SignCourseInfo> list = new ArrayList<SignCourseInfo>();
            		try{
            			JSONObject object = new JSONObject(content);
            			// Only a message code of "S000", compared case-insensitively, counts as
            			// success. Any other code logs an error entry and shows the "not found"
            			// toast.
            			if("S000".equalsIgnoreCase(object.getString("TSR_MSGCODE"))){
            				JSONArray jsarr = object.getJSONArray("TSR_DETAIL");
            				for (int i = 0; i < jsarr.length(); i++) {
            					JSONObject jo = jsarr.getJSONObject(i);
            					SignCourseInfo sci = new SignCourseInfo();
            					sci.setCourseName(jo.getString("courseName"));
            					sci.setSignStatues(jo.getString("isSignIned"));
            					// signInedDate: year since 1900, zero-based month, "date" is day of month, "day" is weekday
            					String date = jo.getString("signInedDate");
            					// signInedDate is itself a JSON object serialized as a string, so
            					// it is parsed a second time. A missing key in it throws and lands
            					// in the catch below, which discards every record.
            					JSONObject dateobject = new JSONObject(date);
            					int year = dateobject.getInt("year");
            					int month = dateobject.getInt("month");
            					int day = dateobject.getInt("date");
            					int week = dateobject.getInt("day");
            					int hour = dateobject.getInt("hours");
            					int minutes = dateobject.getInt("minutes");
            					String rq="";
            					// Adds 1900 to the year and makes the month one-based, so a month
            					// field of 2 becomes 3. Both branches of the month test give
            					// month+1, and no zero padding is added, so hours 8 and minutes 5
            					// print as "8:5".
            					year = year+1900;
            					if((month+1)<10){
            						month = 0+(month+1);
            					}else{
            						month = month+1;
            					}
            					// Only weekdays 1 to 6 get a character. A value of 0 leaves rq
            					// empty, so the time reads "周-…" and parseList puts that record in
            					// no bucket.
            					if(week==1){
            						rq = "一";
            					}
            					if(week==2){
            						rq = "二";
            					}
            					if(week==3){
            						rq = "三";
            					}
            					if(week==4){
            						rq = "四";
            					}
            					if(week==5){
            						rq = "五";
            					}
            					if(week==6){
            						rq = "六";
            					}
            					
            					// The single "-" separates the date-and-weekday part from the
            					// hour-and-minute part. Both adapters split on it, so the
            					// formatted date must not contain another "-".
            					String time = year+"年"+month+"月"+day+"日"+" 周"+rq+"-"+hour+":"+minutes;
            					sci.setSignTime(time);
            					list.add(sci);
							}
            				
            				// parseList always returns a list with exactly one element, so get(0)
            				// here and in the adapter cannot go out of range.
            				listRecord = parseList(list);	
            				listRecord.get(0).getListsci();
            				
            				// The adapter is attached only on this path. On any failure the list
            				// stays empty and only a toast appears.
            				mlistView.setAdapter(adapter);
            			}else{
			            	ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"), URLEncoder.encode("getSignInHistory.action接口信息错误","utf-8"));
            				Toast.makeText(SignRecordActivity.this,"没有找到信息", Toast.LENGTH_LONG)
            				.show();
            			}
            		}catch(Exception e){
		            	// The stack trace is captured as text and cut to its first 5000 characters
		            	// before it is stored through ErrorInfoUtil.
		            	ByteArrayOutputStream baos=new ByteArrayOutputStream();
		            	e.printStackTrace(new PrintStream(baos));
		    				
		    			String exception = baos.toString();
		    			if(exception.length()>5000)
		    			{
		    				exception = exception.substring(0,5000);
		    			}
		    			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),exception);
            			Toast.makeText(SignRecordActivity.this,"没有找到信息", Toast.LENGTH_LONG)
        				.show();
            		}
					
						
            	}
            	else{  
            		Toast.makeText(SignRecordActivity.this,"没有找到信息", Toast.LENGTH_LONG)
    				.show();
  
            	}
            }
		
		
            // Shows the progress dialog while the request runs; onFinish hides it again.
            @Override
            public void onStart() {
              SignRecordActivity.this.startDialog();	
              
            }
            
            @Override
            public void onFinish() {
              SignRecordActivity.this.stopDialog();	
            }
            
            @Override
            public void onFailure(int statusCode, String content,
                                 Throwable error) {

            }
        });	
		
	}

	/**
	 * Buckets records by testing the weekday text in each sign time. Each record holds a single
	 * weekday character, so it lands in at most one list, and input order is kept within each day.
	 * An empty input gives six empty lists inside the one SRInfo.
	 */
	private List<SRInfo> parseList(List<SignCourseInfo> list){
		List<SRInfo> listrecord = new ArrayList<SRInfo>();
		List<SignCourseInfo> listsci1 = new ArrayList<SignCourseInfo>();//周一
		List<SignCourseInfo> listsci2 = new ArrayList<SignCourseInfo>();//周二
		List<SignCourseInfo> listsci3 = new ArrayList<SignCourseInfo>();//周三
		List<SignCourseInfo> listsci4 = new ArrayList<SignCourseInfo>();//周四
		List<SignCourseInfo> listsci5 = new ArrayList<SignCourseInfo>();//周五
		List<SignCourseInfo> listsci6 = new ArrayList<SignCourseInfo>();//周六
		List<SRInfo> listsri = new ArrayList<SRInfo>();
		SRInfo sri = new SRInfo();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getSignTime().contains("周一")){
				listsci1.add(list.get(i));
			}
			if(list.get(i).getSignTime().contains("周二")){
				listsci2.add(list.get(i));
			}
			if(list.get(i).getSignTime().contains("周三")){
				listsci3.add(list.get(i));
			}
			if(list.get(i).getSignTime().contains("周四")){
				listsci4.add(list.get(i));
			}
			if(list.get(i).getSignTime().contains("周五")){
				listsci5.add(list.get(i));
			}
			if(list.get(i).getSignTime().contains("周六")){
				listsci6.add(list.get(i));
			}
			
		}
		sri.setListsci1(listsci1);
		sri.setListsci2(listsci2);
		sri.setListsci3(listsci3);
		sri.setListsci4(listsci4);
		sri.setListsci5(listsci5);
		sri.setListsci6(listsci6);
		listsri.add(sri);
		return listsri;
		
		
	}
	/**
	 * Caches the three child views of a weekday row in the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	public static class ViewHolder {
		public TextView time;
		public ImageView imageView;
		public MyListView myListView;
	}
	/**
	 * Always reports six rows; position 0 maps to the Monday list and position 5 to the Saturday
	 * list. Empty days are drawn as rows whose content is hidden, not removed from the count.
	 */
	class RecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
			convertView = LayoutInflater.from(SignRecordActivity.this).inflate(R.layout.signrecorditem, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.myListView = (MyListView) convertView.findViewById(R.id.mysignlistview);
			convertView.setTag(holder);
			
			}else {
				holder = (ViewHolder)convertView.getTag();
			}	
			String timetext;
			// All three views are made visible first because a recycled row may have been hidden
			// for an empty day; without this reset, a non-empty day could stay invisible.
			holder.imageView.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.myListView.setVisibility(View.VISIBLE);
			if(position == 0){
				if(listRecord.size() != 0 && listRecord.get(0).getListsci1().size() != 0){
					// The row header is taken from the day's first record. For "…日 周一-8:5",
					// times[0] shows the date with its weekday and drops the time.
					timetext =  listRecord.get(0).getListsci1().get(0).getSignTime();
					if(timetext == null || timetext.equals("")){
						holder.time.setText("");
					}else{
						String []times = timetext.split("-");
						holder.time.setText(times[0]);
					}
					// A fresh nested adapter is built on every getView call for this row, so the
					// course list always matches the current listRecord.
					signAdapter = new SignAdpater(listRecord.get(0).getListsci1());
					holder.myListView.setAdapter(signAdapter);
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.myListView.setVisibility(View.GONE);
				}
			}
			if(position == 1){
				if(listRecord.size() != 0 && listRecord.get(0).getListsci2().size() != 0 ){
					timetext =  listRecord.get(0).getListsci2().get(0).getSignTime();
					if(timetext == null || timetext.equals("")){
						holder.time.setText("");
					}else{
						String []times = timetext.split("-");
						holder.time.setText(times[0]);
					}
					signAdapter = new SignAdpater(listRecord.get(0).getListsci2());
					holder.myListView.setAdapter(signAdapter);
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.myListView.setVisibility(View.GONE);
				}
			}
			if(position == 2){
				if(listRecord.size() != 0 && listRecord.get(0).getListsci3().size() != 0){
					timetext =  listRecord.get(0).getListsci3().get(0).getSignTime();
					if(timetext == null || timetext.equals("")){
						holder.time.setText("");
					}else{
						String []times = timetext.split("-");
						holder.time.setText(times[0]);
					}
					signAdapter = new SignAdpater(listRecord.get(0).getListsci3());
					holder.myListView.setAdapter(signAdapter);
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.myListView.setVisibility(View.GONE);
				}
			}
			if(position == 3){
				if(listRecord.size() != 0 && listRecord.get(0).getListsci4().size() != 0){
					timetext =  listRecord.get(0).getListsci4().get(0).getSignTime();
					if(timetext == null || timetext.equals("")){
						holder.time.setText("");
					}else{
						String []times = timetext.split("-");
						holder.time.setText(times[0]);
					}
					signAdapter = new SignAdpater(listRecord.get(0).getListsci4());
					holder.myListView.setAdapter(signAdapter);
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.myListView.setVisibility(View.GONE);
				}
			}
			if(position == 4){
				if(listRecord.size() != 0 && listRecord.get(0).getListsci5().size() != 0){
					timetext =  listRecord.get(0).getListsci5().get(0).getSignTime();
					if(timetext == null || timetext.equals("")){
						holder.time.setText("");
					}else{
						String []times = timetext.split("-");
						holder.time.setText(times[0]);
					}
					signAdapter = new SignAdpater(listRecord.get(0).getListsci5());
					holder.myListView.setAdapter(signAdapter);
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.myListView.setVisibility(View.GONE);
				}
			}
			if(position == 5){
				if(listRecord.size() != 0 && listRecord.get(0).getListsci6().size() != 0 ){
					timetext =  listRecord.get(0).getListsci6().get(0).getSignTime();
					if(timetext == null || timetext.equals("")){
						holder.time.setText("");
					}else{
						String []times = timetext.split("-");
						holder.time.setText(times[0]);
					}
					signAdapter = new SignAdpater(listRecord.get(0).getListsci6());
					holder.myListView.setAdapter(signAdapter);
				}else{
					holder.imageView.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					holder.myListView.setVisibility(View.GONE);
				}
			}
				
			return convertView;

			
		}
		
	}	
	
	static class SignViewHolder{
		public TextView signtime1;
		public TextView worktask;		
	}
	/**
	 * Lists one day's records, one line per course, using the list passed to the constructor as
	 * is.
	 */
	class SignAdpater extends BaseAdapter{
		private List<SignCourseInfo> listsci;
		public SignAdpater(List<SignCourseInfo> listSci) {
			this.listsci = listSci;
		}
		@Override
		public int getCount() {
			return listsci.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			SignViewHolder holder;		
			if(convertView==null){
				convertView = LayoutInflater.from(SignRecordActivity.this).inflate(R.layout.signrecordlowitem, null);
				holder = new SignViewHolder();
				holder.worktask = (TextView) convertView.findViewById(R.id.worktask);
				holder.signtime1 = (TextView) convertView.findViewById(R.id.signtime1);
				convertView.setTag(holder);
				
			}else {
				holder = (SignViewHolder)convertView.getTag();
			}
			// A status of exactly "N" means not signed in. The course and the "未签到" label are then
			// drawn in the not-signed colour. Any other status shows the part after "-", so
			// "…周一-8:5" displays "8:5".
			if(listsci.get(position).getSignStatues().equals("N")){
				holder.worktask.setText(listsci.get(position).getCourseName() );	
				holder.signtime1.setText("未签到");
				holder.worktask.setTextColor(getResources().getColor(R.color.statuscolornosign));
				holder.signtime1.setTextColor(getResources().getColor(R.color.statuscolornosign));
			}else{
				holder.worktask.setText(listsci.get(position).getCourseName() );
				String time =  listsci.get(position).getSignTime();
				if(time == null || time.equals("")){
					holder.signtime1.setText("");
				}else{
					// times[1] requires the time to contain "-". Every time built in the response
					// callback has one, but a non-empty string without it would throw here.
					String []times = time.split("-");
					holder.signtime1.setText(times[1]);
				}
			}
	
			return convertView;
		}
	}	


}
