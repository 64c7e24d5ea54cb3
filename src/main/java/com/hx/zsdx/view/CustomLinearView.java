/*
 * Linear layout that creates its own centered icon and text label in code, and is built from XML
 * through the attribute constructor. Callers fill it with setLayoutIcon and setLayoutText, or with
 * setViews to set both at once.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomLinearView extends LinearLayout {
    private ImageView iView;
    private TextView tView;

    public CustomLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);

        // The icon is added before the label, so it comes first along the layout's orientation.
        iView = new ImageView(context);
        iView.setAdjustViewBounds(true);
        addView(iView);

        tView = new TextView(context);
        tView.setTextColor(Color.BLACK);
        tView.setTextSize(18);
        addView(tView);
    }

    public void setLayoutIcon(Bitmap bitmap) {
        // Layout params are in pixels: the icon is forced to 45 by 45 px with an 18 px gap after
        // it, whatever the bitmap's size.
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(45, 45);
        margin.setMargins(0, 0, 18, 0);
        iView.setImageBitmap(bitmap);
        iView.setLayoutParams(new LayoutParams(margin));
    }

    public void setLayoutText(String text) {
        tView.setText(text);
    }

    /**
     * Sizes the icon to the bitmap's own pixel dimensions with a 10 px gap and shrinks the text
     * from 18 to 15 sp. bitmap must not be null, since its width and height are read.
     */
    public void setViews(String text, Bitmap bitmap) {
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(bitmap.getWidth(), bitmap.getHeight());
        margin.setMargins(0, 0, 10, 0);
        iView.setImageBitmap(bitmap);
        iView.setLayoutParams(new LayoutParams(margin));
        tView.setText(text);
        tView.setTextSize(15);
    }
}
