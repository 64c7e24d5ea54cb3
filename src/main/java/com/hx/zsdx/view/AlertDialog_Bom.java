/*
 * Bottom popup inflated from bom_alertdialog, with a photograph button, a select button and a
 * cancel button. The constructor wires each button and the back key to dismiss the popup, then
 * sets its width, background and slide-up animation. The caller still has to show it, for example
 * with showAtLocation. The getters expose the two action buttons so that callers can attach their
 * own handlers.
 */
package com.hx.zsdx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hx.zsdx.R;

/**
 * 底部弹出式对话框
 *
 */
@SuppressWarnings("ALL")
public class AlertDialog_Bom extends PopupWindow {

    private Activity context;
    private View view;
    private LayoutInflater inflater;
    private Button photograph_btn;
    private Button phoneselect_btn;
    private Button cancel_btn;

    /**
     * 构造函数
     * @param context
     */
    @SuppressWarnings("deprecation")
    public AlertDialog_Bom(Activity context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.bom_alertdialog,null);
        photograph_btn = (Button) view.findViewById(R.id.bom_alertdialog_photograph);
        phoneselect_btn = (Button) view.findViewById(R.id.bom_alertdialog_phoneselect);
        cancel_btn = (Button) view.findViewById(R.id.bom_alertdialog_cancel);

        // 取消按钮
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog_Bom.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//  设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        // Focus on both the window and its content view is what lets the key listener below
        // receive the back key.
        this.setFocusable(true);// 设置弹出窗体可获取焦点
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        // 设置背景
        this.setBackgroundDrawable(colorDrawable);
        // 设置弹出窗体显示时的动画，从底部向上弹起的动画
        this.setAnimationStyle(R.style.PopAnimation_bottom);// 先设置样式，再通过showAtLocation方法显示

        //按下手机的物理返回键时关闭弹窗
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog_Bom.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Runs after the buttons are looked up above; calling it earlier would dereference null
        // fields.
        initListener();
    }

    private void initListener() {

        // This handler only dismisses. A View holds a single click listener, so a caller who sets
        // its own listener through getPhotograph_btn replaces this one, and that handler must then
        // dismiss the popup itself.
        photograph_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog_Bom.this.dismiss();
            }
        });

        phoneselect_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog_Bom.this.dismiss();
            }
        });
    }

    public Button getPhotograph_btn() {
        return photograph_btn;
    }

    /**
     * Only replaces the field; the button inside the inflated view keeps its listener and stays on
     * screen.
     */
    public void setPhotograph_btn(Button photograph_btn) {
        this.photograph_btn = photograph_btn;
    }

    public Button getPhoneselect_btn() {
        return phoneselect_btn;
    }

    public void setPhoneselect_btn(Button phoneselect_btn) {
        this.phoneselect_btn = phoneselect_btn;
    }
}
