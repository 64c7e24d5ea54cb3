/*
 * Full-screen popup with a title, a message and confirm and cancel buttons, inflated from
 * custom_program_pop over a transparent background. The caller sets the texts, registers an
 * OnMyClickListener with setListener before any click, and shows the popup. Button clicks go only
 * to that listener, so it must call dismiss itself. The back key dismisses directly when the root
 * layout has focus.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.zsdx.R;

/**
 * 自定义对话框
 *
 *
 */
@SuppressWarnings("ALL")
public class CoustomDialog extends PopupWindow {

	private Context context;
	private View view;
	private LayoutInflater inflater;
	private TextView tv_message;
	private Button exit_btn;
	private Button cancel_btn;
	private TextView tv_title;
	private LinearLayout exit_layout0000;
	private OnMyClickListener onMyClickListener;

	/**
	 * 构造函数
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public CoustomDialog(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.custom_program_pop, null);
		exit_btn = (Button) view.findViewById(R.id.cancel_dialog_exit);
		tv_message = (TextView) view.findViewById(R.id.scan_dialog_result);
		cancel_btn = (Button) view.findViewById(R.id.cancel_dialog_cancel);
		tv_title = (TextView) view.findViewById(R.id.tv_title_dialog);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的高
		this.setFocusable(true);// 设置弹出窗体可获取焦点
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置背景
		this.setBackgroundDrawable(colorDrawable);
		// 设置弹出窗体显示时的动画
		this.setAnimationStyle(R.style.PopAnimation);// 先设置样式，再通过showAtLocation方法显示
		// Throws NullPointerException if clicked before setListener.
		exit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				onMyClickListener.confirmclick();
				
			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				onMyClickListener.cancleclick();
				
			}
		});
		
		exit_layout0000 = (LinearLayout) view.findViewById(R.id.exit_layout0000);
		exit_layout0000.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					CoustomDialog.this.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	public void setListener(OnMyClickListener OnMyClickListener){
		onMyClickListener = OnMyClickListener;
		
	}

	/**
	 * Replaces the message text; the view updates whether the popup is showing or not.
	 */
	public void setMessage(String txt){
		tv_message.setText(txt);
	}
	
	public void setTitle(String txt){
		tv_title.setText(txt);
	}
	
	public void setNegativeButtonText(String txt){
		cancel_btn.setText(txt);
	}
	
	public void setPositiveButtonText(String txt){
		exit_btn.setText(txt);
	}

	public interface OnMyClickListener {
        void confirmclick();

		void cancleclick();
    }
	
}
