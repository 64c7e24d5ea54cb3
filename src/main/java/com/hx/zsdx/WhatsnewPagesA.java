/*
 * Shows a swipeable intro screen built on a ViewPager. Its adapter builds one full-screen coloured
 * TextView per entry of PAGES and pairs each caption with the COLORS entry at the same index. Only
 * the last page reacts to a tap: it opens LoginActivity and finishes this activity, so pressing
 * back does not return to the intro. The pager asks the adapter to create pages and to remove them
 * as the user swipes.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 首次运行的引导页：几页介绍，最后一页点击进入登录界面。
 */
public class WhatsnewPagesA extends BaseActivity {

    /**
     * PAGES and COLORS are read with the same index, so COLORS needs at least as many entries as
     * PAGES, since getCount follows PAGES alone.
     */
    private static final String[] PAGES = {"校园资讯，尽在掌中", "应用中心，一键直达", "新鲜事与朋友分享", "立即体验"};
    private static final int[] COLORS = {0xFF3F8FD2, 0xFF4CAF50, 0xFFFF9800, 0xFF7E57C2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpagers);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(WhatsnewPagesA.this);
                page.setText(PAGES[position]);
                page.setTextSize(24);
                page.setTextColor(Color.WHITE);
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(COLORS[position]);
                // With four captions, only position 3 gets the click listener, and pages are
                // rebuilt on each instantiate, so no other page ever carries it.
                if (position == PAGES.length - 1) {
                    page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(WhatsnewPagesA.this, LoginActivity.class));
                            finish();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here pairs with addView in instantiateItem; without it, pages
                // swiped far away would stay attached to the pager.
                container.removeView((View) object);
            }
        });
    }
}
