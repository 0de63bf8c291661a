/*
 * Shows five swipeable fragment pages under a ViewPagerIndicator tab strip. initView looks up the
 * title bar, indicator and pager, and initTitle sets the header text and hides the right button.
 * initData builds the fragments, attaches them to the pager through the inner adapter, and hands
 * the titles and pager to the indicator. The fragments list and tabTitles are filled in the same
 * order, so page i and tab title i belong together.
 */
package com.dortatix.dida.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.fragment.AllOrderFragment;
import com.dortatix.dida.fragment.BaseFragment;
import com.dortatix.dida.fragment.CompleteOrderFragment;
import com.dortatix.dida.fragment.ServeringOrderFragment;
import com.dortatix.dida.fragment.WaitPayOrderFragment;
import com.dortatix.dida.fragment.WaitServerOrderFragment;
import com.dortatix.dida.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mBtnRight;
    private ViewPagerIndicator mIndicator;
    private ViewPager mViewPager;

    /**
     * Read by the adapter in both getItem and getCount, so it must be filled before the adapter is
     * set on the pager.
     */
    private List<BaseFragment> fragments;
    private List<String> tabTitles;

    private MyFragmentPagerAdapter adapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {
        //头部
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mBtnRight = ((Button) findViewById(R.id.btn_right));
        //fragment
        mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mViewPager = ((ViewPager) findViewById(R.id.viewpager));
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("订单管理");
        mBtnRight.setVisibility(View.GONE);
    }

    /**
     * Needs mViewPager and mIndicator from initView already set, or setAdapter and setViewPager
     * throw NullPointerException.
     */
    @Override
    public void initData() {
        //1.创建
        fragments = new ArrayList<BaseFragment>();
        AllOrderFragment allOrderFragment = new AllOrderFragment();
        WaitPayOrderFragment waitPayOrderFragment = new WaitPayOrderFragment();
        WaitServerOrderFragment waitServerOrderFragment = new WaitServerOrderFragment();
        ServeringOrderFragment serveringOrderFragment = new ServeringOrderFragment();
        CompleteOrderFragment completeOrderFragment = new CompleteOrderFragment();

        //2.添加
        fragments.add(allOrderFragment);
        fragments.add(waitPayOrderFragment);
        fragments.add(waitServerOrderFragment);
        fragments.add(serveringOrderFragment);
        fragments.add(completeOrderFragment);

        // The adapter reads the fragments field directly, so it sees the five entries added above.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        //设置indicator标题
        tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("待支付");
        tabTitles.add("待服务");
        tabTitles.add("服务中");
        tabTitles.add("已完成");
        // Five is the number of titles and fragments added here.
        mIndicator.setTabVisibleCount(5);
        mIndicator.setTabTitles(tabTitles);
        // Linked last, after the titles and the pager's adapter are in place.
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void dealOhterClick(View v) {

    }

    //自定义FragmetPagerAdapter
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt instance at that index rather than creating one, so position 0 is
         * AllOrderFragment and position 4 is CompleteOrderFragment.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
