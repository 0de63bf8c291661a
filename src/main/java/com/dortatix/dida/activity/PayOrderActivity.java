/*
 * Lets the user pay an order passed in by Intent, either from account balance or through Alipay,
 * optionally lowering the amount with a coupon picked in SelectCouponActivity. getIntentDatas
 * fills orderPrice and sets needPayPrice equal to it; a coupon result then recomputes
 * needPayPrice, and the pay button sends needPayPrice using the chosen payMode. Both payment
 * requests build the same DES-encoded Datas field and share one lazily created loading dialog that
 * is shown in onBefore and dismissed on error or reply. A balance payment opens PaySuccessActivity
 * on success, while an Alipay payment fetches a signed order string and runs the Alipay SDK in
 * AsyncPay, reporting the outcome only by toast.
 */
package com.dortatix.dida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dortatix.dida.R;
import com.dortatix.dida.alipay.PayResult;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.mingle.widget.ShapeLoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单的页面
 */
public class PayOrderActivity extends BaseActivity {
    private TextView mTvTitle;
    private Button mBtnRight;
    private TextView mTvOrderPrice;
    private TextView mTvCoupon;
    private TextView mTvNeedPay;
    private Button mBtnPay;
    private RelativeLayout mRlMyCoupon;
    private RelativeLayout mRlMyMoneyPay;
    private RelativeLayout mRlAliPay;
    private Button mBtnMyMoneyPay;
    private Button mBtnAliPay;

    /**
     * Values of payMode; requestPay has branches only for PAY_MODE_MY_MONEY and PAY_MODE_ALI_PAY,
     * and the click handlers only ever set those two.
     */
    private static final int PAY_MODE_MY_MONEY = 1;//我的余额支付
    private static final int PAY_MODE_RECEIVER = 2;//货到付款
    private static final int PAY_MODE_ALI_PAY = 3;//支付宝支付
    private static final int PAY_MODE_WEICHAT = 4;//微信支付
    private RelativeLayout mRlWeiChatPay;
    private RelativeLayout mRlReceiverPay;
    /**
     * Starts at PAY_MODE_MY_MONEY via initDefaultState and changes only when one of the two
     * payment rows is tapped.
     */
    private int payMode;  //1-余额，2-货到付款，3-支付宝，4-微信
    private static final int REQUEST_CODE_FOR_SELECT_COUPON = 445;//请求码，选择优惠券，
    private double orderPrice;
    private String orderId;
    /**
     * Created on the first onBefore and reused by later requests; onError and onResponse dismiss
     * it, so it must exist before either runs.
     */
    private ShapeLoadingDialog shapeLoadingDialog;
    private String token;
    private String memeberId;
    private String orderNo;
    private double accountPrice;
    /**
     * Whole-unit coupon amount from the coupon result, 0 when the extra is missing.
     */
    private int couponPrice;
    /**
     * Stays null until a coupon is chosen, and in that case StringBuilder appends the text "null"
     * into the request.
     */
    private String couponId;
    /**
     * Amount actually sent as payPrice and shown as the amount to pay; equals orderPrice until a
     * coupon is applied.
     */
    private double needPayPrice;

    @Override
    public int getLayoutID() {
        return R.layout.activity_pay_order;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);//订单价格
        mTvCoupon = (TextView) findViewById(R.id.tv_coupon);//优惠券

        mTvNeedPay = (TextView) findViewById(R.id.tv_need_pay);//需要支付
        mBtnPay = (Button) findViewById(R.id.btn_pay);//支付按钮

        mRlMyCoupon = (RelativeLayout) findViewById(R.id.rl_dikou);//选择优惠券
        mRlMyMoneyPay = (RelativeLayout) findViewById(R.id.rl_my_money);//我的余额
        mRlAliPay = (RelativeLayout) findViewById(R.id.rl_ali_pay);//支付宝支付

        mBtnMyMoneyPay = (Button) findViewById(R.id.btn_my_money_pay);//我的余额支付 按钮
        mBtnAliPay = (Button) findViewById(R.id.btn_ali_pay);//支付宝支付 按钮

        // Selecting the balance mode here means the pay button works even if the user never taps a
        // payment row.
        initDefaultState();
    }

    /**
     * 默认支付的状态：我的余额
     */
    private void initDefaultState() {
        // The selected state on the two buttons is the only visual cue of payMode, so each row
        // click sets one and clears the other.
        mBtnMyMoneyPay.setSelected(true);
        payMode = PAY_MODE_MY_MONEY;
        LogUtils.showLog("BZL" , "payMode>>>" + payMode);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("支付订单");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Token and member id are read once here and reused by both payment requests.
        token = SPUtils.newIntance(mContext).getToken();
        memeberId = SPUtils.newIntance(mContext).getMemberId();
        getIntentDatas();
    }

    @Override
    public void initListener() {
        //我的余额支付
        mRlMyMoneyPay.setOnClickListener(this);
        //支付宝支付
        mRlAliPay.setOnClickListener(this);
        //选择优惠券
        mRlMyCoupon.setOnClickListener(this);
        //支付
        mBtnPay.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.rl_dikou://选择优惠券
                Intent intentToSelectCoupon = new Intent(mContext, SelectCouponActivity.class);
                startActivityForResult(intentToSelectCoupon, REQUEST_CODE_FOR_SELECT_COUPON);
                break;
            case R.id.rl_my_money://我的余额支付
                // Payment-row clicks only switch the mode; nothing is sent until btn_pay is
                // pressed.
                payMode = PAY_MODE_MY_MONEY;
                mBtnMyMoneyPay.setSelected(true);
                mBtnAliPay.setSelected(false);
                break;
            case R.id.rl_ali_pay://支付宝支付
                payMode = PAY_MODE_ALI_PAY;
                mBtnMyMoneyPay.setSelected(false);
                mBtnAliPay.setSelected(true);
                break;
            case R.id.btn_pay:
                requestPay(payMode);
                break;
        }
    }

    /**
     * 请求支付
     *
     * @param payWay 支付方式
     */
    private void requestPay(int payWay) {
        // Any payWay without a case here returns without sending a request.
        switch (payWay) {
            case PAY_MODE_MY_MONEY:
                //我的余额支付
                requestPayByMyMoney();
                break;
            case PAY_MODE_ALI_PAY:
                //支付宝支付
                requestAliPaySign();
                break;
        }
    }

    /**
     * 请求获取支付宝签名
     */
    private void requestAliPaySign() {
        // Same plaintext layout as the balance request: the AppContext prefix, then token,
        // memberId, orderId, orderPrice, couponId and payPrice with their key markers, DES-encoded
        // and stripped of line breaks before posting as "Datas".
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCmemberId=").append(memeberId)
                .append("ZICBDYCorderId=").append(orderId)
                .append("ZICBDYCorderPrice=").append(orderPrice)
                .append("ZICBDYCcouponId=").append(couponId)
                .append("ZICBDYCpayPrice=").append(needPayPrice);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_ORDER_SIGN_BY_ALIPAY)
                .addParams("Datas", datas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // onBefore has already created the dialog, so this closes the one shown for this
                // request.
                shapeLoadingDialog.dismiss();
                ToastUtils.showToast(mContext, "联网失败!请检查网络设置");
            }

            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (shapeLoadingDialog == null) {
                    shapeLoadingDialog = new ShapeLoadingDialog(mContext);
                }
                shapeLoadingDialog.setLoadingText("玩命加载中...");
                shapeLoadingDialog.setCanceledOnTouchOutside(false);
                shapeLoadingDialog.show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl", "获取订单签名>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is absent, so only a present non-zero code
                    // takes the message branch.
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String orderSign = dataObject.getString("orderSign");
                        // PayTask.pay blocks until the Alipay flow ends, so it runs in AsyncPay's
                        // background thread rather than in this callback.
                        AsyncPay ap = new AsyncPay(PayOrderActivity.this);
                        ap.execute(orderSign);
                    } else {
                        ToastUtils.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                } finally {
                    // Runs on every path, so the dialog closes as soon as the signature is
                    // handled, before the Alipay flow finishes.
                    shapeLoadingDialog.dismiss();
                }
            }
        });


    }

    /**
     * 请求我的余额支付接口
     */
    private void requestPayByMyMoney() {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCmemberId=").append(memeberId)
                .append("ZICBDYCorderId=").append(orderId)
                .append("ZICBDYCorderPrice=").append(orderPrice)
                .append("ZICBDYCcouponId=").append(couponId)
                .append("ZICBDYCpayPrice=").append(needPayPrice);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());//Datas加密
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");//将换行符去掉
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.PAY_BY_MY_MONEY)
                .addParams("Datas", datas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                shapeLoadingDialog.dismiss();
                ToastUtils.showToast(mContext, "联网失败!请检查网络设置");
                LogUtils.showLog("BZL", "失败联网>>>" + e.getMessage());
                e.printStackTrace();
            }

            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (shapeLoadingDialog == null) {
                    shapeLoadingDialog = new ShapeLoadingDialog(mContext);
                }
                shapeLoadingDialog.setLoadingText("玩命加载中...");
                shapeLoadingDialog.setCanceledOnTouchOutside(false);
                shapeLoadingDialog.show();
            }


            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("BZL", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing or not numeric, which
                    // lands in the catch and shows the busy toast.
                    int code = jsonObject.getInt("code");
                    if (code != 0) {
                        shapeLoadingDialog.dismiss();
                        String message = jsonObject.getString("message");
                        ToastUtils.showToast(mContext, message);
                    } else {
                        shapeLoadingDialog.dismiss();
                        // Only the balance path opens PaySuccessActivity, passing needPayPrice as
                        // "price" for display.
                        Intent intent = new Intent(mContext, PaySuccessActivity.class);
                        intent.putExtra("price", needPayPrice);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shapeLoadingDialog.dismiss();
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                }
            }
        });
    }

    /**
     * 获取页面传入的值
     */
    private void getIntentDatas() {
        Intent intent = getIntent();
        // Missing price extras default to 0.0; orderId and orderNo are null when absent.
        orderPrice = intent.getDoubleExtra("orderPrice", 0.00);//订单价格
        accountPrice = intent.getDoubleExtra("accountPrice", 0.00);//帐户余额
        orderId = intent.getStringExtra("orderId");//订单ID
        orderNo = intent.getStringExtra("orderNo");//订单编号

        needPayPrice = orderPrice;//需要支付的费用，此时没走优惠券支付，所以等于订单的价格

        mTvOrderPrice.setText(orderPrice + "元");//显示订单的价格
        mTvNeedPay.setText(needPayPrice + "元");//显示需要支付的价格
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a cancelled coupon pick leaves couponId, couponPrice and
        // needPayPrice as they were.
        if (requestCode == REQUEST_CODE_FOR_SELECT_COUPON&&resultCode == SelectCouponActivity.result_code_for_select_coupon) {
            couponId = data.getStringExtra("couponid");//优惠券ID
            couponPrice = data.getIntExtra("couponprice", 0);//优惠券金额
            LogUtils.showLog("bzl", "选择的优惠卷ID是>>>" + couponId);
            LogUtils.showLog("bzl", "选择的优惠卷金额是>>>" + couponPrice);

            mTvCoupon.setText(couponPrice + "元");
            // Clamped at zero so a coupon larger than the order never gives a negative amount:
            // 25.5 with a 10 coupon gives 15.5, while 25.5 with a 30 coupon gives 0.0. It is
            // always measured from orderPrice, so picking a second coupon replaces the first
            // rather than stacking.
            needPayPrice = Math.max(0, orderPrice - couponPrice);

            mTvNeedPay.setText(needPayPrice + "元");
        }
    }

    /**
     * Runs one Alipay payment off the main thread and reports its result status by toast; it holds
     * the activity that started it for PayTask and for the toasts.
     */
    class AsyncPay extends AsyncTask<String, Void, String> {
        Activity context;

        public AsyncPay(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            PayTask alipay = new PayTask(context);
            // params[0] is the orderSign string from the signature reply.
            String result = alipay.pay(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so toasts can be shown directly.
            PayResult payResult = new PayResult(result);
            /**
             * 9000: 订单支付成功
             8000: 正在处理中
             4000: 订单支付失败
             6001: 用户取消支付
             6002: 网络连接出错
             其他：支付失败
             */
            String resultStatus = payResult.getResultStatus();

            // "9000" shows success, "8000" shows nothing because the result is still pending, and
            // every other status shows failure; none of these move to another screen.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功
            } else {
                // 其他值就可以判断为支付失败，
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
