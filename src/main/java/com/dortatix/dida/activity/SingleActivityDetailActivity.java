/*
 * Shows one activity's content in a WebView, loading an address built from BASE_URL, a fixed path
 * and the activityId extra of the launching Intent.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.NetUtils;

public class SingleActivityDetailActivity extends BaseActivity{
	private TextView mTvTitle;
	private Button mBtnRight;
	private WebView mWebView;
	private String activityId;
	private final String SING_ACTIVITY_DETAIL_URL="/api/common/activity/getContent?activityId=";
	@Override
	public int getLayoutID() {
		return R.layout.activity_single_acitvity_detail;
	}

	@Override
	public void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initTitle() {
		mTvTitle.setText("活动详情");
		mBtnRight.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// Must run first so activityId is set before the URL is built; if the extra is missing,
		// string concatenation appends the text null.
		initSendDatas();
		mWebView.loadUrl(NetUtils.BASE_URL+SING_ACTIVITY_DETAIL_URL+activityId);
	}
	private void initSendDatas(){
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
	}
	@Override
	public void initListener() {

	}

	@Override
	public void dealOhterClick(View v) {

	}
}
