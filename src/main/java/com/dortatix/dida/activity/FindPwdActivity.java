/*
 * Resets a password in two steps over HTTP: first request an SMS code for a phone number, then
 * submit the phone, code and new password. Both requests build a text payload that starts with
 * AppContext.firstGetData() and adds key=value fields separated by the "ZICBDYC" marker. The
 * payload is DES-encoded with NetUtils.JIAMI_KEY and posted as the single "Datas" form field.
 * Requesting a code also starts a 60-second countdown on the get-code label through the handler.
 * The code field of the JSON reply picks the toast, and a successful reset closes this page and
 * asks AppManager to close LoginActivity.
 */
package com.dortatix.dida.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.CountDownTimerUtils;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {


    private TextView mTvTitle;
    private Button mBtnRight;
    private EditText mEtPhone;
    private ImageView mImgDel;
    private EditText mEtRightCode;
    private TextView mTvGetCode;
    private EditText mEtPwd;
    private Button mBtnFindPwd;
    /**
     * Sent with each code request as the user type and the code purpose.
     */
    private static final String USER_TYPE = "member";
    private static final String CODE_TYPE = "login";
    /**
     * Accepts 11 characters: a leading 1, one character from the bracketed class, then nine
     * digits; both click paths check it before any request is made.
     */
    public static final String REGEX_MOBILE = "^1[3|4|5|7|8]\\d{9}$";
    private static final int GET_CODE = 4;

    @Override
    public int getLayoutID() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initView() {

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mImgDel = (ImageView) findViewById(R.id.img_del);
        mEtRightCode = (EditText) findViewById(R.id.et_right_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mBtnFindPwd = (Button) findViewById(R.id.btn_find_pwd);

    }

    @Override
    public void initTitle() {
        mTvTitle.setText("重置密码");
        mBtnRight.setVisibility(View.GONE);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mImgDel.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mBtnFindPwd.setOnClickListener(this);

    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.img_del:
                mEtPhone.setText("");
                break;
            case R.id.tv_get_code:
                // Empty and malformed numbers stop here with a toast; a malformed number is also
                // cleared from the field so the user retypes it.
                String phone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(mContext, "手机号码不能为空");
                } else {
                    if (!phone.matches(REGEX_MOBILE)) {
                        ToastUtils.showToast(mContext, "请输入正确的手机号码");
                        mEtPhone.setText("");
                    } else {
                        getRightCode(phone, CODE_TYPE, USER_TYPE);
                    }
                }
                break;
            case R.id.btn_find_pwd:
                // Checks run in the order phone, format, code, password, and only the first
                // failure is reported. The password is read untrimmed, so spaces around it are
                // sent as typed, while the phone and code are trimmed.
                String UserPhone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(UserPhone)) {
                    ToastUtils.showToast(mContext, "手机号码不能为空");
                } else {
                    if (!UserPhone.matches(REGEX_MOBILE)) {
                        ToastUtils.showToast(mContext, "请输入正确的手机号码");
                        mEtPhone.setText("");
                    } else {
                        String codeInput = mEtRightCode.getText().toString().trim();
                        if (TextUtils.isEmpty(codeInput)) {
                            ToastUtils.showToast(mContext, "请输入验证码");
                        } else {
                            String pwd = mEtPwd.getText().toString();
                            if (TextUtils.isEmpty(pwd)) {
                                ToastUtils.showToast(mContext, "请输入密码");
                            } else {
                                doFindPwd(UserPhone, codeInput, pwd);

                            }


                        }
                    }

                }

                break;
        }
    }

    private void doFindPwd(String userPhone, String codeInput, String pwd) {

        // The payload reads the prefix, then ZICBDYCphone=..., ZICBDYCcode=... and ZICBDYCpwd=...,
        // in that order, before it is encoded.
        StringBuilder sb = new StringBuilder(AppContext.firstGetData());
        sb.append("ZICBDYC").append("phone=").append(userPhone);
        sb.append("ZICBDYC").append("code=").append(codeInput);
        sb.append("ZICBDYC").append("pwd=").append(pwd);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());

        // Line breaks are removed from the encoded text so it travels as one unbroken value in the
        // form field.
        datas = datas.replaceAll("\r|\n", "");


        OkHttpUtils.post()
                .url(NetUtils.BASE_URL + NetUtils.FIND_PWD)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "找回密码成功" + response);
                        // code stays -1 only if parsing fails, and then the catch block just
                        // prints the trace, so a reply that is not JSON or has no code shows no
                        // message.
                        int code = -1;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            code = jsonObject.getInt("code");

                            if (code == 0) {
                                // On success this page finishes, AppManager is asked to finish
                                // LoginActivity as well, and then the toast appears.
                                FindPwdActivity.this.finish();
                                AppManager.getAppManager().finishActivity(LoginActivity.class);
                                ToastUtils.showToast(mContext, "密码重置成功");
                            } else if (code == 1) {
                                ToastUtils.showToast(mContext, "验证码有误");
                            }else{
                                ToastUtils.showToast(mContext, "服务器忙，请稍后再试");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * activity; GET_CODE is the only message it handles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


                case GET_CODE:
                    // Counts down 60000 ms in 1000 ms steps on the get-code label.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 60000, 1000);
                    mCountDownTimerUtils.start();
                    break;

            }
        }
    };

    private void getRightCode(String phone, String codetype, String usertype) {
        // The countdown starts as soon as the request is made, before the server replies and
        // regardless of a network error.
        handler.sendEmptyMessage(GET_CODE);

        StringBuilder sb = new StringBuilder(AppContext.firstGetData());
        sb.append("ZICBDYC").append("phone=").append(phone);
        sb.append("ZICBDYC").append("codeType=").append(codetype);
        sb.append("ZICBDYC").append("userType=").append(usertype);

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);

        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);


        OkHttpUtils.post()
                .url(NetUtils.BASE_URL + NetUtils.SEND_CODE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "找回密码");
                        int code = -1;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            code = jsonObject.getInt("code");

                            // Here code 1 means the number has no account, unlike the reset reply,
                            // where 1 means a wrong code.
                            if (code == 0) {
                                ToastUtils.showToast(mContext, "验证码已发送，请查收短信");
                            } else if (code == 1) {
                                ToastUtils.showToast(mContext, "该用户不存在");
                            } else {
                                ToastUtils.showToast(mContext, "验证码发送失败，请稍后再试");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
