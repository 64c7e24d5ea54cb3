/*
 * Draws its drawable centred on the text's vertical midpoint instead of sitting on the baseline.
 */
package com.hx.zsdx.praisewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** 与文字垂直居中对齐的图片 */
public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        // The text's midpoint is y + (ascent + descent) / 2. For ascent -30 and descent 8 that is
        // y - 11, and a drawable 40 high then starts at y - 31.
        canvas.translate(x, y + (fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
