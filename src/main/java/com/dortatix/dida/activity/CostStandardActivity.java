/*
 * Shows the tariff page for the user's chosen city in a WebView, with the title-bar button hidden
 * and no listeners.
 */
package com.dortatix.dida.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;

public class CostStandardActivity extends BaseActivity {
    private TextView mTvTitle;
    private Button mBtnRight;
    private WebView mWebView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_cost_standard;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("资费标准");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        SPUtils.newIntance(mContext);
        String checkCityId = SPUtils.getCheckCityId();
        LogUtils.showLog("bzl","用户选择的城市>>>"+checkCityId);
        // Example: a stored city id of "7" ends the address with "?areaId=7". If no city id has
        // been stored, the query value is whatever SPUtils returns.
        mWebView.loadUrl(NetUtils.BASE_URL + NetUtils.GET_COST_STANDARD_INFO + webUrl+checkCityId);

    }

    /**
     * Instance fields are set during construction, so this value is ready even though it is
     * declared after initData.
     */
    private final String webUrl = "?areaId=";

    @Override
    public void initListener() {


    }

    @Override
    public void dealOhterClick(View v) {

    }
}
