/*
 * Builds five star text views in a row and recolors them on a click, so every star up to the
 * tapped one is highlighted. It then reports the level to an optional listener.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 评价等级的五颗星，开始时一颗都没选；点击第i颗选中1..i颗并回调onChange(i)
 */
public class StarView extends LinearLayout implements View.OnClickListener {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_CHECKED = Color.parseColor("#FF9700");
    private static final int COLOR_UNCHECKED = Color.parseColor("#CCCCCC");
    private OnChangeListener onChangeListener;

    public StarView(Context context) {
        super(context);
        init();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(getContext());
            star.setText("★");
            star.setTextSize(30);
            star.setGravity(Gravity.CENTER);
            star.setTextColor(COLOR_UNCHECKED);
            // Padding is in raw pixels and the text size is in sp; both are set in code rather
            // than from attributes.
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(this);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        // Click listeners are set only on the stars, which are the first five children, so the
        // level runs from 1 to 5. Tapping the third star gives 3.
        int level = indexOfChild(v) + 1;
        // Stars before the level are highlighted and the rest are reset, so choosing a lower level
        // clears the higher ones.
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < level ? COLOR_CHECKED : COLOR_UNCHECKED);
        }
        if (onChangeListener != null) {
            onChangeListener.onChange(level);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(int level);
    }
}
