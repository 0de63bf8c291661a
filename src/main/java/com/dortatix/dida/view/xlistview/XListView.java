/*
 * A ListView whose header grows as the finger drags down from the top and whose footer loads more
 * when tapped. onTouchEvent turns the finger's vertical moves into header height. On release it
 * either calls startRefresh, which pins the header open and calls onRefresh, or collapses the
 * header. A footer tap goes through startLoadMore to onLoadMore. The caller must answer with
 * stopRefresh or stopLoadMore, which clear mPullRefreshing and mPullLoading. Until then, pulls are
 * ignored and footer taps do nothing.
 */
package com.dortatix.dida.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、点击底部加载更多的ListView。
 * 头部和底部以不可选中的方式加入，点击它们不会触发onItemClick。
 */
public class XListView extends ListView {
    /**
     * 手指移动距离与头部拉开高度的比例
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * The footer's idle text, which stopLoadMore() puts back.
     */
    private static final String HINT_LOAD_MORE = "加载更多";

    /**
     * May be null; startLoadMore and startRefresh check before calling it.
     */
    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooterView;
    /**
     * 头部完全拉开的高度，超过它松手即刷新
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; while it is set, touches neither resize nor
     * release the header.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    /**
     * True from startLoadMore until stopLoadMore; blocks repeated footer taps from firing
     * onLoadMore again.
     */
    private boolean mPullLoading = false;
    /**
     * -1 means no gesture baseline: set on DOWN, reset by any action other than DOWN and MOVE.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 2 this is 120 px of header height, which is the release
        // threshold.
        mHeaderViewHeight = (int) (60 * density);
        int padding = (int) (10 * density);

        //头部：高度随下拉变化，默认为0
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setText("上次刷新时间：无");
        mHeaderTime.setTextSize(12);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // The inner content starts at height 0, so the header is invisible; getHeaderHeight and
        // setHeaderHeight read and write this same LayoutParams height.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, and as the list's first position, so getFirstVisiblePosition()
        // == 0 means the list is at its top.
        addHeaderView(header, null, false);

        //底部：点击加载更多
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setText(HINT_LOAD_MORE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that a pull has already opened.
            setHeaderHeight(0);
        }
    }

    /**
     * 是否可以加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Hides the footer; startLoadMore also checks the flag.
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 停止刷新，收起头部
     *
     * @param success 刷新成功时更新上次刷新时间，失败时保留
     */
    public void stopRefresh(boolean success) {
        if (success) {
            // Only a successful refresh replaces the time, formatted as month-day hour:minute.
            mHeaderTime.setText("上次刷新时间：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        }
        mPullRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        stopLoadMore(HINT_LOAD_MORE);
    }

    /**
     * 停止加载更多，并在底部显示提示
     */
    public void stopLoadMore(String footerHint) {
        mPullLoading = false;
        mFooterView.setText(footerHint);
    }

    private void startLoadMore() {
        // Ignores taps while loading is disabled or a load is still running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        // Keeps the header fully open while refreshing, since touches cannot change it until
        // stopRefresh.
        setHeaderHeight(mHeaderViewHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamps at 0: a header at 30 px dragged up by 90 px of finger gives 30 - 50 = -20, which
        // is stored as 0.
        mHeaderContent.getLayoutParams().height = Math.max(0, height);
        mHeaderContent.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded DOWN only sets the baseline, so its delta is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // The delta is measured from the previous event, not from where the gesture
                // started.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // An open header lets upward moves shrink it; a closed header opens only on
                // downward moves.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    //在顶部下拉：拉开头部
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
                    // Consumes the move so the list does not scroll while the header is being
                    // dragged.
                    return true;
                }
                break;
            // Covers UP, CANCEL and every other action: it ends the gesture and settles the
            // header.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    // Strictly greater: a header exactly at the threshold collapses instead of
                    // refreshing.
                    if (getHeaderHeight() > mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // DOWN, moves that do not drag the header, and the release still reach ListView for
        // scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
