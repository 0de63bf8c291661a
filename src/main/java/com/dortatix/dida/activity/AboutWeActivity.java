/*
 * Shows a fixed "about us" screen: initView finds the title text and the right-hand title button,
 * and initTitle relies on those lookups to set the title and hide the button.
 */
package com.dortatix.dida.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.dida.R;

public class AboutWeActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mBtnRight;

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_our;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("关于我们");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void dealOhterClick(View view) {

    }
}
