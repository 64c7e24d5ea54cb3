/*
 * Builds a full-width bottom popup from a layout, wiring the caller's listener to the given
 * buttons and a close action to the cancel button. The public constructor uses the photo layout
 * and relabels its two buttons when asked. The package-private constructor lets subclasses supply
 * another layout and another button list.
 */
package com.hx.zsdx.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.zsdx.R;

/**
 * 底部弹出的拍照/相册选择框。isOther为true时两个按钮改用label1、label2（如“男”“女”）。
 * 按钮点击交给调用者的监听，由它关闭弹窗；取消按钮直接关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick, boolean isOther,
            String label1, String label2) {
        this(context, R.layout.txsc_pop, itemsOnClick, R.id.btn_take_photo, R.id.btn_pick_photo);
        if (isOther) {
            ((TextView) getContentView().findViewById(R.id.btn_take_photo)).setText(label1);
            ((TextView) getContentView().findViewById(R.id.btn_pick_photo)).setText(label2);
        }
    }

    /**
     * The layout must contain btn_cancel and every id in buttonIds, or findViewById returns null
     * and setOnClickListener throws.
     */
    SelectPicPopupWindow(Activity context, int layout, OnClickListener itemsOnClick, int... buttonIds) {
        super(context);
        // Inflated without a parent, because the popup window becomes its container.
        View view = LayoutInflater.from(context).inflate(layout, null);
        for (int id : buttonIds) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 可获取焦点并设置背景后，点击弹窗外部或按返回键会关闭
        setFocusable(true);
        // Semi-transparent black (alpha 0xb0) fills the popup behind the buttons.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.PopAnimation_bottom);
    }
}
