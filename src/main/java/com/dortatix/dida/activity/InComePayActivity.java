/*
 * Presents a recharge payment chooser and carries out an Alipay recharge for the amount passed in
 * by the caller. onCreate reads the saved token and member id plus the money and activityId intent
 * extras, then attaches onClick to the three option views. Choosing Alipay builds a name/value
 * string, DES-encodes it and posts it to the server. A reply with code 0 supplies a signed order
 * string, which AsyncPay hands to the Alipay SDK off the main thread before reporting the outcome
 * with a toast. The WeChat option only shows a not-supported notice, and cancel closes the screen.
 */
package com.dortatix.dida.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：个人中心--充值金额页面
 */
public class InComePayActivity extends Activity implements View.OnClickListener{
     //支付宝支付
    private TextView mTvAliPay;
    //微信支付
    private TextView mTvWeiChat;
    //取消按钮
    private TextView mTvCancel;
    
    private String token;

    private String memberId;

    private String money;

    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        // Stretches the window to full width but makes it only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView must run before initListener, which attaches click handlers to the views it
        // looks up; otherwise those fields would still be null.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        mTvAliPay = (TextView) findViewById(R.id.tv_alipay);
        mTvWeiChat = (TextView) findViewById(R.id.tv_weichat);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

     /*
     * 初始化token和memberId
     * */
    public void initData() {
        SPUtils.newIntance(this);
        token = SPUtils.getToken();
        SPUtils.newIntance(this);
        memberId = SPUtils.getMemberId();
        getSendDatas();
    }

    private void getSendDatas() {
        // Extras are read as strings; if the caller omitted one, the field stays null and
        // StringBuilder later appends it as the text "null".
        money = getIntent().getStringExtra("money");
        activityId = getIntent().getStringExtra("activityId");
        LogUtils.showLog("bzl","要充值的金额是>>>"+money);
    }

    public void initListener() {
        mTvAliPay.setOnClickListener(this);
        mTvWeiChat.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_alipay:
                requestAliPay();
                break ;
            case R.id.tv_weichat:
                ToastUtils.showToast(this, "暂未支持微信支付...");
                break;
            case R.id.tv_cancel:
                finish();
            break;
            default:
            break;
        }
    }



    private void requestAliPay() {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        // The payload is AppContext.firstGetData() followed by name=value pairs, each prefixed by
        // the literal ZICBDYC marker; for example token abc and money 10 give
        // ...ZICBDYCtoken=abcZICBDYCmemberId=...ZICBDYCpayPrice=10ZICBDYCactivityId=....
        sb.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCmemberId=").append(memberId)
                .append("ZICBDYCpayPrice=").append(money)
                .append("ZICBDYCactivityId=").append(activityId);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Removes every carriage return and line feed from the encoded text, so the Datas form
        // parameter is sent as a single line.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);

        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_IN_COME_ALIPAY).addParams("Datas", datas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl","支付宝签名>>>"+response) ;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Only code 0 proceeds; any other code, or a reply that is not valid JSON,
                    // leaves the dialog open and shows no message.
                    if (jsonObject.optInt("code") == 0){
                        String  rechargeSign = jsonObject.optJSONObject("data").getString("rechargeSign") ;
                        AsyncPay ap = new AsyncPay(InComePayActivity.this) ;
                        // The signed order string goes to AsyncPay, and this screen then finishes;
                        // the task keeps its own reference to the activity for PayTask and for its
                        // toasts.
                        ap.execute(rechargeSign) ;
                        finish() ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs the blocking PayTask.pay call on a background thread, then turns the returned string
     * into a toast on the main thread.
     */
    class AsyncPay extends AsyncTask<String, Void, String> {
        Activity context;

        public AsyncPay(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            PayTask alipay = new PayTask(context);
            // pay does not return until the Alipay flow ends; its raw result string is parsed by
            // PayResult in onPostExecute.
            String result = alipay.pay(params[0]);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();

            // TextUtils.equals accepts a null status, which then falls through to the failure
            // toast like any unrecognised code.
            if (TextUtils.equals(resultStatus, "9000")) {

                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG)
                        .show();

            } else if (TextUtils.equals(resultStatus, "8000")) {
                // 支付结果确认中，不提示
            } else {

                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG)
                        .show();

            }

        }

    }




}
