/*
 * Full-screen confirmation popup for leaving the app, inflated from exit_program_pop, with a
 * message and two buttons whose labels the caller supplies. The constructor also reads the saved
 * school code and login id from the "userinfo" preferences and prepares a shared AbHttpUtil
 * client. Button clicks are forwarded to a ClickListenerInterface, which must be set through
 * setClicklistener before any click. Only the back key dismisses the popup by itself.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.hx.zsdx.R;

/**
 * 安全退出
 *
 */
@SuppressWarnings("ALL")
public class AlertDialog_Exit extends PopupWindow {
    private Context context;
    private View view;
    private LayoutInflater inflater;
    private TextView mscan_dialog_result;
    private Button exit_btn;
    private Button cancel_btn;
    private LinearLayout exit_layout0000;
    private ClickListenerInterface clickListenerInterface;
    private SharedPreferences userinfo_sp;
    private String schoolCode, loginId;

    public AbHttpUtil mAbHttpUtil = null;

    /**
     * Callback pair for the two buttons. The popup does not dismiss itself on either click, so
     * implementations decide whether to call dismiss.
     */
    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();
    }

    /**
     * 构造函数
     */
    @SuppressWarnings("deprecation")
    public AlertDialog_Exit(Context context, String content, String canceltext, String suretext) {
        super(context);
        this.context = context;
        // Missing keys fall back to empty strings.
        userinfo_sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        schoolCode = userinfo_sp.getString("user_schoolCode", "");
        loginId = userinfo_sp.getString("loginId", "");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.exit_program_pop, null);
        mscan_dialog_result = (TextView) view
                .findViewById(R.id.scan_dialog_result);
        mscan_dialog_result.setText(content);

        exit_btn = (Button) view.findViewById(R.id.cancel_dialog_exit);
        exit_btn.setText(suretext);
        cancel_btn = (Button) view.findViewById(R.id.cancel_dialog_cancel);
        cancel_btn.setText(canceltext);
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

        exit_layout0000 = (LinearLayout) view.findViewById(R.id.exit_layout0000);
        // The key listener sits on the root layout rather than on view, so it only receives the
        // back key while that layout holds focus.
        exit_layout0000.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog_Exit.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Public so that code owning this popup can reuse the configured client.
        mAbHttpUtil = AbHttpUtil.getInstance(this.context);// 超时10s
        mAbHttpUtil.setTimeout(10000);
        // 设置监听
        exit_btn.setOnClickListener(new clickListener());
        cancel_btn.setOnClickListener(new clickListener());

    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * A separate instance is created for each button. The switch dispatches by view id, so
     * cancel_dialog_exit triggers doConfirm and any other id does nothing. If no listener was set,
     * either click throws NullPointerException.
     */
    private class clickListener implements View.OnClickListener {

        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cancel_dialog_exit:                // 安全退出
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.cancel_dialog_cancel:                // 取消
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }
}
