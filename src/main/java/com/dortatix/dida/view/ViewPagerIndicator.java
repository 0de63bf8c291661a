/*
 * Tab strip for a ViewPager: one title view per page, sized so a fixed number fit across, plus an
 * underline under the current tab. Page-scroll callbacks move the underline, page selection
 * recolors the titles, and tapping a title switches the pager's page. Call setTabVisibleCount
 * before setTabTitles, because tab widths are computed when the titles are added.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager的标题指示器：显示各页标题，当前页高亮并有下划线，点击标题切换页面
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF9700");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be positive, because getTabWidth, onSizeChanged and dispatchDraw all divide the width
     * by it.
     */
    private int mTabVisibleCount = 4;
    private ViewPager mViewPager;
    /**
     * mPosition and mOffset together place the underline: its left edge is the tab width times
     * their sum.
     */
    private int mPosition;
    private float mOffset;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mPaint.setColor(COLOR_SELECTED);
    }

    /**
     * 设置可见Tab数量
     */
    public void setTabVisibleCount(int count) {
        this.mTabVisibleCount = count;
    }

    public void setTabTitles(List<String> titles) {
        removeAllViews();
        // Before the first layout the width is 0, so the screen width is used instead; 1080 px
        // over 4 tabs gives 270 px each.
        int tabWidth = getTabWidth();
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
        // Applies colors to the new title views using the last known page.
        highLight(mPosition);
    }

    /**
     * 关联ViewPager（需已设置adapter）
     */
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        // onPageScrolled feeds the sliding underline. onPageSelected resets the offset and
        // recolors the titles.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highLight(position);
            }
        });
        // Syncs to the pager's current page right away, so the titles and underline match it
        // before any page callback fires.
        highLight(viewPager.getCurrentItem());
    }

    private void highLight(int position) {
        mPosition = position;
        mOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    private int getTabWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width / mTabVisibleCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes every tab width from the actual size, replacing the fallback widths set in
        // setTabTitles.
        final int tabWidth = w / mTabVisibleCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = tabWidth;
        }
        // The layout request is posted so it runs after the current layout pass instead of during
        // it.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //当前页标题下的下划线，随页面滑动
        float tabWidth = getWidth() / (float) mTabVisibleCount;
        // 3 dp in pixels; at density 3.0 the line is 9 px tall.
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        // Halfway through a swipe from page 1 to page 2 (offset 0.5) with 270 px tabs, the left
        // edge is at 405 px.
        float left = tabWidth * (mPosition + mOffset);
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), mPaint);
    }
}
