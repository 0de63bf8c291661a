/*
 * Shows the user's referral counts and a QR code, and shares a web link to a WeChat chat, WeChat
 * Moments or QQ. initData registers with both SDKs and posts an encrypted request. The response
 * callback stores the returned text, counts and URLs in fields and sends UPDATE_UI to handler,
 * which fills the views and draws the QR code from httpUrl. The share methods read the same
 * fields, and dealOhterClick stops any share while httpUrl is still null. The QQ listener created
 * when a QQ share starts is the one onActivityResult later hands the result to.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.EncodingUtils;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.utils.WeiChatUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity{
	private TextView mTvTitle;
	private Button mBtnRight;
	private ImageView mImgWeiChat;
	private ImageView mImgFriend;
	private ImageView mImgQQ;
	private TextView mTvPersonNumber;
	private TextView mTvcouponNumber;
	private TextView mTVContent;
	private ImageView mImgTwoCode;
	private Tencent mTencent;
	private IWXAPI weiChatApi;
	//QQ appid
	private final static String QQ_APP_ID="YOUR_QQ_APP_ID";
	//chat appid
	private final static String WEICHAR_APP_ID="YOUR_WECHAT_APP_ID";
	/**
	 * Message code sent by the response callback and matched in handler's switch.
	 */
	private static final int UPDATE_UI=59;
	private int registerNumber;
	private String content;
	/**
	 * Full share link, BASE_URL plus the server's relative path; null until a response with code 0
	 * arrives, and set back to null when parsing fails, which is the gate dealOhterClick checks.
	 */
	private String httpUrl;
	private int couponNumber;
	//分享信息
	private String title;
	private String summary;
	/**
	 * Used only as the QQ share image; both WeChat shares use the bundled app icon as their
	 * thumbnail.
	 */
	private String iconUrl;
	//QQ分享
	private BaseUiListener myQQUiListener;

	@Override
	public int getLayoutID() {
		return R.layout.activity_share;
	}
	private void initMySDK(){
		initWeiChatSDK();
		initQQSDK();
	}
	//初始化QQ分享平台
	private void initQQSDK(){
		mTencent= Tencent.createInstance(QQ_APP_ID, this.getApplicationContext());
	}
	//初始化微信分享平台
	private void initWeiChatSDK(){
		regToWx();
	}
	//到微信注册
	private void regToWx() {
		// registerApp must follow creation so WeChat knows this app ID before sendReq is called in
		// either WeChat share.
		weiChatApi= WXAPIFactory.createWXAPI(this, WEICHAR_APP_ID,true);
		weiChatApi.registerApp(WEICHAR_APP_ID);
	}
	@Override
	public void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mImgWeiChat = (ImageView) findViewById(R.id.img_share_weichat);
		mImgFriend = (ImageView) findViewById(R.id.img_share_friend);
		mImgQQ = (ImageView) findViewById(R.id.img_share_qq);
		mTvPersonNumber = (TextView) findViewById(R.id.tv_person_number);
		mTvcouponNumber = (TextView) findViewById(R.id.tv_coupon_number);
		mTVContent = (TextView) findViewById(R.id.tv_content);
		mImgTwoCode = (ImageView) findViewById(R.id.img_two_code);
	}

	@Override
	public void initTitle() {
		mTvTitle.setText("我的分享");
		mBtnRight.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// The SDKs are set up before the request, so both share APIs exist by the time a click can
		// get past the httpUrl check.
		initMySDK();
		//联网获取分享信息
		requestShareInfo();
	}
	//联网获取分享的信息
	private void requestShareInfo(){
		// Plaintext is the AppContext prefix followed by ZICBDYC-separated key=value pairs for
		// token and memberId, then DES-encoded with NetUtils.JIAMI_KEY.
		String demo=AppContext.firstGetData();
		StringBuilder sb=new StringBuilder(demo);
		sb.append("ZICBDYCtoken="+SPUtils.newIntance(mContext).getToken()
				+"ZICBDYCmemberId="+SPUtils.newIntance(mContext).getMemberId());
		String datas=DESUtil.encode(NetUtils.JIAMI_KEY,sb.toString());
		LogUtils.showLog("BZL","TelLoginActivity加密"+datas);
		// Removes every CR and LF from the encoded text before it is posted as the Datas form
		// field.
		datas=datas.replaceAll("\r|\n","");
		LogUtils.showLog("BZL","TelLoginActivitydatas>>>>>"+datas);
		OkHttpUtils
				.post()
				.url(NetUtils.BASE_URL+NetUtils.GET_SHARE_INFO)
				.addParams("Datas",datas)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtils.showLog("bzl","网络连接错误");
					}
					@Override
					public void onResponse(String response, int id) {
						LogUtils.showLog("bzl","获取到的分享信息>>>"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code=jsonObject.getInt("code");
							// Only code 0 fills the fields; any other code changes nothing and
							// shows nothing.
							if(code==0){
								JSONObject data=jsonObject.getJSONObject("data");
								content=data.getString("content");
								couponNumber=data.getInt("couponNumber");
								httpUrl=NetUtils.BASE_URL+data.getString("httpUrl");
								iconUrl=NetUtils.BASE_URL+data.getString("icoUrl");
								registerNumber=data.getInt("registerNumber");
								summary=data.getString("summary");
								title=data.getString("title");
								// The views are filled in handler rather than here; handler was
								// built on the thread that created the activity.
								handler.sendEmptyMessage(UPDATE_UI);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply resets httpUrl, so later share clicks show the
							// busy toast instead of sharing.
							httpUrl=null;
							ToastUtils.showToast(mContext,"服务器忙，请稍候再试");
						}
					}
				});
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case UPDATE_UI:
					mTvPersonNumber.setText(String.valueOf(registerNumber));
					mTvcouponNumber.setText(String.valueOf(couponNumber));
					mTVContent.setText(content);
					//生成二维码
					Bitmap twoCode=EncodingUtils.createQRCode(httpUrl,500,500,null);
					mImgTwoCode.setImageBitmap(twoCode);
					break;
			}
		}
	};
	@Override
	public void initListener() {
		mImgWeiChat.setOnClickListener(this);
		mImgFriend.setOnClickListener(this);
		mImgQQ.setOnClickListener(this);
	}
	@Override
	public void dealOhterClick(View v) {
		if(httpUrl==null){//分享信息还没有拿到
			ToastUtils.showToast(mContext,"服务器忙，请稍候再试");
			return;
		}
		switch (v.getId()){
			case R.id.img_share_weichat://微信
				onClickShareWeiChat();
				break;
			case R.id.img_share_friend://微信朋友圈
				onClickShareWeiChatFriend();
				break;
			case R.id.img_share_qq://qq
				onClickShareQQ();
				break;
		}
	}
	/**
	 * Sends the link as a webpage message to a WeChat chat, with the app icon scaled to 100 by 120
	 * and turned into bytes by WeiChatUtil as the thumbnail.
	 */
	private void onClickShareWeiChat() {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 填写网页的url
		webpage.webpageUrl =httpUrl;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 填写网页标题、描述、位图
		msg.title = title;
		msg.description = summary;
		//添加缩略图
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.app_icon);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 120, true);
		msg.thumbData = WeiChatUtil.bmpToByteArray(thumbBmp, true);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag plus the current milliseconds, e.g. "dadiwebpage" and 1234 give
		// "dadiwebpage1234".
		req.transaction = buildTransaction("dadiwebpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;//微信好友
		// 调用api接口，发送数据到微信
		weiChatApi.sendReq(req);
	}

	/**
	 * 分享给朋友圈
	 */
	private void onClickShareWeiChatFriend() {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 填写网页的url
		webpage.webpageUrl = httpUrl;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 填写网页标题、描述、位图
		msg.title = title;
		msg.description = summary;
		Bitmap shareImgThumb = BitmapFactory.decodeResource(getResources(),R.mipmap.app_icon);
		// Same message as the chat share except for a larger 120 by 150 thumbnail and the Moments
		// scene below.
		Bitmap shareImgThumbBmp = Bitmap.createScaledBitmap(shareImgThumb, 120, 150, true);
		msg.thumbData = WeiChatUtil.bmpToByteArray(shareImgThumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("dadiwebpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;//微信朋友圈
		// 调用api接口，发送数据到微信
		weiChatApi.sendReq(req);
	}
	//QQ分享
	private void onClickShareQQ() {
		final Bundle params = new Bundle();
		// req_type 1 is the QQ SDK's default link share; targetUrl is the page opened and imageUrl
		// the server icon.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", httpUrl);
		params.putString("imageUrl", iconUrl);
		params.putString("appName", "哒嘀客户端");
		// A fresh listener per share; onActivityResult passes this field on, so results go to the
		// listener of the latest QQ share.
		myQQUiListener = new BaseUiListener();
		mTencent.shareToQQ(ShareActivity.this, params, myQQUiListener);
	}
	/**
	 * Reports QQ share outcomes: success shows a toast, an error is only logged, and cancel does
	 * nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			ToastUtils.showToast(mContext,"分享成功");
		}

		@Override
		public void onError(UiError uiError) {
			LogUtils.showLog("bzl","QQ分享错误>>>"+uiError.errorDetail);
		}

		@Override
		public void onCancel() {

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//将QQ分享的结果交给回调处理
		Tencent.onActivityResultData(requestCode,resultCode,data,myQQUiListener);
	}
	private  String buildTransaction(final String type) {
		// A null type yields only the milliseconds as text; otherwise the type is prefixed, so two
		// calls in the same millisecond return the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
