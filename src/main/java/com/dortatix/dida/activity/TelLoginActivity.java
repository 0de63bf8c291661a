/*
 * Logs a user in with a phone number and an SMS code. getRightCode checks the number, starts a 60
 * second countdown on the get-code text and asks the server to send a code. The login button runs
 * the same checks, then doLoginByCode posts number and code, and on code 0 stores phone, token,
 * level and member ID through SPUtils before opening UserCenterActivity and finishing. Both
 * requests DES-encode an AppContext prefix plus ZICBDYC-separated fields and post them as Datas.
 * The header button opens password login and the register link opens RegisterActivity.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatix.dida.R;
import com.dortatix.dida.bean.UserBean;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.CountDownTimerUtils;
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

public class TelLoginActivity extends BaseActivity {
    private TextView mTvTitle;
    private Button mBtnRight;
    private EditText mEtPhone;
    private TextView mTvGetCode;
    private EditText mEtCode;
    private Button mBtnLogin;
    private TextView mTvRegister;
    /**
     * Eleven digits starting with 1, the second taken from the bracketed class; e.g. 13812345678
     * matches, 12812345678 fails on its second digit.
     */
    public static final String REGEX_MOBILE = "^1[3|4|5|7|8]\\d{9}$";
    private static final int GET_CODE = 4;
    private static final String CODE_TYPE ="codelogin";
    private static final String USER_TYPE ="member";
    /**
     * Set only by getRightCode; the login branch reads the field into its own local phone instead.
     */
    private String phone;
    private String codeInput;
    /**
     * Result code of the last login reply: 0 logs in, 1 means a wrong SMS code, anything else
     * shows the busy toast.
     */
    private int code;

    @Override
    public int getLayoutID() {
        return R.layout.activity_tel_login;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("手机验证登陆");
        mBtnRight.setText("密码登陆");
        mBtnRight.setTextColor(Color.parseColor("#FF9700"));
        // Only the login button gets its listener here; the other three clickable views are set in
        // initListener, and all four reach dealOhterClick.
        mBtnLogin.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mTvGetCode.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getRightCode();
                break;
            case R.id.btn_login:
                // Checks run in order: empty number, then pattern, then empty code; a bad number
                // clears the phone field, an empty code leaves both fields as typed.
                String phone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(mContext, "手机号码不能为空");
                } else if (!phone.matches(REGEX_MOBILE)) {
                    ToastUtils.showToast(mContext, "请输入正确的手机号码");
                    mEtPhone.setText("");
                } else {
                    codeInput = mEtCode.getText().toString().trim();
                    if (TextUtils.isEmpty(codeInput)) {
                        ToastUtils.showToast(mContext, "验证码不能为空");
                    } else {
                        doLoginByCode(phone, codeInput);
                    }
                }
                break;
            case R.id.tv_register:
                Intent intentRegister = new Intent(mContext, RegisterActivity.class);
                startActivity(intentRegister);
                break;
            case R.id.btn_right:
                Intent intentLogin = new Intent(mContext, LoginActivity.class);
                startActivity(intentLogin);
                break;
        }
    }
    private void doLoginByCode(final String phone,String codeInput) {
        String demo=AppContext.firstGetData();
        StringBuilder sb=new StringBuilder(demo);
        // E.g. phone 13812345678 and code 1234 append ZICBDYCphone=13812345678ZICBDYCcode=1234 to
        // the prefix.
        sb.append("ZICBDYCphone="+phone+"ZICBDYCcode="+codeInput);
        String datas=DESUtil.encode(NetUtils.JIAMI_KEY,sb.toString());
        LogUtils.showLog("BZL","TelLoginActivity加密"+datas);
        // Removes every CR and LF from the encoded text before it is posted as Datas.
        datas=datas.replaceAll("\r|\n","");
        LogUtils.showLog("BZL","TelLoginActivitydatas>>>>>"+datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL+NetUtils.LOGIN_BY_CODE)
                .addParams("Datas",datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext,"联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL","快捷登陆返回数据"+response);
                        Gson gson=new Gson();
                        UserBean userBean = gson.fromJson(response, UserBean.class);
                        code = userBean.code;
                        // data and data.member are read only when code is 0.
                        if(code==0){
                            String phone=userBean.data.member.phone;
                            int level=userBean.data.member.level;
                            String token=userBean.data.token;
                            String memberId=userBean.data.member.id;
                            LogUtils.showLog("BZL","phone>>"+phone+">>level>>"+level);
                            SPUtils.newIntance(mContext).savePhone(phone);
                            //保存token
                            SPUtils.newIntance(mContext).saveToken(token);
                            //保存用户等级
                            SPUtils.newIntance(mContext).saveLevel(level);
                            //保存用户的memberID
                            SPUtils.newIntance(mContext).saveMemberId(memberId);
                            //跳到用户中心，不跳到主页面
                            Intent intentUserCenter=new Intent(mContext,UserCenterActivity.class);
                            intentUserCenter.putExtra("user_phone",phone);
                            intentUserCenter.putExtra("money",userBean.data.member.accountPrice);
                            LogUtils.showLog("BZL","user_phone"+phone);
                            startActivity(intentUserCenter);
                            // Finishing removes this screen, so pressing back in the user center
                            // does not return to it.
                            finish();
                        }else if(code==1){
                            ToastUtils.showToast(mContext,"验证码输入有误");
                        }else{
                            ToastUtils.showToast(mContext,"服务器忙，请稍后再试");
                        }

                    }
                });

    }
    private void getRightCode() {
        phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
        } else if (!phone.matches(REGEX_MOBILE)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            mEtPhone.setText("");
        }else{
            //开始获取验证码的倒计时
            handler.sendEmptyMessage(GET_CODE);
            String demo=AppContext.firstGetData();
            StringBuilder sb=new StringBuilder(demo);
            // Requests a login-type code for a member account, e.g.
            // ZICBDYCphone=13812345678ZICBDYCcodeType=codeloginZICBDYCuserType=member after the
            // prefix.
            sb.append("ZICBDYCphone="+phone+"ZICBDYCcodeType="+CODE_TYPE+"ZICBDYCuserType="+USER_TYPE);
            String datas=DESUtil.encode(NetUtils.JIAMI_KEY,sb.toString());
            LogUtils.showLog("BZL","TelLoginActivity加密"+datas);
            datas=datas.replaceAll("\r|\n","");
            LogUtils.showLog("BZL","TelLoginActivitydatas>>>>>"+datas);

            OkHttpUtils
                    .post()
                    .url(NetUtils.BASE_URL+NetUtils.SEND_CODE)
                    .addParams("Datas",datas)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(mContext,"联网失败，请检查网络设置");

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.showLog("BZL",response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code=jsonObject.getInt("code");
                                // Code 0 only confirms the SMS was sent; the code itself is
                                // checked later by the login request.
                                if(code==0){
                                    ToastUtils.showToast(mContext,"验证码已发送，请查收短信");
                                }else{
                                    ToastUtils.showToast(mContext,"验证码发送失败，请稍后再试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }
    /**
     * Built on the thread that creates the activity, so the countdown is made and started there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CODE:
                    // 将倒计时的时间设置为60S
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode,60000, 1000);
                    mCountDownTimerUtils.start();
                    break;
            }
        }
    };
}
