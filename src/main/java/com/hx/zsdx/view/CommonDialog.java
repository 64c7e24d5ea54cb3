/*
 * Reusable popup with a title, up to four text rows, and confirm and cancel buttons, inflated from
 * common_program_pop. After construction, the caller sets the texts, hides the rows and cancel
 * button it does not need, registers an OnMyClickListener with setListener, and then shows the
 * popup. Clicks go only to that listener, and neither button dismisses the window. Unlike the
 * other popups here, it sizes to its content, uses a transparent background and does not take
 * focus.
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
 * 通用对话框
 *
 */
@SuppressWarnings("ALL")
public class CommonDialog extends PopupWindow {

	private Context context;
	private View view;
	private LayoutInflater inflater;
	private LinearLayout lin1;
	private TextView updatetext1;
	private Button exit_btn;
	private LinearLayout lin2;
	private TextView updatetext2;
	private LinearLayout lin3;
	private TextView updatetext3;
	private LinearLayout lin4;
	private TextView updatetext4;
	private Button cancel_btn;
	private TextView tv_title;
	private LinearLayout exit_layout0000;
	private OnMyClickListener onMyClickListener;

	/**
	 * 构造函数
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public CommonDialog(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.common_program_pop, null);
		exit_btn = (Button) view.findViewById(R.id.cancel_dialog_exit);

		lin1 = (LinearLayout) view.findViewById(R.id.lin1);
		lin2 = (LinearLayout) view.findViewById(R.id.lin2);
		lin3 = (LinearLayout) view.findViewById(R.id.lin3);
		lin4 = (LinearLayout) view.findViewById(R.id.lin4);
		updatetext1= (TextView) view.findViewById(R.id.updatetext1);
		updatetext2= (TextView) view.findViewById(R.id.updatetext2);
		updatetext3= (TextView) view.findViewById(R.id.updatetext3);
		updatetext4= (TextView) view.findViewById(R.id.updatetext4);
		cancel_btn = (Button) view.findViewById(R.id.cancel_dialog_cancel);
		tv_title = (TextView) view.findViewById(R.id.tv_title_dialog);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		// A non-focusable popup does not take key input, so the back key listener on
		// exit_layout0000 only runs if that layout gains focus some other way.
		this.setFocusable(false);// 设置弹出窗体不获取焦点
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置背景
		this.setBackgroundDrawable(colorDrawable);
		// 设置弹出窗体显示时的动画
		this.setAnimationStyle(R.style.PopAnimation);// 先设置样式，再通过showAtLocation方法显示
		// onMyClickListener is set only by setListener, so a click before that throws
		// NullPointerException.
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
					CommonDialog.this.dismiss();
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
	 * 设置取消按钮的可见性
	 * @param b true可见，false不可见
	 */
	public void setCancle(boolean b){
		if (b) {
			cancel_btn.setVisibility(View.VISIBLE);
		}else {
			cancel_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies the same GONE/VISIBLE switch as setCancle to the first row; setLinVisible2 to 4 do
	 * the same for the other rows. Since the window wraps its content, hiding rows shrinks it.
	 */
	public void setLinVisible1(boolean b){
		if (b) {
			lin1.setVisibility(View.VISIBLE);
		}else {
			lin1.setVisibility(View.GONE);
		}
		
	}

	public void setLinVisible2(boolean b){
		if (b) {
			lin2.setVisibility(View.VISIBLE);
		}else {
			lin2.setVisibility(View.GONE);
		}
		
	}


	public void setLinVisible3(boolean b){
		if (b) {
			lin3.setVisibility(View.VISIBLE);
		}else {
			lin3.setVisibility(View.GONE);
		}
		
	}


	public void setLinVisible4(boolean b){
		if (b) {
			lin4.setVisibility(View.VISIBLE);
		}else {
			lin4.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Fills the text of row one. The row's visibility is set separately, so text on a hidden row
	 * stays hidden.
	 */
	public void setText1(String s){
		updatetext1.setText(s);
	}

	public void setText2(String s){
		updatetext2.setText(s);
	}

	public void setText3(String s){
		updatetext3.setText(s);
	}

	public void setText4(String s){
		updatetext4.setText(s);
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


	/**
	 * Callback for the two buttons; each method is called directly from the click handler on the
	 * main thread.
	 */
	public interface OnMyClickListener {
        void confirmclick();

		void cancleclick();
    }
}
