/*
 * Searches study resources by keyword and lists the results in a RefreshListView through
 * HotSugAdapter, opening StudyPostDetailActivity for a tapped row. The search and title OK buttons
 * clear sInfos and load page 1 for the typed text. Pull-to-refresh reloads page 1 and load-more
 * asks for the next page, all through getData, which hands the shared sInfos, list and adapter to
 * OperateHelper.getStudyInfoList. productName is set on each search and reused when paging.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.adapter.HotSugAdapter;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.task.OperateHelper;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.OnRefreshListener;
import com.hx.zsdx.view.RefreshListView;

import java.util.ArrayList;

/**搜索*/
public class StudySearchActivity extends AppBaseActivity {

	private String productName;
	private BaseAdapter adapter;
	private boolean mNetOk;
	private EditText et_search;
	private RefreshListView mlv;
	private static final int PSIZE = 10;// 每页显示条目数
	private ArrayList<StudyInfo> sInfos = new ArrayList<StudyInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_search);
		initLayout();
	}


	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.search);
		Button btn_right=((Button) findViewById(R.id.title_seting_btn));
		// 0 is the value of View.VISIBLE.
		btn_right.setVisibility(0);
		btn_right.setBackgroundResource(R.drawable.bg_btb);
		btn_right.setText(R.string.ok);
		et_search=(EditText) findViewById(R.id.et_search);
		mlv = (RefreshListView) findViewById(R.id.lv);
		adapter = new HotSugAdapter(this, sInfos, mReturnUserId);
		mlv.setAdapter(adapter);
		mlv.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData(1, 1);
			}

			@Override
			public void onLoadMoring() {
				// The page count rounds up; e.g. 10 results give page 1, so page 2 is requested
				// next.
				int page = sInfos.size() % PSIZE == 0 ? (sInfos.size() / PSIZE) : (sInfos.size() / PSIZE + 1);
				page++;
				getData(1, page);
			}
		});
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				// Positions 0 and the last one are excluded, so only rows between them open the
				// detail screen.
				if (p > 0&&p<parent.getCount()-1) {
					Intent intent=new Intent(StudySearchActivity.this, StudyPostDetailActivity.class);
					intent.putExtra("uReturnId", mReturnUserId);
					intent.putExtra("categoryID", mForumName);
					intent.putExtra("schoolId", mSchoolId);
					// The detail screen reads the "info" extra; with no "hasCollected" extra it
					// starts as not collected.
					intent.putExtra("info", (StudyInfo)parent.getAdapter().getItem(p));
					startActivity(intent);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_search:
		case R.id.title_seting_btn:
			productName=et_search.getText().toString();
			if(!TextUtils.isEmpty(productName)){
				// Old results are cleared and the view refreshed before the new request, so stale
				// rows disappear at once.
				sInfos.clear();
				adapter.notifyDataSetChanged();
				getData(1, 1);
			}else{
				Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getData(int sType, int scrollPage) {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			// The type code is sType plus one, as text; every caller passes 1, so "2" is sent.
			OperateHelper.getStudyInfoList("" + (sType + 1), productName, scrollPage, PSIZE, mSchoolId,
					this, sInfos, mlv, adapter);
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
	}
}
