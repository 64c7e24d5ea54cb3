/*
 * Runs the report screen: it shows five fixed report reasons, lets the user pick one and type a
 * description, then sends the report to one of two endpoints chosen by the "type" extra. The
 * selected row index is kept in flag. The adapter reads it to draw the check mark, and reportClick
 * maps it to the reason text. onCreate reads the intent extras and preferences first, then builds
 * the title, the views and the list listener in that order. The network callback either opens the
 * success page or restores the submit button so the user can retry.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity {

	private ListView lv_report;
	private EditText et_report;
	private Button bt_report;
	// 举报原因字符串
	private String reason;
	// 描述信息字符串
	private String description;
	// 校聊topic的id
	private String schoolChatId;
	// 校聊topic 的用户的userid
	private String schoolChatUserId;
	/**
	 * "1" picks the chat report endpoint in sendReport; any other value, including null, picks the
	 * topic post endpoint.
	 */
	private String type;
	// 校聊topic的用户名
	private String schoolChatUser;
	/**
	 * Read at send time for the "token" query parameter of the chat report URL.
	 */
	private SharedPreferences mUserInfo;
	private Context mContext = this;
	/**
	 * Index of the chosen reason row, 0 to 4, or -1 while nothing is chosen; it only changes
	 * through the list click listener.
	 */
	int flag = -1;
	public AbHttpUtil mAbHttpUtil = null;
	private ReportAdapter reportAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Each extra is null when the caller did not put it; schoolChatId is sent as objectId for
		// chat reports and as pasteId for post reports.
		schoolChatId = getIntent().getStringExtra("schoolchatId");
		schoolChatUserId = getIntent().getStringExtra("schoolchatUserId");
		schoolChatUser = getIntent().getStringExtra("schoolchatUser");
		type = getIntent().getStringExtra("type");
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Request timeout of 10000 ms, which is 10 seconds.
		mAbHttpUtil.setTimeout(10000);
		// initData has to run after initView because its listener uses lv_report and
		// reportAdapter.
		initTitle();
		initView();
		initData();
	}
	
	/**
	 * 顶部标题栏
	 */
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("举报");
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/*
	 * 初始化页面
	 */
	private void initView() {
		lv_report = (ListView)findViewById(R.id.lv_report);
		et_report = (EditText)findViewById(R.id.et_report);
		bt_report = (Button)findViewById(R.id.bt_report);
		reportAdapter = new ReportAdapter();
		lv_report.setAdapter(reportAdapter);
	}
	
	/**
	 * Rows are not backed by a data list: position alone decides the text, and getItem returns
	 * null.
	 */
	class ReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Five rows, matching the flag values 0 to 4 handled in reportClick.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// Reuses an inflated row and its cached child views when the list recycles one.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = View.inflate(getApplicationContext(), R.layout.item_report, null);
				viewHodler.tx_report = (TextView) convertView.findViewById(R.id.tx_report);
				viewHodler.dv_report = convertView.findViewById(R.id.dv_report);
				viewHodler.img_report = (ImageView) convertView.findViewById(R.id.img_report);
				convertView.setTag(viewHodler);
			}else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			// Reset on every bind because a recycled row may come from position 4, which hid its
			// divider.
			viewHodler.dv_report.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				// Both visibility states are set explicitly so a recycled row does not keep the
				// check mark of another position.
				if (flag == 0) {
					viewHodler.img_report.setVisibility(View.VISIBLE);
				} else {
					viewHodler.img_report.setVisibility(View.GONE);
				}
				viewHodler.tx_report.setText(getApplicationContext().getResources().getString(R.string.seqing));
				break;
			case 1:
				if (flag == 1) {
					viewHodler.img_report.setVisibility(View.VISIBLE);
				} else {
					viewHodler.img_report.setVisibility(View.GONE);
				}
				viewHodler.tx_report.setText(getApplicationContext().getResources().getString(R.string.guanggao));
				break;
			case 2:
				if (flag == 2) {
					viewHodler.img_report.setVisibility(View.VISIBLE);
				} else {
					viewHodler.img_report.setVisibility(View.GONE);
				}
				viewHodler.tx_report.setText(getApplicationContext().getResources().getString(R.string.zhengzhi));
				break;
			case 3:
				if (flag == 3) {
					viewHodler.img_report.setVisibility(View.VISIBLE);
				} else {
					viewHodler.img_report.setVisibility(View.GONE);
				}
				viewHodler.tx_report.setText(getApplicationContext().getResources().getString(R.string.qizha));
				break;
			case 4:
				if (flag == 4) {
					viewHodler.img_report.setVisibility(View.VISIBLE);
				} else {
					viewHodler.img_report.setVisibility(View.GONE);
				}
				viewHodler.tx_report.setText(getApplicationContext().getResources().getString(R.string.weifa));
				// Only the last row drops its divider.
				viewHodler.dv_report.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			return convertView;
		}
		
		class ViewHodler{
			TextView tx_report;
			View dv_report;
			ImageView img_report;
		}
		
	}

	/*
	 * 设置控件的监听
	 */
	private void initData() {
		lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = position;
				// Rebinds every visible row so the check mark moves to the newly chosen row.
				reportAdapter.notifyDataSetChanged();
            }
		});
	}
	
	/**
	 * 点击举报按钮提交举报结果
	 * @param v
	 */
	public void reportClick(View v){
		// Each branch fixes the reason text for its row and requires a non-empty description; for
		// example, flag 2 with description "abc" sets reason to 政治敏感 and calls sendReport(type).
		if (flag == -1) {
			ToastUtil.showToast(getApplicationContext(), "请选择举报原因");
			return;
		} else if (flag == 0) {
			reason = "色情低俗";
			description = et_report.getText().toString();
			if (description == null || TextUtils.isEmpty(description)) {
				ToastUtil.showToast(this, "请填写描述信息");
				return;
			} else {
				sendReport(type);
			}
		} else if (flag == 1) {
			reason = "广告骚扰";
			description = et_report.getText().toString();
			if (description == null || TextUtils.isEmpty(description)) {
				ToastUtil.showToast(this, "请填写描述信息");
				return;
			} else {
				sendReport(type);
			}
		} else if (flag == 2) {
			reason = "政治敏感";
			description = et_report.getText().toString();
			if (description == null || TextUtils.isEmpty(description)) {
				ToastUtil.showToast(this, "请填写描述信息");
				return;
			} else {
				sendReport(type);
			}
		} else if (flag == 3) {
			reason = "欺诈骗钱";
			description = et_report.getText().toString();
			if (description == null || TextUtils.isEmpty(description)) {
				ToastUtil.showToast(this, "请填写描述信息");
				return;
			} else {
				sendReport(type);
			}
		} else if (flag == 4) {
			reason = "违法（恐怖暴力）";
			description = et_report.getText().toString();
			if (description == null || TextUtils.isEmpty(description)) {
				ToastUtil.showToast(this, "请填写描述信息");
				return;
			} else {
				sendReport(type);
			}
		}
	}
	
	
	/**
	 * 发送举报信息
	 * 
	 * @param type
	 *            1为校聊举报，其他为帖子举报
	 */
	public void sendReport(String type) {
		// The original label is kept so every failure path can restore it.
		final CharSequence reportText = bt_report.getText();
		bt_report.setText("提交中...");
		// Blocks repeat taps while a request is pending; it is re-enabled only on failure, an
		// empty reply or no network.
		bt_report.setClickable(false);
		String urlString = null;
		boolean mNetOk = HttpUtils.networkIsAvailable(getApplicationContext());
		if (mNetOk) {
			// The literal comes first, so a null type falls to the post endpoint instead of
			// throwing.
			if ("1".equals(type)) {
				// description and publisherName are URL-encoded; String.valueOf turns a null user
				// name into the text "null".
				urlString = UrlBase.CloudUrl
						+ "/inter/setting/doReport.action" + "?token="
						+ mUserInfo.getString("token", "") + "&type=1"
						+ "&reason=" + reason + "&description=" + encodeParam(description)
						+ "&objectId=" + schoolChatId + "&publisherId="
						+ schoolChatUserId + "&publisherName=" + encodeParam(String.valueOf(schoolChatUser));
			} else {
				// The post endpoint identifies the reporter by the userId of the current user held
				// by the application instance.
				PersonalInfo pinfo = BaseApplication.getInstance()
						.getPersonInfo();
				urlString = UrlBase.CloudUrl
						+ "/app/inter/topic/paste/topicOpearting.action" + "?userId=" + pinfo.getUserId()
						+"&pasteId="+schoolChatId+"&type=4&reportType="+reason+
						"&reportContent="+encodeParam(description);
			}
			// Asynchronous GET; the callbacks run later, after sendReport has returned.
			mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// The message is "" when the body is null or cannot be parsed, which takes the
					// retry branch below.
					String message = contenttString(content);
					// Only the exact server message "成功" opens the success page. An empty message
					// leaves this page open for a retry; otherwise it closes afterwards.
					if ("成功".equals(message)) {
						Intent intent = new Intent(ReportActivity.this,
								ReportSuccessActivity.class);
						startActivity(intent);
						finish();
					} else if (TextUtils.isEmpty(message)) {
						bt_report.setText(reportText);
						bt_report.setClickable(true);
						ToastUtil.showToast(getApplicationContext(), "举报失败，请重试");
					} else {
						ToastUtil.showToast(getApplicationContext(), message);
						finish();
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					// Network or HTTP failure: the page stays open with the button active again.
					bt_report.setText(reportText);
					bt_report.setClickable(true);
					ToastUtil.showToast(getApplicationContext(), "举报失败，请重试");
				}
			});
		} else {
			bt_report.setText(reportText);
			bt_report.setClickable(true);
			ToastUtil.showToast(getApplicationContext(), "网络不可用，请检查网络");
		}
	}

	/**
	 * 对用户输入的参数做URL编码
	 */
	private static String encodeParam(String value) {
		// UTF-8 form encoding, so "a b&c" becomes "a+b%26c" and user text cannot break the query
		// string.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw text if the charset is unavailable.
			return value;
		}
	}

	/**
	 * 获取返回结果的msg信息
	 * 
	 * @param content
	 *            JSON内容
	 * @return 返回信息
	 */
	public String contenttString(String content) {
		// Stays "" if content is null or parsing fails.
		String message = "";
		if (content != null) {
			try {
				JSONObject jo = new JSONObject(content);
				// Either code value yields the TSR_MSG text; a missing key throws JSONException
				// and leaves message empty.
				if (jo.getString("TSR_MSGCODE").equals("S000")) {
					message = jo.getString("TSR_MSG");
				} else {
					message = jo.getString("TSR_MSG");
				}
			} catch (JSONException e) {
				// The stack trace is captured as text, cut to at most 5000 characters and stored
				// under the exception class name.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if(exception.length() > 5000){
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
				e.printStackTrace();
			}
		}
		return message;
	}

	
}
