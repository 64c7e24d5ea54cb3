/*
 * Makes a run of text clickable so that a tap opens a profile screen for the stored user id:
 * PersonallActivity when that id matches the current user from BaseApplication, PersonInfoActivity
 * otherwise. Shorter constructors chain to the four-argument one with an empty nick and color 0,
 * and updateDrawState turns that 0 into DEFAULT_COLOR.
 */
package com.hx.zsdx.praisewidget.clickable;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.PersonInfoActivity;
import com.hx.zsdx.PersonallActivity;
import com.hx.zsdx.bean.PersonalInfo;

/**
 * 该类负责为TextView的指定单个字符列设置可点击
 */
/**
 * 此类可传入颜色，如不传，则取得默认的蓝色。
 */
public class PraiseClick extends ClickableSpan {

	private static final int DEFAULT_COLOR = 0xff517fae;

	private String userNick;
	private String userID;
	/**
	 * 0 means no color was given; updateDrawState then uses DEFAULT_COLOR, so a color value of
	 * exactly 0 can't be requested.
	 */
	private int color;
	private Context mContext;
	
	public PraiseClick(Context context, String userNick, String userID,
			int color) {
		this.mContext = context;
		this.userNick = userNick;
		this.userID = userID;
		this.color = color;
	}

	public PraiseClick(Context context, String userID, int color) {
		this(context, "", userID, color);
	}
	
	public PraiseClick(Context context, String userID) {
		this(context, "", userID, 0);
	}

	public PraiseClick(Context context, String userNick, String userID) {
		this(context, userNick, userID, 0);
	}
	
	@Override
	public void onClick(View widget) {
		PersonalInfo personalInfo = BaseApplication.getInstance().getPersonInfo();
		Intent intent;
		// userID must be non-null here, as equals is called on it, and getPersonInfo() must return
		// an object.
		if (userID.equals(personalInfo.getUserId())) {
			intent = new Intent(mContext, PersonallActivity.class);
		} else {
			intent = new Intent(mContext, PersonInfoActivity.class);
		}
		// Both target screens receive the id under the same extra key.
		intent.putExtra("personalId", userID);
		mContext.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		
		if (color == 0) {
			ds.setColor(DEFAULT_COLOR); // 设置链接的颜色
		} else {
			ds.setColor(color); // 设置链接的颜色
		}
		ds.setUnderlineText(false); // 下划线
	}
}
