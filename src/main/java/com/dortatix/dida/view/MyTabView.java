/*
 * Horizontally scrolling strip of selectable items built from an adapter: each adapter view is
 * added to an inner gallery with a width that is a share of the screen, and its click is forwarded
 * to a listener with the item, position and gallery. The number of items per screen is settable,
 * and accessors expose the first item and its int car id. Set the adapter and listener before
 * building children, and clear the gallery before rebuilding, since click handlers are matched to
 * children by index.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.adapter.ScrollViewAdapter;
import com.dortatix.dida.bean.ViewBean;
import com.dortatix.dida.utils.DensityUtil;

public class MyTabView extends LinearLayout {
    private HorizontalScrollView mHScrollView;
    private ScrollViewAdapter mAdapter;
    private int count;
    private LinearLayout mGallery;
    /**
     * Initialized after the superclass constructor has run, so getContext is already available
     * here.
     */
    private int screenWidth = new DensityUtil().getScreenWidth(getContext());


    public MyTabView(Context context) {
        super(context);
        // Items per screen width; setCount can change it before children are built.
        this.count = 4;//默认为4
        init();
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.count = 4;//默认为4
        init();
    }

    public MyTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.count = 4;//默认为4
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_my, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        mHScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_view);
        mGallery = (LinearLayout) view.findViewById(R.id.id_gallery);
    }

    @SuppressWarnings("UnusedAssignment")
    public void addChildView() {
        if (mAdapter.getCount() == 0) {
            TextView tvNoDatas = new TextView(getContext());
            LayoutParams mRankLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mRankLayoutParams.height = 140;
            tvNoDatas.setText("该城市暂无可用车型");
            // Layout gravity centers the placeholder within the gallery, while setGravity centers
            // the text inside the placeholder.
            mRankLayoutParams.gravity = Gravity.CENTER;
            tvNoDatas.setGravity(Gravity.CENTER);
            tvNoDatas.setTextColor(Color.parseColor("#55000000"));
            tvNoDatas.setLayoutParams(mRankLayoutParams);
            mGallery.addView(tvNoDatas);
        } else {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, null);
                int childWidth = 0;
                if (mAdapter.getCount() >= count) {
                    // Example: count 4 on a 1080-pixel screen gives 270 per item once there are
                    // four or more items; three items get 360 each and fill the width.
                    childWidth = screenWidth / count;
                } else {
                    childWidth = screenWidth / mAdapter.getCount();
                }
                LayoutParams layoutParams = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
                mGallery.addView(view, layoutParams);
            }
        }
        initListener();
    }


    /**
     * Must be positive, as it is a divisor when the adapter has at least count items; it affects
     * only children added afterwards.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setAdapter(ScrollViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void initListener() {
        for (int i = 0, j = 0; i < mAdapter.getCount(); i++, j = i) {
            final View view = mGallery.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
            }
            // finalJ equals i, because j is reset to i after each increment; the final copy lets
            // the click handler capture the position.
            final int finalJ = j;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewBean viewBean = mAdapter.getItem(finalJ);
                    onItemClickListener.onItemClick(view, viewBean, finalJ, mGallery);
                }
            });
        }
    }

    public void setfirstSelected() {
        // Needs at least one child; with an empty adapter the first child is the placeholder text.
        View mDefaultVeiw = mGallery.getChildAt(0);
        mDefaultVeiw.setSelected(true);
    }

    public int getDefaultCheck() {
        // -1 signals an empty adapter; otherwise this is the id of the first item.
        int carId = -1;
        if (mAdapter.getCount() != 0) {
            ViewBean viewBean = mAdapter.getItem(0);
            carId = viewBean.carId;
        }
        return carId;
    }

    /**
     * Always returns the first item, or null when the adapter is empty, regardless of which item
     * was clicked.
     */
    public ViewBean getCheckedViewBean() {
        ViewBean viewBean = null;
        if (mAdapter.getCount() != 0) {
            viewBean = mAdapter.getItem(0);
        }
        return viewBean;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void RemoveAllView() {
        mGallery.removeAllViews();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewBean viewBean, int postion, ViewGroup parent);
    }
}
