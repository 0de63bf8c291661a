/*
 * Registers a member account from a phone number, an SMS code and a password. Tapping the get-code
 * view runs the number through getPhone and saves it in the phone field; it then starts a
 * countdown through the handler and posts a send-code request. Tapping register checks the form in
 * a fixed order, then doRegister posts the saved number, the code and the password. Every request
 * is built the same way: AppContext.firstGetData() plus ZICBDYC-prefixed fields, DES-encoded with
 * NetUtils.JIAMI_KEY, line breaks removed, posted as Datas.
 */
package com.dortatix.dida.activity;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatix.dida.R;
import com.dortatix.dida.bean.UserBean;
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

/**
 * 本类描述：注册
 */

public class RegisterActivity extends BaseActivity {


    private TextView mTvTitle;
    private Button mBtnRight;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;
    private EditText mEtPwd;
    private EditText mEtRpwd;
    private ImageView mImgSeePwd;
    private ImageView mImgSeeRpwd;
    private CheckBox mCbAgreement;
    private Button mBtnRegiste;
    /**
     * Set only when a code request passes validation. doRegister sends this value, not the text
     * currently in the phone box, so it stays null if no code was ever requested.
     */
    private String phone;
    private Button mBtnDel;


    @Override
    public int getLayoutID() {
        return R.layout.activity_registe;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mBtnDel = (Button) findViewById(R.id.btn_del);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mEtRpwd = (EditText) findViewById(R.id.et_rpwd);
        mImgSeePwd = (ImageView) findViewById(R.id.img_see_pwd);
        mImgSeeRpwd = (ImageView) findViewById(R.id.img_see_rpwd);
        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        mBtnRegiste = (Button) findViewById(R.id.btn_registe);

    }

    @Override
    public void initTitle() {
        mTvTitle.setText("注册");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    /**
     * Sent as codeType and userType in the send-code request.
     */
    private final String CODETYPE = "register";//注册类型
    private final String USERTYPE = "member";
    /**
     * The what value that makes the handler start the countdown.
     */
    private static final int GET_CODE = 4;//开始倒计时的消息

    /**
     * 正则表达式:验证手机号
     */
    public static final String REGEX_MOBILE = "^1[3|4|5|7|8]\\d{9}$";
    /**
     * Holds the last parsed register response. It is written and read only in doRegister's
     * callback.
     */
    private UserBean userBean;

    @Override
    public void initListener() {
        mBtnRight.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mBtnDel.setOnClickListener(this);
        mImgSeePwd.setOnClickListener(this);
        mImgSeeRpwd.setOnClickListener(this);
        mBtnRegiste.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        // The activity itself is the listener set in initListener. Ids without a case here are
        // ignored.
        switch (view.getId()) {
            case R.id.tv_get_code:
                //验证手机号
                phone = getPhone();
                // getPhone has already shown its own toast when it returns null, so no request is
                // sent for an empty or malformed number.
                if (phone != null) {
                    getRightCode(phone, CODETYPE, USERTYPE);
                }
                break;
            case R.id.btn_del:
                //清除编辑框内容
                mEtPhone.setText("");
                break;
            // Each tap switches the field to visible-password input. No branch here switches it
            // back to hidden input.
            case R.id.img_see_pwd:
                //查看密码
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.img_see_rpwd:
                //查看确认密码
                mEtRpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            // The checks stop at the first failure, each with its own toast: phone, code,
            // password, confirmation, equality, agreement. The phone box is only tested for
            // emptiness here, because its format was tested when the code was requested.
            case R.id.btn_registe:
                //获取填写的手机号
                String inputPhone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(inputPhone)) {
                    ToastUtils.showToast(mContext, "请输入手机号码");
                    return;
                }
                //判断填写的验证码
                String inputCode = mEtCode.getText().toString().trim();


                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showToast(mContext, "验证码不能为空");
                    return;
                }

                //判断填写的密码
                String pwdInput = mEtPwd.getText().toString();
                String rpwdInput = mEtRpwd.getText().toString();
                if (TextUtils.isEmpty(pwdInput)) {
                    ToastUtils.showToast(mContext, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(rpwdInput)) {
                    ToastUtils.showToast(mContext, "请输入确认密码");
                    return;
                }

                // Passwords are not trimmed, unlike phone and code, so spaces count and both
                // fields must match character for character.
                if (!pwdInput.equals(rpwdInput)) {
                    ToastUtils.showToast(mContext, "两次输入密码不一致");
                    return;
                }
                //是否勾选同意协议
                if (!mCbAgreement.isChecked()) {
                    ToastUtils.showToast(mContext, "请同意注册协议");
                    return;
                }
                //执行注册操作
                doRegister(phone,inputCode,pwdInput);
                break;
        }
    }

    /**
     * 发送注册请求
     */
    private void doRegister(String phone, String inputCode, String pwdInput) {

        String data = AppContext.firstGetData();
        // inviter and inviterType are always sent with empty values.
        data +="ZICBDYCphone="+phone+ "ZICBDYCcode="+inputCode+"ZICBDYCpwd="+pwdInput
                +"ZICBDYCinviter="+""+"ZICBDYCinviterType="+"";
        //加密
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, data);

        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.REGISTER)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                  LogUtils.showLog("BZL","注册成功"+response);
                        // Parsing is not wrapped in a try here. The parsed code decides the
                        // outcome: 0 closes the screen, 1 means the SMS code was rejected, and any
                        // other value shows the busy toast.
                        Gson gson = new Gson();
                        userBean = gson.fromJson(response, UserBean.class);
                        //============================= 注册情况↓ ==================================
                        if(userBean.code == 0){
                            //注册成功
                            finish();
                            return;
                        }
                        if (userBean.code == 1) {
                            ToastUtils.showToast(mContext, "验证码错误");
                            return;
                        }
                        ToastUtils.showToast(mContext,"服务器忙，请稍候再试");
                        //============================= 注册情况↑ ==================================

                     }
                });
    }

    /**
     * Returns the trimmed number, or null after a toast. A number that fails REGEX_MOBILE is also
     * cleared from the box. For example, 13812345678 passes (1, then 3, then nine digits).
     * 12812345678 fails because 2 is not in the second-digit class, and a ten-digit number fails
     * on length.
     */
    @Nullable
    private String getPhone() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext, "请输入手机号码");
            return null;
        } else if (!phone.matches(REGEX_MOBILE)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号码");
            mEtPhone.setText("");
            return null;
        }
        return phone;

    }

    /**
     * The countdown message goes out before the request is built, so the countdown runs whether
     * the network call succeeds or fails.
     */
    private void getRightCode(String phone, String codetype, String usertype) {
        //发送验证码
        //开始倒计时
        handler.sendEmptyMessage(GET_CODE);
        String data = AppContext.firstGetData();
        data += "ZICBDYCphone=" + phone + "ZICBDYCcodeType=" + codetype + "ZICBDYCuserType=" + usertype;
        //加密
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, data);
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);


        OkHttpUtils
                .post()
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
                        LogUtils.showLog("BZL", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code of 0 means the SMS was sent and 1 means the number is already
                            // registered. Any other code, or JSON without a readable code, shows
                            // the send-failure toast.
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                ToastUtils.showToast(mContext, "验证码已发送，请查收短信");
                            } else if (code == 1) {
                                ToastUtils.showToast(mContext, "该用户已经注册");
                            } else {
                                ToastUtils.showToast(mContext, "验证码发送失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "验证码发送失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Messages from getRightCode are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CODE:
                    // A new timer is built and started for every GET_CODE message, using the
                    // get-code view with 60000L and 1000L. No reference to it is kept after start.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 60000L, 1000L);
                    mCountDownTimerUtils.start();
                    break;
            }
        }
    };

}
