/*
 * Shows a list of praise entries as an icon followed by clickable nicknames, cut down to the
 * configured line count with a trailing count of entries left out. setDataByArray stores the list
 * and renders at once if a width is known, else requests layout so onMeasure renders once the
 * width is positive. renderView checks a static LruCache keyed on list hash, size and width; on a
 * miss it measures growing candidate strings with createWorkingLayout to find the last name that
 * fits, and addClickablePart builds the spans. Detaching any instance empties the shared cache.
 */
package com.hx.zsdx.praisewidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.praisewidget.clickable.PraiseClick;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 可点击的点赞控件
 */
public class PraiseWidget extends TextView{
    private static final String TAG = "PraiseWidget";

    /**
     * Replaced in the constructor by attribute 0, or R.color.reds when unset.
     */
    private int color = 0xff517fae;
    private int size = 14;
    private int iconID = R.drawable.schoolchat_shoucang_selected;
    private List<SchoolChatInfo.PraiseInfo> mBeans;

    /**
     * Overwritten in the constructor by android:maxLines, which also falls back to 3.
     */
    private int mMaxLine = 3;
    /**
     * Line count of the last measured candidate; reset to 0 on each cache miss.
     */
    private int curLine;
    private Context mContext;

    /**
     * 采用LruCache统一缓存
     */
    private static LruCache<String,SpannableStringBuilderAllVer> mCache = new LruCache<String,SpannableStringBuilderAllVer>(50){
        /*
        * 每个条目计为1，最多缓存50个条目
        * */
        @Override
        protected int sizeOf(String key, SpannableStringBuilderAllVer value) {
            return 1;
        }
    };

    public static void clearPraiseWidgetCache(){
        if(mCache != null){
            mCache.evictAll();
        }
    }

    public static int getPraiseWidgetCacheEvictionCount(){
        return mCache != null?mCache.evictionCount():-1;
    }

    public PraiseWidget(Context context){
        this(context,null);
    }

    public PraiseWidget(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public PraiseWidget(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        mContext = context;
        //得到点赞的自定义属性集合
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PraiseWidget);
        // Indices 0, 1 and 2 are positions in the R.styleable.PraiseWidget array, so they must
        // follow the attribute order declared there.
        color = ta.getColor(0, getResources().getColor(R.color.reds));
        size = ta.getDimensionPixelSize(1, 14);
        iconID = ta.getResourceId(2, R.drawable.schoolchat_shoucang_praise);

        //取得系统配置maxLines
        TypedArray ta2 = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        mMaxLine = ta2.getInt(0, 3);

        ta.recycle();
        ta2.recycle();

        // LinkMovementMethod is what routes taps to the ClickableSpans that addClickablePart
        // attaches.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽度已测量出来才渲染
        if (getMeasuredWidth() > 0){
            renderView();
            // Measures again because renderView has just replaced the text, so the height must
            // follow the new content.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears entries for every instance, since the cache is static; other widgets rebuild
        // their text on their next render.
        clearPraiseWidgetCache();
    }

    public void setDataByArray(List<SchoolChatInfo.PraiseInfo> list){
        // The list is stored by reference; since the cache key uses its hashCode, changing its
        // contents later yields a different key.
        mBeans = list;
        //宽度已测量出来则直接渲染，否则等待重新布局
        if (getMeasuredWidth() > 0){
            renderView();
        }else {
            requestLayout();
        }
    }

    /**
     * 被onMeasure和setDataByArray调用
     *
     */
    private void renderView(){

        if (mBeans == null || mBeans.size() == 0){
            setText("");
            return;
        }

        //控件的测量宽度
        int textTotalWidth = getMeasuredWidth();
        // Concatenates without separators, e.g. hashCode 12345, size 3 and width 720 give the key
        // 123453720.
        String key = Integer.toString(mBeans.hashCode())+mBeans.size()+textTotalWidth;
        SpannableStringBuilderAllVer spanSB = mCache.get(key);
        if (null == spanSB){
            curLine = 0;
            //正常显示的行数
            int maxLine = mMaxLine;
            int dataLen = mBeans.size();
            // The count text for the full list is appended to every candidate, so each fit test
            // reserves room for the trailing count.
            String more = mContext.getResources().getString(R.string.praise_zan,mBeans.size());
            StringBuilder sb = new StringBuilder();
            // Measured candidates begin with this prefix, whereas the rendered text begins with
            // the icon span.
            sb.append("like  ");
            //lastPater记录在最大行数内能显示的最后一个下标
            int lastPater = 0;
            //按顺序拼串 若是超出范围则不拼串
            for (int i = 0; i < dataLen && curLine <= maxLine ; i++){
                sb.append(mBeans.get(i).getNickName());
                String newString = sb.toString();
                //新的布局
                Layout newLayout = createWorkingLayout(newString + more, textTotalWidth);
                curLine = newLayout.getLineCount();

                // Example: maxLine 3 and five entries; if adding the fourth name (i = 3) gives
                // four lines, the loop breaks with lastPater 2, so three names are shown and the
                // count text gets 5 - 2 - 1 = 2.
                if (curLine > maxLine) {
                    break;
                } else {
                    //最后一个循环的序号
                    lastPater = i;
                    sb.append("、 ");
                }
            }
            spanSB = addClickablePart(lastPater);
            setText(spanSB);
            // Cached after setText, so a later render with the same key skips the measuring loop.
            mCache.put(key, spanSB);
        }else {
            setText(spanSB);
        }
    }

    /*
    * 生成带点赞图标和可点击昵称的文本
    * */
    private SpannableStringBuilderAllVer addClickablePart(int LastPos){
        CustomImageSpan youNeverSeeImageSpan = new CustomImageSpan(mContext,iconID);
        SpannableString spanString = new SpannableString(" ");
        //图标放在开头的一个空格字符上
        spanString.setSpan(youNeverSeeImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilderAllVer builder = new SpannableStringBuilderAllVer(spanString);

        for (int i = 0; i <= LastPos ; i++) {
            SchoolChatInfo.PraiseInfo data = mBeans.get(i);
            if (i == 0){
                //第一个昵称前加两个空格
                builder.append("  "+data.getNickName(), new PraiseClick(mContext,data.getNickName(),data.getStudentId(),color),0);
                // The space after each name gets its own span that draws in color 0x0, which is
                // fully transparent, and whose onClick does nothing, so a tap on it opens no
                // profile.
                builder.append(" ", new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0x0);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        return;
                    }
                },0);
            }else {
                builder.append(mBeans.get(i).getNickName(), new PraiseClick(mContext,data.getNickName(),data.getStudentId(),color),0);
                builder.append(" ", new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0x0);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        return;
                    }
                },0);
            }
            //最后一个没有逗号
            if (i != LastPos){
                builder.append(", ");
            }
        }

        //剩余超过最大position 还有点赞的情况
        if (LastPos < mBeans.size() - 1){
            builder = builder.append(mContext.getResources().getString(R.string.praise_zan, mBeans.size() - LastPos - 1));
        }
        return builder;
    }

    float LineSpacingMultiplier = 0.0F;
    float LineSpacingExtra = 0.0F;
    private Layout createWorkingLayout(String workingText, int textTotalWidth) {
        // getLineSpacingMultiplier and getLineSpacingExtra exist only from API 16, so they are
        // read directly there on every call.
        if (Build.VERSION.SDK_INT >= 16) {
            LineSpacingMultiplier = getLineSpacingMultiplier();
            LineSpacingExtra = getLineSpacingExtra();
        }else if(LineSpacingMultiplier == 0 && LineSpacingExtra == 0) {
            try {
                //getField会返回当前类或父类的public属性，不会返回private修饰的属性
                Field Multiplier = TextView.class.getDeclaredField("mSpacingMult");
                //mSpacingMult为private，需要setAccessible(true)才能读取
                Multiplier.setAccessible(true);
                LineSpacingMultiplier = Multiplier.getFloat(this);
                Field SpacingExtra = TextView.class.getDeclaredField("mSpacingAdd");
                SpacingExtra.setAccessible(true);
                LineSpacingExtra = SpacingExtra.getFloat(this);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback spacing if reflection fails: multiplier 1 and 3 pixels extra.
                LineSpacingMultiplier = 1;
                LineSpacingExtra = 3;
            }
        }
        // A width of 0 falls back to the full screen width; includepad is false.
        return new DynamicLayout(workingText, getPaint(), textTotalWidth == 0 ? getScreenPixWidth(mContext) : textTotalWidth, Layout.Alignment.ALIGN_NORMAL, LineSpacingMultiplier, LineSpacingExtra, false);
    }

    public int getScreenPixWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
