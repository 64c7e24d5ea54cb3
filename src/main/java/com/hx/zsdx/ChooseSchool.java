/*
 * Shows a searchable, letter-indexed list of schools for the department code passed in the
 * launching Intent, and forwards the chosen school to a login, register or personal screen.
 * onCreate reads the extras and then calls init, which wires the list, the side bar and the search
 * box, and starts getSchoolInfo. The HTTP callback parses the JSON with parseCityInfoListJson,
 * builds sortable copies with filledData and replaces the shared list in place so the adapter sees
 * it. Each edit of the search box runs setSearchContacts, which filters either that full list or
 * the adapter's current subset and pushes the result to the adapter.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.adapter.SchoolAdapter;
import com.hx.zsdx.bean.SchoolInfo;
import com.hx.zsdx.utils.CharacterParser;
import com.hx.zsdx.utils.ChineseSpelling;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.ClearEditText;
import com.hx.zsdx.view.CustomProgressDialog;
import com.hx.zsdx.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchool extends BaseActivity {
	private static final String TAG = "ChooseSchool";
	private ListView schoolListView;
	private SchoolAdapter mschoolAdapter;
	private SideBar sideBar;
	private TextView dialog;
	private TextView location_city;
	/**
	 * Full, sorted school list; the adapter is built on this same instance, so it is cleared and
	 * refilled rather than replaced.
	 */
	private List<SchoolInfo> list = null;
	private String deptCode;
	/**
	 * Chooses the next screen on item click: 0 login, 1 register, 2 personal; any other value
	 * opens nothing.
	 */
	private int isLoginActivity;
	private ClearEditText mClearEditText;
	private CustomProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_school);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// Both extras are read from getExtras(), so the launching Intent must carry a bundle; a
		// missing isLoginActivity reads as 0, which routes to login.
		deptCode = this.getIntent().getExtras().getString("deptCode");
		Log.i(TAG, "deptCode: "+deptCode);
		isLoginActivity = this.getIntent().getExtras().getInt("isLoginActivity");
		initTitle();
		
		// init issues the school request, so the title and list views are set up before data
		// arrives.
		init();

		
		
	}
	public void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);

		title.setText("选择学校");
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
	
	private void init() {
		schoolListView = (ListView) findViewById(R.id.select_school_listview);
		// The inflated header occupies list position 0, which is why the click handler subtracts
		// one and the side bar adds the header count.
		schoolListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.choose_school_lists,null));

		list = new ArrayList<SchoolInfo>();
		mschoolAdapter = new SchoolAdapter(this, list);
		schoolListView.setAdapter(mschoolAdapter);
		location_city = (TextView) schoolListView.findViewById(R.id.choose_school_lists_location_school);
		TextView title = (TextView) schoolListView.findViewById(R.id.title);
		title.setText(this.getResources().getString(
				R.string.current_school_name));
		location_city.setText(this.getResources().getString(
				R.string.choose_school));
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mschoolAdapter.getPositionForSection(s.charAt(0));
				// A result of -1 means no school sorts under that letter, so the list is left
				// where it is.
				if(position != -1){
					schoolListView.setSelection(position
							+ schoolListView.getHeaderViewsCount());
				}
			}
		});

		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
				// List positions count the header, so position 1 maps to adapter item 0.
				SchoolInfo si = (SchoolInfo) mschoolAdapter.getItem(position -1);
				if (si != null) {
					// An empty roles string, which the parser sets when roleText is absent, blocks
					// navigation and shows a "this school has no roles" toast.
					if(si.getRoles()!=null&&!si.getRoles().equals("")){
					if(isLoginActivity == 0){
						Intent intent = new Intent(ChooseSchool.this,LoginActivity.class);
						intent.putExtra("school",si);
						startActivity(intent);
					}else if(isLoginActivity ==1){
						Intent intent = new Intent(ChooseSchool.this,RegisterActivity.class);
						intent.putExtra("school",si);
						startActivity(intent);
					}else if(isLoginActivity ==2){
						Intent intent = new Intent(ChooseSchool.this,PersonalActivity.class);
						intent.putExtra("school",si);
						startActivity(intent);
					}
					}else{
						ToastUtil.showToast(ChooseSchool.this, "该学校无角色");
					}
				}
			}
		});
       getSchoolInfo();
       mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
       final LinearLayout layoutDefault=(LinearLayout)findViewById(R.id.layout_default);
      
        //根据输入框输入值的改变来过滤搜索
        //获取焦点
      mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The default layout comes back only when focus leaves an empty box; any focus
				// hides it.
				if(!hasFocus) {
					if ("".equals(mClearEditText.getText().toString())){
						layoutDefault.setVisibility(View.VISIBLE);
					}
				}else{
					layoutDefault.setVisibility(View.GONE);
				}
				
			}
		});
      // Clearing focus after the listener is attached leaves the box unfocused when the screen
      // opens.
      mClearEditText.clearFocus();
		mClearEditText.addTextChangedListener(new TextWatcher() {
			//搜索之前的内容
			private String startText = null;
			//搜索之后的内容
			private String endText = null;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				endText = s.toString();
				// beforeTextChanged has already stored the old text. If the new text extends it,
				// e.g. "bj" after "b", only the schools already shown can still match, so the
				// adapter's subset is narrowed; any other edit filters the full list again.
				if(!endText.equals(startText)){
					if(endText.startsWith(startText)){
						setSearchContacts(endText, true);
					}else{
						setSearchContacts(endText, false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void getSchoolInfo() {
		// The department code is appended to the query string as passed in the Intent.
		String url = UrlBase.CloudUrl + "mobile/commonAction/findSchools.action?deptCode=" + deptCode;
		mAbHttpUtil.get(url,new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						startProgressDialog();
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// A null parse result, from a non-success code or a JSON error, returns
						// early and leaves the current list and adapter untouched.
						if (content!=null) {
							List<SchoolInfo> templist;
							ArrayList<SchoolInfo> citylist = parseCityInfoListJson(content);
							if (citylist == null) {
								return;
							}
							templist = filledData(citylist);
							list.clear();
							list.addAll(templist);
							mschoolAdapter.notifyDataSetChanged();
						}
					};
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

				});
	}

	private ArrayList<SchoolInfo> parseCityInfoListJson(String dataString) {
		ArrayList<SchoolInfo> list = null;
		Log.i(TAG, dataString);
		try {

			JSONObject jsonobj = new JSONObject(dataString);
			// Only the message code "S000" builds a list; any other code leaves the result null.
			if (((String) jsonobj.get("TSR_MSGCODE")).equals("S000")) {
				JSONArray jsonarray = jsonobj.getJSONArray("TSR_ITEMS");
				Log.i(TAG, jsonarray.length() + "");
				list = new ArrayList<SchoolInfo>();
				for (int i = 0; i < jsonarray.length(); i++) {

					JSONObject jsonobj1 = (JSONObject) jsonarray.get(i);
					SchoolInfo info = new SchoolInfo();
					info.setSchooltName(jsonobj1.getString("deptName"));
					info.setSchoolCode(jsonobj1.getString("schoolCode"));
					info.setPushType(jsonobj1.getString("type"));
					info.setMessageAdd(jsonobj1.getString("messageAdd"));
					info.setMessagePassword(jsonobj1.getString("messagePassWord"));
					info.setMessageUserName(jsonobj1.getString("messageUserName"));
					info.setIsRegister(jsonobj1.getString("isReg"));
					// Presence is tested by searching the object's JSON text rather than its keys.
					if(jsonobj1.toString().contains("roleText")){
						String roles=jsonobj1.getString("roleText");
						info.setRoles(roles);
					}else{
						info.setRoles("");
					}
					// isSchoolLogin "是" (yes) with isReg "Y" gives HAVAREGISTER, "是" with any
					// other isReg gives HAVEACCOUNT, and any other value or a missing field gives
					// NOACCOUNT.
					if(jsonobj1.toString().contains("isSchoolLogin")){
						if(jsonobj1.getString("isSchoolLogin").equals("是")){
							if(jsonobj1.getString("isReg").equals("Y")){
								info.setSchoolType(SchoolInfo.SchoolType.HAVAREGISTER);
							}else{info.setSchoolType(SchoolInfo.SchoolType.HAVEACCOUNT);}
						}else{
							info.setSchoolType(SchoolInfo.SchoolType.NOACCOUNT);
						}
					}else{
						info.setSchoolType(SchoolInfo.SchoolType.NOACCOUNT);
					
					}
				
					
					Log.i(TAG, info.toString());
					list.add(info);
				}
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
			// Any JSON error discards a partly built list, so callers get either every item or
			// null.
			list = null;
		}

		return list;
	}

	/**
	 * Copies each parsed school into a new SchoolInfo with a sort letter, then sorts the copies by
	 * SchoolInfo's natural ordering.
	 */
	private List<SchoolInfo> filledData(ArrayList<SchoolInfo> date) {
		List<SchoolInfo> newList = new ArrayList<SchoolInfo>();
		SchoolInfo school;
		CharacterParser characterParser = CharacterParser.getInstance();
		for (int i = 0; i < date.size(); i++) {
			school = new SchoolInfo();
			school.setSchooltName(date.get(i).getSchooltName());
			school.setSchoolCode(date.get(i).getSchoolCode());
			school.setSchoolType(date.get(i).getSchoolType());
			school.setMessageAdd(date.get(i).getMessageAdd());
			school.setMessagePassword(date.get(i).getMessagePassword());
			school.setMessageUserName(date.get(i).getMessageUserName());
			school.setPushType(date.get(i).getPushType());
			school.setRoles(date.get(i).getRoles());
			Log.d(TAG, "name:  "+date.get(i).getSchooltName().substring(0,2));
			//以“重庆”打头的学校按照“崇庆”进行排序；以“儋州”打头的学校按照“但州”进行排序
			String sortString;
			// Names starting with "重庆" take their letter from the pinyin of "崇庆", and "儋州" names
			// from "但州", so both index under the spelling the search code also uses.
			if(date.get(i).getSchooltName().substring(0,2).equals("重庆")){
				sortString = characterParser.getSelling("崇庆").substring(0, 1).toUpperCase();
				
			}else if(date.get(i).getSchooltName().substring(0,2).equals("儋州")){
				sortString = characterParser.getSelling("但州").substring(0, 1).toUpperCase();
			}else{
				 sortString = characterParser
					.getSelling(date.get(i).getSchooltName()).substring(0, 1)
					.toUpperCase();}
			// Only a single A to Z letter is kept; a pinyin result starting with anything else
			// files the school under "#".
			if (sortString.matches("[A-Z]")) {
				school.setSortLetters(sortString.toUpperCase());
			} else {
				school.setSortLetters("#");
			}
			newList.add(school);
		}
		Collections.sort(newList);
		return newList;
	}
	
	//根据学校名称进行快速查询，查询方式 1）中文学校名称匹配，2）拼音全拼匹配，3）拼音首字母匹配
	private void setSearchContacts(String param,boolean isAppend){
		List<SchoolInfo> filterDateList = new ArrayList<SchoolInfo>();
		CharacterParser characterParser = CharacterParser.getInstance();
		if(isAppend){
			// The incremental case filters the adapter's current list, as returned by
			// getSortModels, instead of the full one.
			filterDateList  =mschoolAdapter.getSortModels();
		}else{
			 filterDateList  =list;
		}
		List<SchoolInfo> sortModelTemp =new ArrayList<SchoolInfo>();
	       // Type 0 (blank input) skips matching and shows the chosen source list unchanged.
	       int  workType = getWordType(param);
	       if(workType==0){
	    	   sortModelTemp= filterDateList;
	       }else {
	    	   //把搜索值的拼音转成大写，就可以与数据比较了， 
	    	   String pinyinParam =characterParser.getSelling(param).toUpperCase();
	    	   String name;
	    	   String pinyinName;
	           for(SchoolInfo si:filterDateList){
	        	   // The name is normalised before pinyin is taken: "重庆" becomes "崇庆", every "长"
	        	   // becomes "常" and "儋州" becomes "但州", so one pinyin reading is used for each.
	        	   name = si.getSchooltName();
				   //将重庆和崇庆看成相同的，都按照字面意义进行处理，所以将重庆看成崇庆，之后将崇庆看成重庆
				   if (name.contains("重庆")) {
					   name=name.replace("重庆","崇庆");  
					   
				   }
				   //将“长”看成“常”
				   if (name.contains("长")) {
					   name=name.replace("长","常");
				   }
				   //将“儋州”看成“但州”
				   if (name.contains("儋州")) {
					   name=name.replace("儋州", "但州");
				   }
				   pinyinName = characterParser.getSelling(name).toUpperCase();
				   Log.d(TAG, "pinyingname:  "+pinyinName);
                 /* 对于“重庆”、“崇庆”、“常州”进行特殊处理，如：
				  * 搜索关键字中文“崇庆第二高级中学” --- 学校名称显示“重庆第二高级中学”，
				  * 搜索关键字中文“重庆第二高级中学” --- 学校名称显示“重庆第二高级中学”，
				  * 搜索关键字全拼“CHONGQINGDIERGAOJIZHONGXUE” --- 学校名称显示“重庆第二高级中学”，
				  * 搜索关键字首字母拼音“CQDEGJZX” --- 学校名称显示“重庆第二高级中学”，*/
				   //如：学校名称为“重庆第二中学”
				   boolean flag1;
				   
				   // Chinese input (type 1) is matched against the name with "崇庆" turned back into
				   // "重庆", so typing either form finds the school.
				   if (name.contains("崇庆")) 
				   {
					   //如果将“崇庆第二中学”替换为“重庆第二中学”
					   String nametemp=name.replace("崇庆","重庆");
					   //1）中文学校名称匹配
					   if (workType==1&&nametemp.contains(param)) {
						   
						   flag1=true;
					   }else {
						   flag1=false;
					   }
				   }else if (name.contains("常")) 
				   {//用原学校名称匹配
				       // For names normalised for "长" or "儋州", Chinese input is matched against
				       // the stored name, since the normalised text would not contain what the
				       // user typed.
				       String nametemp=si.getSchooltName();
					   if (workType==1&&nametemp.contains(param)) {
						   
						   flag1=true;
					   }else {
						   flag1=false;
					   }
				   }else if (name.contains("但州")) {
				       //用原学校名称（“儋州”）匹配
					   String nametemp=si.getSchooltName();
					   if (workType==1&&nametemp.contains(param)) {
						   
						   flag1=true;
					   }else {
						   flag1=false;
					   }
				   }else //普通学校（如：新田第一中学）搜索操作
				   {
				      //1）中文学校名称匹配
					   if (workType==1&&name.contains(param))
					   {
						   flag1=true;
					   }else{
						   flag1=false;  
					   }
				   }
				   
                   //2）拼音全拼匹配（如："北京" 可输入Beijing搜索到 ）
        		   //3）拼音首字母匹配
        		   //获取学校名称汉字的首字母并转成大写
				   String firstName = ChineseSpelling.getFirstSpells(name).toUpperCase();
	        	   // Letter-only input (type 2) matches if its pinyin occurs anywhere in the
	        	   // name's pinyin, ignoring case and treating the input literally, or if the
	        	   // uppercased input occurs in the name's initials.
	        	   Pattern pattern2 = Pattern.compile(Pattern.quote(pinyinParam),Pattern.CASE_INSENSITIVE);
	        	   Matcher matcher2 = pattern2.matcher(pinyinName);
	        	   Log.d(TAG, "firsetName:  "+firstName);
	        	   boolean flag2;
	        	   if(workType==2&&(matcher2.find()||firstName.contains(param.toUpperCase()))){
	        		   flag2=true;
	        	   }else{
	        		   flag2=false;
	        	   }
	        	   //4）任意位置字段匹配
	        	   //如果输入的是字母开头的混合内容，学校名称中任意位置字段包含输入的参数
	        	   boolean flag3 ;
	        	   // Mixed input starting with a letter (type 3), e.g. "b1", matches only as a
	        	   // literal substring of the normalised name.
	        	   if(workType==3&&name.contains(param)){
	        		   flag3=true;
	        	   }else{
	        		   flag3=false;
	        	   }
	        	   // A school is kept if any one of the three tests matches.
	        	   if(flag1||flag2||flag3){
	        		   sortModelTemp.add(si);
	        	   }
			   }  
	       }
	       // 根据a-z进行排序
	     Collections.sort(sortModelTemp);
	     // The sorted result replaces the adapter's list; the full list is left unchanged for
	     // later non-appending searches.
	     mschoolAdapter.updateListView(sortModelTemp);
	}
		  /**
	        * 判断输入的参数是所属哪一种类型,0为空，1为非字母开头（如中文），2为纯英文字母，3为字母开头的其他混合
	        */
		private int getWordType(String word) {
			int i = 0 ;
			// Null or whitespace-only input is type 0. Otherwise the trimmed, uppercased text is
			// tested: "bj" gives "BJ", all letters, type 2; "b1" fails on '1', type 3; "北京" does
			// not start with A to Z, type 1.
			if(word==null||TextUtils.isEmpty(word.trim())) return i;
			String s= word.trim().toUpperCase();  
			if(s.charAt(0)>='A'&&s.charAt(0)<='Z'){
			   for(int j=0;j<s.length();j++){
				  if(!(s.charAt(j)>='A'&&s.charAt(j)<='Z')) return 3;
			   }
			   return 2;
			}
				
			return 1;
			
			
		}
		
	  public void startProgressDialog() {
			// Each request creates a new dialog; the response's onFinish dismisses it through
			// stopProgressDialog.
			mProgressDialog = new CustomProgressDialog(this);
			mProgressDialog.show();
		}
		public void stopProgressDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
		
}
