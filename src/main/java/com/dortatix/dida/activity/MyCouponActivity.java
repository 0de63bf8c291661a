/*
 * Hosts three coupon lists (unused, used and expired) in a ViewPager with a tab indicator above
 * it. initData calls initViewPagerAndIndicator, which fills the fragments list and gives it to
 * MyFragmentAdapter. It then hands the indicator three titles in the same order and links the
 * indicator to the pager. The pager reads the fragments field on demand, so the list must be
 * filled before the adapter is set.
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
import com.dortatix.dida.fragment.OutTimeCouponFragment;
import com.dortatix.dida.fragment.UnUsedCouponFragment;
import com.dortatix.dida.fragment.UsedCouponFragment;
import com.dortatix.dida.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mBtnRight;
    private ViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Page order here is the tab order: index 0 unused, 1 used, 2 expired.
     */
    private List<Fragment> fragments;

    @Override
    public int getLayoutID() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("我的优惠券");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        initViewPagerAndIndicator();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void dealOhterClick(View view) {

    }

    /**
     * 初始化ViewPager和indicator
     */
    private void initViewPagerAndIndicator() {
        fragments = new ArrayList<>();
        Fragment fragmentUnUsed = new UnUsedCouponFragment();
        Fragment fragmentUsed = new UsedCouponFragment();
        Fragment fragmentOutTime = new OutTimeCouponFragment();
        fragments.add(fragmentUnUsed);
        fragments.add(fragmentUsed);
        fragments.add(fragmentOutTime);
        // The adapter is created after all three fragments are added, since getCount reads the
        // list size.
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("未使用");
        tabTitles.add("已使用");
        // Titles are added in the same order as the fragments so each tab names its own page.
        tabTitles.add("已过期");
        //设置可见Tab数量
        mIndicator.setTabVisibleCount(3);
        //初始化indicator并关联ViewPager
        mIndicator.setTabTitles(tabTitles);
        // Called last, after the titles are set, to tie tab selection to the pager.
        mIndicator.setViewPager(mViewPager);
    }

    private class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViewPagerAndIndicator instead of creating a new
            // fragment per call.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
