/*
 * Horizontally scrolling strip of car-type items: an adapter supplies one view per item, which is
 * sized to a share of the screen width and added to an inner gallery, and each item then gets a
 * click handler that forwards the item, its position and the gallery to a listener. Callers must
 * set the adapter and listener before building the children, and clear the gallery before
 * rebuilding it, because click handlers are matched to children by index. An empty adapter shows a
 * placeholder text instead.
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
import com.dortatix.dida.adapter.CarScrollViewAdapter;
import com.dortatix.dida.bean.MyCarViewBean;
import com.dortatix.dida.utils.DensityUtil;

public class MyCarTabView extends LinearLayout {
    /**
     * 水平滚动控件
     */
    private HorizontalScrollView mHScrollView;
    /**
     * 适配器
     */
    private CarScrollViewAdapter mAdapter;
    /**
     * 条目个数
     */
    private int count;
    /**
     * 存放条目的容器
     */
    private LinearLayout mGallery;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 白色透明半透明
     */
    private final String COLOR_THIN_WHITE = "#55FFFFFF";

    private OnItemClickListener onItemClickListener;


    public MyCarTabView(Context context) {
        super(context);
        screenWidth = new DensityUtil().getScreenWidth(getContext());
        // Number of items that fill one screen width; with more items than this the strip scrolls.
        this.count = 3;//默认为3
        init();
    }

    public MyCarTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = new DensityUtil().getScreenWidth(getContext());
        this.count = 3;//默认为3
        init();
    }

    public MyCarTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = new DensityUtil().getScreenWidth(getContext());
        this.count = 3;//默认为3
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_my_car_tab_view, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        mHScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_view);
        mGallery = (LinearLayout) view.findViewById(R.id.id_gallery);
    }

    /**
     * Appends children for the current adapter contents without removing old ones. Width example:
     * on a 1080-pixel screen with count 3, five items get 360 each and the strip scrolls, while
     * two items get 540 each and fill the width.
     */
    @SuppressWarnings("UnusedAssignment")
    public void addChilderView() {
        if (mAdapter.getCount() == 0) {
            TextView tvNoDatas = new TextView(getContext());
            LayoutParams mRankLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Height is in raw pixels, not density-independent units.
            mRankLayoutParams.height = 140;
            tvNoDatas.setText("该城市暂无可用车型");
            tvNoDatas.setGravity(Gravity.CENTER);
            tvNoDatas.setTextColor(Color.parseColor("#55000000"));
            tvNoDatas.setLayoutParams(mRankLayoutParams);
            mGallery.addView(tvNoDatas);
        } else {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, null);
                int childWidth = 0;
                if (mAdapter.getCount() >= count) {
                    childWidth = screenWidth / count;
                } else {
                    childWidth = screenWidth / mAdapter.getCount();
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.width = childWidth;
                mGallery.addView(view, layoutParams);
            }
        }
        // Runs after every child is added, because the listener loop looks children up by the same
        // index as the adapter.
        initListener();
    }

    /**
     * Returns the car id of the first item, matching the child that initListener marks selected,
     * or an empty string when there are no items.
     */
    public String getDefaultCheck() {
        String carId = "";
        if (mAdapter.getCount() != 0) {
            MyCarViewBean viewBean = mAdapter.getItem(0);
            carId = viewBean.carId;
        }
        return carId;
    }

    public void initListener() {
        // j is reset to i after each increment, so finalJ always equals the child's position; the
        // copy is needed because the anonymous class can only capture a final local.
        for (int i = 0, j = 0; i < mAdapter.getCount(); i++, j = i) {
            final View view = mGallery.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
            }
            final int finalJ = j;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCarViewBean myCarViewBean = mAdapter.getItem(finalJ);
                    // A listener must be set before any item is clicked, as it is called here
                    // without a null check.
                    onItemClickListener.onItemClick(view, myCarViewBean, finalJ, mGallery);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(CarScrollViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void RemoveAllView() {
        mGallery.removeAllViews();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MyCarViewBean viewBean, int postion, ViewGroup parent);
    }
}
