/*
 * Shows the balance passed in by the caller and offers two exits: the recharge button opens
 * MemberMenuActivity and the title's right button opens MyMoneyDetail. The balance is read once
 * from the intent in initData and is not refreshed on this screen.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.dida.R;

/**
 * 我的余额
 */
public class MyMoneyActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mBtnRight;
    private TextView mTvMoney;
    private Button mBtnAddMoney;

    @Override
    public int getLayoutID() {
        return R.layout.activity_my_money;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mBtnAddMoney = (Button) findViewById(R.id.btn_add_money);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("我的余额");
        mBtnRight.setText("余额明细");
        mBtnRight.setTextColor(Color.parseColor("#FF9700"));
    }

    @Override
    public void initData() {
        getIntentDatas();
    }

    /**
     * 获取上一个界面传过来的余额
     */
    private void getIntentDatas() {
        Intent intent = getIntent();
        // Reads the amount as a double extra and falls back to 0 when it is absent, so a missing
        // value shows as ￥0.0 and 12.5 shows as ￥12.5.
        double moneyNum = intent.getDoubleExtra("money", 0);
        mTvMoney.setText("￥" + moneyNum);
    }

    @Override
    public void initListener() {
        // Both buttons report to the activity, and dealOhterClick switches on their ids.
        mBtnAddMoney.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_money:
                //点击充值
                Intent intentForMemberMenu = new Intent(mContext, MemberMenuActivity.class);
                startActivity(intentForMemberMenu);
                break;
            case R.id.btn_right:
                //点击余额明细
                Intent intent = new Intent(mContext, MyMoneyDetail.class);
                startActivity(intent);
                break;
        }
    }
}
