/*
 * Shows the amount just paid, taken from the "price" extra, and offers a button that closes this
 * screen and then passes MainActivity.class to AppManager.finishOtherActivity.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.dida.R;

public class PaySuccessActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mBtnRight;
    private TextView mTvPrice;
    private Button mBtnGoHome;
    private double payPrice;

    @Override
    public int getLayoutID() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTvPrice = (TextView) findViewById(R.id.tv_price);//支付的价格
        mBtnGoHome = (Button) findViewById(R.id.btn_go_home);//返回首页按钮
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("支付成功");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        getIntentDatas();
    }

    @Override
    public void initListener() {
        mBtnGoHome.setOnClickListener(this);

    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()){
            case R.id.btn_go_home:
                // finish only marks this activity to close, so the AppManager call right after it
                // still runs.
                finish();
                AppManager.getAppManager().finishOtherActivity(MainActivity.class);
                break;
        }
    }

    /**
     * 获取页面的数据
     */
    public void getIntentDatas() {
        Intent intent = getIntent();
        // Defaults to 0.0 when no price extra was sent, which then shows as "0.0元".
        payPrice = intent.getDoubleExtra("price", 0.00);
        mTvPrice.setText(payPrice +"元");
    }
}
