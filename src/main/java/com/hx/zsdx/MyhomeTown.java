/*
 * Presents a searchable, letter-indexed list of cities fetched from a server and hands the tapped
 * city's name back to the calling activity. onCreate prepares the HTTP helper and then init, which
 * wires the side letter bar, item clicks and search box and starts getCityInfo. The response is
 * parsed by parseCityInfoListJson, given sort letters and sorted by filledData, then copied into
 * the shared list that backs the adapter. Each text change goes to setSearchContacts, which
 * classifies the query with getWordType and pushes a filtered, sorted list to the adapter. It
 * narrows the adapter's current items when the text only grew, and rescans the full list
 * otherwise.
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
import com.hx.zsdx.adapter.CityAdapter;
import com.hx.zsdx.bean.CityInfo;
import com.hx.zsdx.utils.CharacterParser;
import com.hx.zsdx.utils.ChineseSpelling;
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

public class MyhomeTown extends BaseActivity {
	private static final String TAG = "MyhomeTown";

	private ListView cityListView;
	private SideBar sideBar;
	private TextView dialog;
	private CityAdapter mcityAdapter;
	private ClearEditText mClearEditText;

	private CustomProgressDialog mProgressDialog;

	/**
	 * 显示当前城市
	 */
	private TextView location_city;

	/**
	 * Holds the full downloaded city set. The adapter is built with this same instance, so
	 * getCityInfo refills it in place, and setSearchContacts reads it for non-append searches.
	 */
	private List<CityInfo> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_school);

		// init calls getCityInfo, which uses this helper, so it must exist before init runs;
		// requests time out after 10000 ms.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		initTitle();
		init();
	}

	public void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择城市");
		img_back.setBackgroundDrawable(getResources().getDrawable
				(R.drawable.back_white));
		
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

	private void init() {
		cityListView = (ListView) findViewById(R.id.select_school_listview);
		// The header sits at row 0 and shifts every data position by one, which both the side-bar
		// and click handlers correct for.
		cityListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.choose_school_lists, null));
		list = new ArrayList<CityInfo>();
		mcityAdapter = new CityAdapter(MyhomeTown.this, list);
		cityListView.setAdapter(mcityAdapter);

		// These views live inside the inflated header, so they are found through the list view.
		location_city = (TextView) cityListView
				.findViewById(R.id.choose_school_lists_location_school);
		TextView title = (TextView) cityListView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.current_city));
		location_city
				.setText(getResources().getString(R.string.choose_city));

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mcityAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					cityListView.setSelection(position + cityListView.getHeaderViewsCount());
				}

			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// 减去列表头
				position = position - 1;
				if (position < 0) {
					return;
				}
				CityInfo ci = (CityInfo) mcityAdapter.getItem(position);
				Intent intent = new Intent();
				String name = ci.getDeptName();
				intent.putExtra("mymood", name);
				// The caller receives result code 5 with the chosen name under the extra "mymood".
				setResult(5, intent);
				MyhomeTown.this.finish();
			}
		});

		// The request is asynchronous; the list stays empty until onSuccess fills it.
		getCityInfo();

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		final LinearLayout layoutDefault = (LinearLayout) findViewById(R.id.layout_default);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The default layout is hidden while the search box has focus and returns only
				// when focus leaves with the box empty.
				if (!hasFocus) {
					if ("".equals(mClearEditText.getText().toString())) {
						layoutDefault.setVisibility(View.VISIBLE);
					}
				} else {
					layoutDefault.setVisibility(View.GONE);
				}
			}
		});
		mClearEditText.clearFocus();
		mClearEditText.addTextChangedListener(new TextWatcher() {
			private String startText = null;
			private String endText = null;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// beforeTextChanged stored the old text; if the new text extends it (e.g. "gu" to
				// "gua"), only the current results are refiltered, while a deletion such as "gu"
				// to "g" rescans the full list.
				endText = s.toString();
				if (!endText.equals(startText)) {
					if (endText.startsWith(startText)) {
						setSearchContacts(endText, true);
					} else {
						setSearchContacts(endText, false);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText = s.toString();
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void getCityInfo() {
		String url = UrlBase.CloudUrl
				+ "mobile/commonAction/findCitys.action";
		// onStart and onFinish bracket the request with the progress dialog; a failure leaves the
		// list unchanged.
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				startProgressDialog();
			}

			@Override
			public void onFinish() {
				stopProgressDialog();
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {

			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				if (arg1 != null) {
					ArrayList<CityInfo> citylist = parseCityInfoListJson(arg1);
					// A null result means the message code was not "S000" or the JSON could not be
					// read; the shown list is then left as it was.
					if (citylist == null) {
						return;
					}
					List<CityInfo> templist = filledData(citylist);
					// 尽量避免空指针
					list.clear();
					list.addAll(templist);
					mcityAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 解析城市列表JSON
	 * 
	 * @param dataString
	 * @return
	 */
	private ArrayList<CityInfo> parseCityInfoListJson(String dataString) {

		Log.i(TAG, dataString);
		JSONObject jsonobj = null;
		// This local list shadows the field; it stays null unless the message code is "S000". If
		// an item lacks a field, the exception ends the loop and the items read so far are
		// returned.
		ArrayList<CityInfo> list = null;
		try {
			jsonobj = new JSONObject(dataString);
			String msgcode = (String) jsonobj.get("TSR_MSGCODE");
			if (msgcode.equals("S000")) {
				JSONArray jsonarray = jsonobj.getJSONArray("TSR_ITEMS");
				Log.i(TAG, "" + jsonarray.length());

				list = new ArrayList<CityInfo>();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobj1 = (JSONObject) jsonarray.get(i);
					CityInfo info = new CityInfo();
					info.setDeptName(jsonobj1.getString("deptName"));
					info.setDeptCode(jsonobj1.getString("deptCode"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<CityInfo> filledData(ArrayList<CityInfo> date) {
		// Builds fresh CityInfo copies so each can be given a sort letter from the first character
		// of its spelled name.
		List<CityInfo> newList = new ArrayList<CityInfo>();
		CityInfo city;
		CharacterParser characterParser = CharacterParser.getInstance();
		for (int i = 0; i < date.size(); i++) {
			city = new CityInfo();
			city.setDeptName(date.get(i).getDeptName());
			city.setDeptCode(date.get(i).getDeptCode());
			String sortString;
			Log.d(TAG, "name:  " + date.get(i).getDeptName().substring(0, 2));
			// 多音字处理
			// 处理重庆
			if (date.get(i).getDeptName().substring(0, 2).equals("重庆")) {
				sortString = characterParser.getSelling("崇庆")
						.substring(0, 1).toUpperCase();
			}
			// 处理儋州
			else if (date.get(i).getDeptName().substring(0, 2).equals("儋州")) {
				sortString = characterParser.getSelling("但州").substring(0, 1)
						.toUpperCase();
			} else {

				sortString = characterParser.getSelling(date.get(i).getDeptName())
						.substring(0, 1).toUpperCase();
			}

			// Any first character outside A–Z, such as a digit or one the parser cannot spell,
			// files the city under "#".
			if (sortString.matches("[A-Z]")) {
				city.setSortLetters(sortString.toUpperCase());
			} else {
				city.setSortLetters("#");
			}

			newList.add(city);
		}
		
		/**
		 * 按字母排序
		 */
		 Collections.sort(newList);
		 
		return newList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param str
	 */
	private void setSearchContacts(String str, boolean isAppend) {
		List<CityInfo> filterDateList = new ArrayList<CityInfo>();// 过滤后的list
		CharacterParser characterParser = CharacterParser.getInstance();
		// An extended query can only match a subset of what already matched, so the adapter's
		// current items are refiltered; otherwise the full list is the source.
		if (isAppend) {
			filterDateList = mcityAdapter.getSortModels();
		} else {
			filterDateList = list;
		}
		List<CityInfo> sortModelTemp = new ArrayList<CityInfo>();
		int workType = getWordType(str);
		// A blank query (type 0) shows the whole source list unfiltered.
		if (workType == 0) {
			sortModelTemp = filterDateList;
		} else {
			String strSelling = characterParser.getSelling(str)
					.toUpperCase();

			for (CityInfo ci : filterDateList) {
				String name = ci.getDeptName();
				// 多音字处理
				if (name.contains("重庆")) {
					name = name.replace("重庆", "崇庆");
				}
				if (name.contains("长")) {
					name = name.replace("长", "常");
				}
				if (name.contains("儋州")) {
					name = name.replace("儋州", "但州");
				}
				String nameSelling = characterParser.getSelling(name)
						.toUpperCase();
				Log.d("pinyingname", "=======================>" + nameSelling);
				// 判断是否包括
				boolean flag1 = false, flag2 = false, flag3 = false;
				// Type 1 matches against the real characters. Each branch undoes its substitution,
				// or rereads the stored name for the 长 case, so typing the original characters
				// still matches.
				if (name.contains("崇庆")) {
					String nametemp = name.replace("崇庆", "重庆");
					if (workType == 1 && nametemp.contains(str)) {
						flag1 = true;
					}
				} else if (name.contains("常")) {

					String nametemp = ci.getDeptName();
					if (workType == 1 && nametemp.contains(str)) {
						flag1 = true;
					}
				} else if (name.contains("但州")) {

					String nametemp = name.replace("但州", "儋州");
					if (workType == 1 && nametemp.contains(str)) {
						flag1 = true;
					}
				} else {
					if (workType == 1 && name.contains(str)) {
						flag1 = true;
					}
				}
				// 判断拼音
				String firstName = ChineseSpelling.getFirstSpells(name)
						.toUpperCase();
				// The spelled query is quoted so its characters match literally, ignoring case. A
				// type 2 query matches if it occurs in the name's full spelling or in the string
				// from getFirstSpells.
				Pattern pattern2 = Pattern.compile(Pattern.quote(strSelling),
						Pattern.CASE_INSENSITIVE);
				Matcher matcher2 = pattern2.matcher(nameSelling);
				Log.d("firsetName", "====================>" + firstName);
				if (workType == 2
						&& (matcher2.find() || firstName.contains(str
								.toUpperCase()))) {
					flag2 = true;
				}
				// 字母与其他字符混合
				if (workType == 3 && name.contains(str)) {
					flag3 = true;
				}
				if (!flag1 && !flag2 && !flag3) {
					continue;
				} else {
					sortModelTemp.add(ci);
				}
			}
		}

		// The adapter takes this list, and the next appended search reads it back through
		// getSortModels.
		Collections.sort(sortModelTemp);
		mcityAdapter.updateListView(sortModelTemp);
	}

	/**
	 * 判断字符串的类型
	 * 
	 * @param word
	 * @return 0为空；1为非字母开头；2为纯字母;3为字母开头但含其他字符
	 */
	private int getWordType(String word) {
		// The query is trimmed and uppercased first. For example, "" or "  " gives 0, "广州" gives
		// 1, "gz" becomes "GZ" and gives 2, and "g1" gives 3. A leading digit also gives 1.
		int type = 0;
		if (word == null || TextUtils.isEmpty(word.trim())) {
			type = 0;
			return type;
		}
		word = word.trim().toUpperCase();

		if (word.charAt(0) < 'A' || word.charAt(0) > 'Z') {
			type = 1;
		} else {
			for (int i = 0; i < word.length(); i++) {
				if (word.charAt(i) < 'A' || word.charAt(i) > 'Z') {
					type = 3;
					return type;
				}
			}
			type = 2;
		}

		return type;

	}
	
	/**
	 * 显示进度框
	 */
	public void startProgressDialog() {
		// A new dialog is created on each call; stopProgressDialog dismisses only the most recent
		// one.
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
