/*
 * Lets the user pick a city from a server-supplied list and then opens ChooseSchool with the
 * chosen city's name and code. getCityInfo fetches the cities, and parseCityInfoListJson turns the
 * response into CityInfo objects. filledData then copies them with an initial-letter sort key and
 * sorts them into the list that CityAdapter displays. A side bar of letters jumps to the first
 * city of a section. The search box narrows the display through setSearchContacts, which
 * classifies the query with getWordType and matches it by Chinese characters, by pinyin spelling
 * or by initials.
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

public class ChooseCity extends BaseActivity {

	private ClearEditText mClearEditText;
	private ListView cityListView;
	private CityAdapter mcityAdapter;
	private SideBar sideBar;
	private TextView dialog;
	private TextView location_city;

	private List<CityInfo> list = null;
	private CustomProgressDialog mProgressDialog;
	private static final String TAG = "ChooseCity";
	private int isLoginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_school);
		// The HTTP helper is fetched for this activity and given a 10000 timeout before
		// getCityInfo uses it from init.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// getExtras() is dereferenced directly, so the intent must carry extras; a missing key
		// reads as 0, and the value is only passed on to ChooseSchool.
		isLoginActivity = getIntent().getExtras().getInt("isLoginActivity");
		initTitle();
		init();
	}

	public void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择城市");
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
		cityListView = (ListView) findViewById(R.id.select_school_listview);
		// 选择当前城市的页面的布局
		cityListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.choose_school_lists, null));
		// 城市的列表布局
		list = new ArrayList<CityInfo>();
		mcityAdapter = new CityAdapter(this, list);
		cityListView.setAdapter(mcityAdapter);
		// The header belongs to the list view, so its views are looked up through cityListView; it
		// shifts every data row down by one position.
		location_city = (TextView) cityListView
				.findViewById(R.id.choose_school_lists_location_school);
		TextView title = (TextView) cityListView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.current_city));
		location_city.setText(getResources().getString(R.string.choose_city));

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mcityAdapter.getPositionForSection(s.charAt(0));
				// A result of -1 means no city has that section letter. Otherwise the header count
				// is added, because setSelection counts header rows too.
				if (position != -1) {
					cityListView.setSelection(position
							+ cityListView.getHeaderViewsCount());
				}
			}
		});
		// Clicks are mapped back to adapter data by subtracting one for the header view at list
		// position 0.
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				CityInfo ci = (CityInfo) mcityAdapter.getItem(position - 1);
				Intent intent = new Intent(ChooseCity.this, ChooseSchool.class);
				if (ci != null) {
					String name = ci.getDeptName();
					// Both branches send the same extras; the only difference is that every 市 is
					// removed from the name first, so 广州市 is sent as 广州.
					if (name.contains("市")) {
						name = name.replace("市", "");
						intent.putExtra("citydeptName", name);
						intent.putExtra("deptCode", ci.getDeptCode());
						intent.putExtra("isLoginActivity", isLoginActivity);
						startActivity(intent);
					} else {
						intent.putExtra("citydeptName", name);
						intent.putExtra("deptCode", ci.getDeptCode());
						intent.putExtra("isLoginActivity", isLoginActivity);
						startActivity(intent);
					}

				}
			}
		});
		getCityInfo();
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		final LinearLayout layoutDefault = (LinearLayout) findViewById(R.id.layout_default);
		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (!arg1) {
					// The default layout comes back only when focus leaves an empty search box,
					// and it is hidden whenever the box gains focus.
					if ("".equals(mClearEditText.getText().toString())) {
						layoutDefault.setVisibility(View.VISIBLE);
					}

				} else {
					layoutDefault.setVisibility(View.GONE);
				}
			}
		});

		mClearEditText.clearFocus();

		// beforeTextChanged runs before onTextChanged, so startText holds the previous text when
		// the new text is compared with it.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			private String startText = null;
			private String endText = null;

			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int arg2, int arg3) {
				endText = arg0.toString();
				if (!endText.equals(startText)) {
					// If the new text extends the old text (more typing), filtering continues on
					// the results already shown. Otherwise, for example after a deletion, it
					// restarts from the full list.
					if (endText.startsWith(startText)) {
						setSearchContacts(endText, true);
					} else {
						setSearchContacts(endText, false);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				startText = arg0.toString();
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 获取城市列表
	 */
	private void getCityInfo() {
		String url = UrlBase.CloudUrl + "mobile/commonAction/findCitys.action";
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
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null) {
					ArrayList<CityInfo> citylist = parseCityInfoListJson(content);
					// 解析失败时不更新列表
					if (citylist != null) {
						// 根据a-z进行排序源数据
						List<CityInfo> templist = filledData(citylist);

						// The list is refilled in place because that same instance was given to
						// CityAdapter and is the unfiltered source for setSearchContacts. A failed
						// parse leaves the previous contents untouched.
						list.clear();
						list.addAll(templist);
						mcityAdapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	/**
	 * JSON解析函数
	 * 
	 * @param dataString
	 *            需要解析的JSON数据串
	 * @return 解析得到的城市数据链表
	 */
	private ArrayList<CityInfo> parseCityInfoListJson(String dataString) {
		ArrayList<CityInfo> list;
		JSONObject jsonobj;
		JSONObject jsonobj1;
		Log.i(TAG, dataString);
		try {
			jsonobj = new JSONObject(dataString);
			// Any code other than S000 yields null, as does a JSONException. An empty TSR_ITEMS
			// array yields an empty list, not null.
			if (((String) jsonobj.get("TSR_MSGCODE")).equals("S000")) {
				JSONArray jsonarray = jsonobj.getJSONArray("TSR_ITEMS");

				Log.i(TAG, jsonarray.length() + "");
				list = new ArrayList<CityInfo>();
				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobj1 = (JSONObject) jsonarray.get(i);
					CityInfo info = new CityInfo();
					info.setDeptName(jsonobj1.getString("deptName"));
					info.setDeptCode(jsonobj1.getString("deptCode"));
					list.add(info);
				}

			} else {
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 为ListView填充数据
	 */
	private List<CityInfo> filledData(ArrayList<CityInfo> date) {
		List<CityInfo> newList = new ArrayList<CityInfo>();
		CharacterParser characterParser = CharacterParser.getInstance();
		for (int i = 0; i < date.size(); i++) {
			CityInfo CityInfo = new CityInfo();
			CityInfo.setDeptName(date.get(i).getDeptName());
			CityInfo.setDeptCode(date.get(i).getDeptCode());
			Log.d(TAG, "name:  " + date.get(i).getDeptName().substring(0, 2));
			String sortString;

			// substring(0, 2) needs every name to have at least two characters. Names starting
			// with 重庆 or 儋州 take their sort letter from the spelling of 崇庆 and 但州 instead of their
			// own.
			if (date.get(i).getDeptName().substring(0, 2).equals("重庆")) {
				sortString = characterParser.getSelling("崇庆").substring(0, 1)
						.toUpperCase();
			} else if (date.get(i).getDeptName().substring(0, 2).equals("儋州")) {
				sortString = characterParser.getSelling("但州").substring(0, 1)
						.toUpperCase();
			} else {
				sortString = characterParser.getSelling(
						date.get(i).getDeptName()).substring(0, 1)
						.toUpperCase();
			}

			// Only a single letter A–Z is kept as the section key; anything else, such as a digit,
			// goes into the # section.
			if (sortString.matches("[A-Z]")) {
				CityInfo.setSortLetters(sortString.toUpperCase());
			} else {
				CityInfo.setSortLetters("#");
			}

			newList.add(CityInfo);
		}
		// Sorting uses CityInfo's own ordering, and the new copies are returned rather than the
		// parsed objects.
		Collections.sort(newList);
		return newList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param text
	 *            过滤的字符
	 * @param isAppend
	 *            是否在当前显示结果中继续过滤
	 */
	private void setSearchContacts(String text, boolean isAppend) {
		List<CityInfo> filterDateList = new ArrayList<CityInfo>();
		CharacterParser characterParser = CharacterParser.getInstance();
		if (isAppend) {
			filterDateList = mcityAdapter.getSortModels();
		} else {
			filterDateList = list;
		}
		// 过滤后的数据
		List<CityInfo> sortModelTemp = new ArrayList<CityInfo>();
		// 中文|字母,全拼|简拼全拼
		int workType = getWordType(text);
		// A blank query shows the source list unfiltered.
		if (workType == 0) {
			sortModelTemp = filterDateList;
		} else {
			String text_selling = characterParser.getSelling(text)
					.toUpperCase();

			for (CityInfo c : filterDateList) {
				// 城市名
				String name = c.getDeptName();
				// 处理异常字典数据
				if (name.contains("重庆")) {
					// Names are rewritten before spelling and matching: 重庆 becomes 崇庆, every 长
					// becomes 常, and 儋州 becomes 但州. Pinyin and initials are therefore computed
					// from the rewritten text.
					name = name.replace("重庆", "崇庆");
				}

				if (name.contains("长")) {
					name = name.replace("长", "常");
				}

				if (name.contains("儋州")) {
					name = name.replace("儋州", "但州");
				}

				// 城市名拼音全拼
				String pinyingname = characterParser.getSelling(name)
						.toUpperCase();

				Log.d("pinyingname", "=======================>" + pinyingname);
				boolean isSelctorWord = false;

				// For Chinese queries (type 1) the match is made against the real name: the 崇庆
				// rewrite is reverted, and the 常 and 但州 cases use getDeptName() directly.
				if (name.contains("崇庆")) {
					String nametemp = name.replace("崇庆", "重庆");
					if (workType == 1 && (nametemp.contains(text))) {
						isSelctorWord = true;
					}
				} else if (name.contains("常")) {
					String nametemp = c.getDeptName();
					if (workType == 1 && (nametemp.contains(text))) {
						isSelctorWord = true;
					}
				} else if (name.contains("但州")) {
					String nametemp = c.getDeptName();
					if (workType == 1 && (nametemp.contains(text))) {
						isSelctorWord = true;
					}
				} else {
					// 汉字
					if (workType == 1 && name.contains(text)) {
						isSelctorWord = true;
					}
				}
				// 获取汉字的首字母
				String firsetName = ChineseSpelling.getFirstSpells(name)
						.toUpperCase();
				// 拼音
				Pattern pattern2 = Pattern.compile(Pattern.quote(text_selling), 2);
				// Flag 2 is Pattern.CASE_INSENSITIVE, and the query's spelling is quoted, so it is
				// matched literally as a substring of the full spelling.
				Matcher matcher2 = pattern2.matcher(pinyingname);
				Log.d("firsetName", "====================>" + firsetName);
				boolean isSpellWord = false;
				// Letter-only queries (type 2) match either the full spelling or the initials; for
				// example, BJ matches when the initials string contains BJ.
				if (workType == 2
						&& (matcher2.find() || firsetName.contains(text
								.toUpperCase()))) {
					isSpellWord = true;
				}
				boolean isSpellWord2 = false;
				// Mixed queries (type 3) fall back to a plain substring test on the rewritten
				// name.
				if (workType == 3 && name.contains(text)) {
					isSpellWord2 = true;
				}

				if (!isSelctorWord && !isSpellWord && !isSpellWord2) {
					continue;
				} else {
					sortModelTemp.add(c);
				}
			}
		}
		// The results are re-sorted and replace the adapter's shown models, while the source list
		// stays unchanged.
		Collections.sort(sortModelTemp);
		mcityAdapter.updateListView(sortModelTemp);
	}

	/**
	 * 判断搜索的类型,汉字，全拼，简拼，支持全拼|简
	 */
	private int getWordType(String word) {
		// Classifies the trimmed, upper-cased query by the character codes 65–90 (A–Z). It returns
		// 0 for null or blank, 1 if the first character is not a letter (北京), 2 if every character
		// is a letter (bj becomes BJ), and 3 if it starts with a letter but contains anything else
		// (b1).
		if (word == null || TextUtils.isEmpty(word.trim())) {
			return 0;
		} else {
			String s = word.trim().toUpperCase();
			if (s.charAt(0) < 65 || s.charAt(0) > 90) {
				return 1;
			} else {
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) < 65 || s.charAt(i) > 90) {
						return 3;
					}
				}
				return 2;
			}
		}
	}

	public void startProgressDialog() {
		// Each call creates a new dialog, and stopProgressDialog dismisses only the most recent
		// one.
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();
	}

	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
