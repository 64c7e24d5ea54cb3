/*
 * Reusable single-field text editor whose title, hint and starting text come from Intent extras.
 * The title decides both the length limit on the field and the result code returned on save, so
 * the caller tells which field was edited from the result code and reads the text from the mymood
 * extra. Back buttons return RESULT_OK with no data, and saving with an empty field shows a toast
 * and keeps the screen open.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.utils.ToastUtil;

public class EditPersonInfoActivity extends BaseActivity {
	private Context context;
	private EditText mEditMood = null;
	private String mTitleName = "";
	private String mHintName = "";
	private String mMoodStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_mood);
		context = this;
		mTitleName = getIntent().getStringExtra("title");
		mHintName = getIntent().getStringExtra("hintname");
		mMoodStr = getIntent().getStringExtra("mood");

		initTitle();
		mEditMood = (EditText) findViewById(R.id.mood);
		mEditMood.setHint(mHintName);
		mEditMood.setText(mMoodStr);
		// Limits are 15 characters for 昵称, 50 for 个性签名 and 10 for 家乡城市; any other title leaves the
		// field unlimited.
		if ("昵称".equals(mTitleName)) {
			mEditMood.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if ("个性签名".equals(mTitleName)) {
			mEditMood.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		} else if ("家乡城市".equals(mTitleName)) {
			mEditMood.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}
	}

	@SuppressLint("NewApi")
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		LinearLayout btn_right = (LinearLayout) findViewById(R.id.rightbtn);
		TextView righttext = (TextView) findViewById(R.id.righttext);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTitleName);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 返回上一页
				// Back reports RESULT_OK but carries no mymood extra, so callers must not read a
				// value from it.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 返回上一页
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		righttext.setText("保存");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result codes are 2 for 个性签名, 5 for 家乡城市, 4 for 设置班级, 6 for 昵称, 7 for 学院 and 8
				// for 班级; empty text stops here with a toast before any result is set.
				Intent intent = new Intent();
				intent.putExtra("mymood", mEditMood.getText().toString());
				String moodText = mEditMood.getText().toString();
				if (mTitleName.equals("个性签名")) {
					if (TextUtils.isEmpty(moodText)) {
						ToastUtil.showToast(context, "请输入个性签名");
						return;
					}
					setResult(2, intent);
				} else if (mTitleName.equals("家乡城市")) {
					if (TextUtils.isEmpty(moodText)) {
						ToastUtil.showToast(context, "请选择家乡城市");
						return;
					}
					setResult(5, intent);
				} else if (mTitleName.equals("设置班级")) {
					if (TextUtils.isEmpty(moodText)) {
						ToastUtil.showToast(context, "请设置班级");
						return;
					}
					setResult(4, intent);
				} else if (mTitleName.equals("昵称")) {
					if (TextUtils.isEmpty(moodText)) {
						ToastUtil.showToast(context, "请输入昵称");
						return;
					}
					setResult(6, intent);
				} else if (mTitleName.equals("学院")) {
					if (TextUtils.isEmpty(moodText)) {
						ToastUtil.showToast(context, "请输入学院");
						return;
					}
					setResult(7, intent);
				} else if (mTitleName.equals("班级")) {
					if (TextUtils.isEmpty(moodText)) {
						ToastUtil.showToast(context, "请输入班级");
						return;
					}
					setResult(8, intent);
				}
				// A title not matched above finishes without calling setResult, so the caller gets
				// the default RESULT_CANCELED.
				finish();
			}
		});
	}
}
