/*
 * Three-way selector of vehicle categories, each a layout area paired with an indicator line.
 * Clicking an unselected area marks it alone as selected, shows only its line, and reports its
 * number (1, 2 or 3) to the listener; clicking the already selected area does nothing. The first
 * area starts selected.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortatix.dida.R;

public class MySelectView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout mRlMiniBus, mRlJinbei, mRlTruckBus;

    private View mLineLeft, mLineCenter, mLineRight;

    private OnCheckedListener onCheckedListener;


    public MySelectView(Context context) {
        super(context);
        // The layout must be inflated in init before initView looks up its children, and initView
        // must run before initListener uses them.
        init();
        initView();
        initListener();
    }

    public MySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        initView();
        initListener();
    }

    public MySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        initView();
        initListener();
    }

    private void init() {
        // Inflated with no parent and then added, so its root sits inside this LinearLayout at
        // full width.
        View view = View.inflate(getContext(), R.layout.view_my_select_view, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
    }

    private void initView() {
        mRlMiniBus = (RelativeLayout) findViewById(R.id.rl_mini_bus);
        mRlJinbei = (RelativeLayout) findViewById(R.id.rl_jinbei);
        mRlTruckBus = (RelativeLayout) findViewById(R.id.rl_truck_bus);

        mLineLeft = findViewById(R.id.line_left);
        mLineCenter = findViewById(R.id.line_center);
        mLineRight = findViewById(R.id.line_right);

        // Only the selected flag is set here; line visibility comes from the layout itself and is
        // not changed until a click.
        mRlMiniBus.setSelected(true);
    }

    private void initListener() {
        mRlMiniBus.setOnClickListener(this);
        mRlJinbei.setOnClickListener(this);
        mRlTruckBus.setOnClickListener(this);
    }

    /**
     * Stays 0 until a click changes the selection; afterwards it holds 1, 2 or 3 for the last area
     * picked.
     */
    private int checkedItem = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_mini_bus:
                if (!mRlMiniBus.isSelected()) {
                    checkedItem = 1;
                    // The listener is notified before the views are updated and must be set before
                    // any click, as it is called without a null check.
                    onCheckedListener.onChecked(checkedItem);

                    mRlMiniBus.setSelected(true);
                    mRlJinbei.setSelected(false);
                    mRlTruckBus.setSelected(false);

                    mLineLeft.setVisibility(VISIBLE);
                    mLineCenter.setVisibility(GONE);
                    mLineRight.setVisibility(GONE);
                }
                break;
            case R.id.rl_jinbei:
                if (!mRlJinbei.isSelected()) {
                    checkedItem = 2;
                    onCheckedListener.onChecked(checkedItem);

                    mRlJinbei.setSelected(true);
                    mRlMiniBus.setSelected(false);
                    mRlTruckBus.setSelected(false);

                    mLineCenter.setVisibility(VISIBLE);
                    mLineRight.setVisibility(GONE);
                    mLineLeft.setVisibility(GONE);
                }
                break;
            case R.id.rl_truck_bus:
                if (!mRlTruckBus.isSelected()) {
                    checkedItem = 3;
                    onCheckedListener.onChecked(checkedItem);

                    mRlTruckBus.setSelected(true);
                    mRlMiniBus.setSelected(false);
                    mRlJinbei.setSelected(false);

                    mLineRight.setVisibility(VISIBLE);
                    mLineLeft.setVisibility(GONE);
                    mLineCenter.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Returns the last value reported to the listener, or 0 if none has been reported.
     */
    public int getCheckedItem() {
        return checkedItem;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public interface OnCheckedListener {
        void onChecked(int checkedItem);
    }

}
