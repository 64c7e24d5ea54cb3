/*
 * Builds a cancelable loading dialog in the loading_dialog style. Its content view is inflated
 * from customed_dialog and holds an image running loading_animation plus an optional tip text.
 * Both constructors call init to inflate, animate and attach the layout. The two-argument
 * constructor then shows the supplied text, which must come after init because init assigns the tv
 * field.
 */
package com.hx.zsdx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.R;

public class CustomProgressDialog extends Dialog  {

	private TextView tv;

	public CustomProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		init(context);
	}

	public CustomProgressDialog(Context context, String content) {
		super(context, R.style.loading_dialog);
		init(context);
		setText(content);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.customed_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		tv = (TextView) v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		img.startAnimation(hyperspaceJumpAnimation);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		super.setCancelable(true);
		super.setContentView(v, lp);
	}

	/**
	 * Also makes the tip visible, so the tip appears only when text is given through the
	 * two-argument constructor.
	 */
	private void setText(String content) {
		tv.setText(content);
		tv.setVisibility(View.VISIBLE);
	}
		
}
