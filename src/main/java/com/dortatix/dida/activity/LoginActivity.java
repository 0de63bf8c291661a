/*
 * Password login screen that checks the entered phone number and password, then sends them to the
 * server in the same encoded Datas form used by the other requests. dealOhterClick handles the
 * login and find-password clicks, and a valid form leads to doLogin. Its response callback parses
 * a UserBean, saves phone, token, level and member id through SPUtils, and starts
 * UserCenterActivity with the phone and account balance. It then closes this screen and
 * TelLoginActivity through AppManager.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatix.dida.R;
import com.dortatix.dida.bean.UserBean;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 描述：密码登陆
 */
public class LoginActivity extends BaseActivity {
    private Button mBtnRight;
    private TextView mTvTitle;
    private EditText mEtUserPhone;
    private EditText mEtUserPwd;
    private Button mBtnLogin;
    private TextView mTvFindPwd;
    /**
     * Accepts exactly 11 characters: a 1, one character from the bracket class, then nine digits;
     * for example 13812345678 matches, while 12812345678 fails on the second digit and a 10-digit
     * number fails on length.
     */
    public static final String REGEX_MOBILE = "^1[3|4|5|7|8]\\d{9}$" ;

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mEtUserPhone = (EditText) findViewById(R.id.et_user_phone);
        mEtUserPwd = (EditText) findViewById(R.id.et_user_pwd);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("密码登陆");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mBtnLogin.setOnClickListener(this);
        mTvFindPwd.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()){
            case R.id.btn_login:
                // Both fields are trimmed, so input made only of spaces counts as empty, and
                // surrounding spaces are never sent.
                String userPhone = mEtUserPhone.getText().toString().trim();
                String userPwd = mEtUserPwd.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, then malformed
                // phone (which also clears the field), then empty password; only when all pass is
                // doLogin called.
                if (TextUtils.isEmpty(userPhone)){
                    // 号码为空-->toast提示
                    ToastUtils.showToast(mContext,"手机号码不能为空");
                }else if (!userPhone.matches(REGEX_MOBILE)){
                    // 号码不匹配-->toast提示并清空
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    mEtUserPhone.setText("");
                }else if (TextUtils.isEmpty(userPwd)){
                    // 密码为空-->toast提示
                    ToastUtils.showToast(mContext,"请输入您的密码");
                }else{
                    // 发出登陆请求
                    doLogin(userPhone,userPwd);

                }
                break ;
            // Opens FindPwdActivity without closing this screen; click ids not listed in the
            // switch are ignored.
            case R.id.tv_find_pwd:
                // 点击进入找回密码页面
                Intent intentFindPwd = new Intent(mContext,FindPwdActivity.class);
                startActivity(intentFindPwd);
                break ;
        }
    }

    private void doLogin(String userPhone, String userPwd) {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        // Same payload layout as the other requests: AppContext.firstGetData() followed by
        // ZICBDYC-prefixed pairs, e.g. phone 13812345678 adds ZICBDYCphone=13812345678 before
        // ZICBDYCpwd=....
        sb.append("ZICBDYCphone=").append(userPhone)
                .append("ZICBDYCpwd=").append(userPwd);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);

        // Strips carriage returns and line feeds so the encoded Datas value goes out as one line.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
            OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.LOGIN_BY_PWD).addParams("Datas", datas).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Any network or HTTP failure only shows a connectivity toast, and the form
                    // keeps what the user typed.
                    ToastUtils.showToast(mContext,"联网失败，请检查网络设置");
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.showLog("BZL", "密码登陆" + response);
                    Gson gson = new Gson();
                    // Gson maps the JSON reply onto UserBean; code 1 means wrong credentials, code
                    // 0 means success, and any other code shows nothing.
                    UserBean userBean = gson.fromJson(response, UserBean.class);
                    int codeLogin = userBean.code;
                    if (codeLogin == 1) {
                        ToastUtils.showToast(mContext,"用户名或密码错误");
                    } else if (codeLogin == 0) {
                        // 保存手机号,Token,等级，memberId
                        String phone = userBean.data.member.phone;
                        int level = userBean.data.member.level;
                        String token = userBean.data.token;
                        String memberId = userBean.data.member.id;
                        LogUtils.showLog("BZL", "phone>>" + phone + ">>level>>" + level);
                        // Each SPUtils save is preceded by newIntance with the current context,
                        // and all four values are stored before the user center is started.
                        SPUtils.newIntance(mContext);
                        SPUtils.savePhone(phone);
                        SPUtils.newIntance(mContext);
                        SPUtils.saveToken(token);
                        SPUtils.newIntance(mContext);
                        SPUtils.saveLevel(level);
                        SPUtils.newIntance(mContext);
                        SPUtils.saveMemberId(memberId);

                        // 进入个人中心
                        Intent intentUserCenter = new Intent(mContext,UserCenterActivity.class);
                        intentUserCenter.putExtra("user_phone",phone);
                        // The account balance from the member record is passed as the money extra
                        // alongside the phone.
                        intentUserCenter.putExtra("money",userBean.data.member.accountPrice);
                        LogUtils.showLog("BZL","user_phone"+phone);
                        startActivity(intentUserCenter);

                        // After the user center has been started, both this password screen and
                        // TelLoginActivity are closed through AppManager.
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        AppManager.getAppManager().finishActivity(TelLoginActivity.class);
                    }
                }
            });
    }
}
