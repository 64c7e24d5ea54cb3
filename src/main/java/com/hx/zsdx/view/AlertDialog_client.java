/*
 * Full-screen popup for binding a client, inflated from bind_client_pop, with up to two input
 * fields and confirm and cancel buttons. The hint argument chooses which fields are shown. The
 * caller reads the entered text through getDate and getMobileDate, typically inside the doConfirm
 * callback registered with setClicklistener. Only the back key dismisses the popup on its own.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hx.zsdx.R;

/**
 * 绑定客户端
 */
@SuppressWarnings("ALL")
public class AlertDialog_client extends PopupWindow {

    private View view;
    private LayoutInflater inflater;
    private EditText iHint;
    private EditText mHint;
    private Button mSub;
    private Button mCancel;
    private LinearLayout layout0000;
    private ClickListenerInterface clickListenerInterface;


    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    /**
     * 构造函数
     */
    public AlertDialog_client(Context context, String hint) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.bind_client_pop, null);
        iHint = (EditText) view
                .findViewById(R.id.scan_dialog_result);
        mHint = (EditText) view
                .findViewById(R.id.scan_mobile_dialog_result);
        if ("2".equals(hint)) {
            iHint.setVisibility(View.GONE);
        } else if ("3".equals(hint)) {
            mHint.setVisibility(View.GONE);
        }
        mSub = (Button) view.findViewById(R.id.cancel_dialog_exit);
        mCancel = (Button) view.findViewById(R.id.cancel_dialog_cancel);
        // 设置Popupwindow的View
        this.setContentView(view);
        // 设置Popupwindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置Popupwindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置Popupwindow弹出窗体可获取焦点
        this.setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // 通过背景色给Popupwindow添加一个合适的背景色。
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000); // 0x00000000 全透明
        // 0x90000000半透明
        // 0xffffffff不透明
        // 其中00表示透明度，FFFFFF表示颜色值。
        // 设置Popupwindow弹出窗体的背景
        this.setBackgroundDrawable(colorDrawable);
        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.PopAnimation);// 先设置样式，再通过showAtLocation方法显示

        layout0000 = (LinearLayout) view.findViewById(R.id.exit_layout0000);
        // Back is handled on the root layout, which must have focus to receive the key.
        layout0000.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog_client.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 设置监听
        mSub.setOnClickListener(new clickListener());
        mCancel.setOnClickListener(new clickListener());

    }

    /**
     * Returns the text of the first field, which may be empty.
     */
    public String getDate() {
        return iHint.getText().toString();
    }

    public String getMobileDate() {
        return mHint.getText().toString();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Dispatches by view id: cancel_dialog_exit confirms and cancel_dialog_cancel cancels.
     * setClicklistener must be called before any click, or the call throws NullPointerException.
     */
    private class clickListener implements View.OnClickListener {

        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cancel_dialog_exit:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.cancel_dialog_cancel:                // 取消
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }
}
