/*
 * Adds spanned appends that return this class, so calls can be chained.
 */
package com.hx.zsdx.praisewidget.widget;

import android.text.SpannableStringBuilder;

/** append(text, what, flags) 在所有系统版本上可用（系统的只在API 21以上有），append返回本类便于连写 */
public class SpannableStringBuilderAllVer extends SpannableStringBuilder {

    public SpannableStringBuilderAllVer() {
        super("");
    }

    public SpannableStringBuilderAllVer(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilderAllVer append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public SpannableStringBuilderAllVer append(CharSequence text, Object what, int flags) {
        // start is read before appending, so the span covers exactly the new text: at length 5,
        // appending "abc" spans 5..8.
        int start = length();
        super.append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
