/*
 * Edits an existing post passed in as the "info" Parcelable extra and submits the changes to the
 * server. initLayout fills the form from that post and parses its deadline into one Calendar,
 * which both picker dialogs read and update. On submit, send validates the fields and builds a new
 * PostInfo carrying the original post's id. postPingInfo then fills a URL template and sends it. A
 * successful reply returns the edited post and its list position to the caller as RESULT_OK.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PingEditActivity extends AppBaseActivity {
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to pick the date or time picker.
	 */
	private final int DATE_DIALOG_ID = 1;
	private final int TIME_DIALOG_ID = 2;
	/**
	 * Holds the edited deadline: current time at first, then the parsed deadline, then picker
	 * changes; send formats it back to text.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Button btn_date;
	private Button btn_time;
	private EditText et_productname;
	private EditText et_productphon;
	private EditText et_productdescrip;
	private EditText et_limit;
	/**
	 * Post built by send from the form; postPingInfo sends it and returns it in the result intent.
	 */
	private PostInfo pInfo;
	/**
	 * Post being edited, read from the launching intent; its fields prefill the form and its id is
	 * reused.
	 */
	private PostInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_edit);
		info = getIntent().getParcelableExtra("info");
		initLayout();
	}

	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.post_message);
		Button btn_right = (Button) findViewById(R.id.title_seting_btn);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.btn_right);
		btn_right.setText(R.string.postproduct_Ok);
		et_productname = (EditText) findViewById(R.id.et_productname);
		et_productname.setText(info.getpostTitleStr());

		// date
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			Date date = sFormat.parse(info.getDeadTime());
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		btn_date = (Button) findViewById(R.id.btn_date);
		// Calendar months are zero-based, so 1 is added; MONTH 2 with day 5 shows as "-03-05".
		btn_date.setText(calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1)
				+ "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
		btn_time = (Button) findViewById(R.id.btn_time);
		btn_time.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.format("%02d", calendar.get(Calendar.MINUTE)));

		et_productphon = (EditText) findViewById(R.id.et_productphon);
		et_productphon.setText(info.getphone());
		et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);
		et_productdescrip.setText(info.getPostContentStr());
		et_limit = (EditText) findViewById(R.id.et_limit);
		et_limit.setText(info.getLimitNum());
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Sets only year, month and day, so the hour and minute already chosen are kept.
			calendar.set(year, monthOfYear, dayOfMonth);
			btn_date.setText(calendar.get(Calendar.YEAR) + "-"
					+ String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-"
					+ String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
		}
	};

	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Changes only hour and minute, leaving the chosen date untouched.
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			btn_time.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ String.format("%02d", calendar.get(Calendar.MINUTE)));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(PingEditActivity.this, mDateSetListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(PingEditActivity.this, timeListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_date:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_time:
			showDialog(TIME_DIALOG_ID);
			break;
		case R.id.title_back_btn:
			PingEditActivity.this.finish();
			break;
		case R.id.title_seting_btn:
			send();
			break;

		default:
			break;

		}
	}

	private void send() {
		String productname = et_productname.getText().toString();
		String productphon = et_productphon.getText().toString();
		String productdescrip = et_productdescrip.getText().toString();

		String limit = et_limit.getText().toString();

		// Name, phone and description are required; the limit field is sent as typed, even if
		// empty.
		if (TextUtils.isEmpty(productname) || TextUtils.isEmpty(productphon) || TextUtils.isEmpty(productdescrip)) {
			Toast.makeText(PingEditActivity.this, R.string.infoerror, Toast.LENGTH_SHORT).show();
		} else if (productphon.length() == 11 && productphon.substring(0, 1).equals("1")) {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			String dateStr = df.format(calendar.getTime());
			try {
				// Most fields are blank or zero. Only the publisher id, title, content, deadline,
				// limit, phone and forum name come from the form or the activity. Any exception
				// here shows a toast instead of sending.
				pInfo = new PostInfo("", "", "", mReturnUserId, "", "", productname, productdescrip, true, "", "", "",
						"", dateStr, 0, 0, 0, 0, limit, 0, 0, "", "", productphon, 0f, mForumName);

				// Carrying over the original id makes the request an edit of that post rather than
				// a new one.
				pInfo.setIdStr(info.getIdStr());
				postPingInfo();
			} catch (Exception e) {
				Toast.makeText(PingEditActivity.this, "请将信息填准确", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(PingEditActivity.this, R.string.numerror, Toast.LENGTH_SHORT).show();
		}
	}

	private void postPingInfo() {
		mNetOk = NetHelper.networkIsAvailable(PingEditActivity.this);
		if (mNetOk) {
			// The template holds {name} placeholders, each replaced with the UTF-8 URL-encoded
			// field value. Any exception while building or sending the URL goes to the outer
			// catch.
			String urlExtra = Constants.URL_EDITPINGINFO;
			try {
				urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getpostTitleStr(), "UTF-8"));
				urlExtra = urlExtra.replace("{categoryId}", URLEncoder.encode(pInfo.getCategoryId(), "UTF-8"));
				urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
				urlExtra = urlExtra.replace("{phone}", URLEncoder.encode(pInfo.getphone(), "UTF-8"));
				urlExtra = urlExtra.replace("{deadline}", URLEncoder.encode(pInfo.getDeadTime(), "UTF-8"));
				urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
				urlExtra = urlExtra.replace("{limitPeople}", URLEncoder.encode(pInfo.getLimitNum(), "UTF-8"));

				// The object id is appended as is, without URL encoding.
				urlExtra += ";objectId=" + pInfo.getIdStr();
				Log.i("URL", "urlExtra_edit:  " + urlExtra);
				mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						try {
							// Replies no longer than RETURN_LEN are ignored without a message.
							// Longer ones must be JSON with a non-empty productId to count as
							// success.
							if (content.length() > RETURN_LEN) {
								JSONObject json = new JSONObject(content);
								String postId = json.getString("productId");
								if (!TextUtils.isEmpty(postId)) {
									Toast.makeText(PingEditActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
									// The list position comes from the launching intent,
									// defaulting to -1, and is echoed back so the caller can find
									// the edited item.
									int position = getIntent().getIntExtra("position", -1);
									Intent intent = new Intent();
									intent.putExtra("pInfo", pInfo);
									intent.putExtra("position", position);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									Toast.makeText(PingEditActivity.this, "学习资料发布失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							// Captures the full stack trace as text, truncates it to 5000
							// characters, and stores it with the exception's class name.
							ByteArrayOutputStream ost = new ByteArrayOutputStream();
							PrintStream ps = new PrintStream(ost);
							e.printStackTrace(ps);
							String errorInfoStr = ost.toString();
							if (errorInfoStr.length() > 5000) {
								errorInfoStr = errorInfoStr.substring(0, 5000);
							}
							ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), errorInfoStr);
						}

					}

					@Override
					public void onStart() {
						// The progress dialog is shown here and closed in onFinish.
						startProgressDialog();
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(PingEditActivity.this, "学习资料发布失败", Toast.LENGTH_SHORT).show();
					}
				});

			} catch (Exception e1) {
				ByteArrayOutputStream ost = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(ost);
				e1.printStackTrace(ps);
				String errorInfoStr = ost.toString();
				if (errorInfoStr.length() > 5000) {
					errorInfoStr = errorInfoStr.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), errorInfoStr);
			}

		} else {
			// When offline, nothing is sent and only the network-error toast appears.
			Toast.makeText(PingEditActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
	}
}
