/*
 * Collects a star rating and a text review for one order and posts them to the order-comment
 * endpoint. The order id is read from the "orderid" extra in initData. The star view's listener
 * stores the level and shows its label, and the right title button checks both inputs before
 * uploading. On a success code the activity returns RESULT_CODE_COMMENT and closes; otherwise a
 * toast is shown and the user can try again.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.view.StarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    private TextView mTvTitle;
    private Button mBtnRight;
    /**
     * Result code the caller gets back after a review is published.
     */
    public static final int RESULT_CODE_COMMENT = 0x0299;
    private EditText mEtComment;
    /**
     * Stays -1 until the star view reports a change, and dealOhterClick uses that value to block
     * submission.
     */
    private int level = -1;
    private StarView mStarView;
    private TextView mTvLevel;
    /**
     * Sent unchanged in the request; null if the caller gave no "orderid" extra.
     */
    private String orderId;
    /**
     * Set from the trimmed text box just before upload.
     */
    private String content;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_comment;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mStarView = (StarView) findViewById(R.id.my_star_view);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("评价");
        mBtnRight.setText("发布");
    }

    @Override
    public void initData() {
        initSendDatas();
    }

    private void initSendDatas() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");
    }

    private void setLevel(int leve) {
        this.level = leve;
    }

    @Override
    public void initListener() {
        mBtnRight.setOnClickListener(this);
        // Levels 1 to 5 each get a label. Any other value is still stored but leaves the previous
        // label on screen.
        mStarView.setOnChangeListener(new StarView.OnChangeListener() {
            @Override
            public void onChange(int level) {
                setLevel(level);
                switch (level) {
                    case 1:
                        mTvLevel.setText("差");
                        break;
                    case 2:
                        mTvLevel.setText("一般");
                        break;
                    case 3:
                        mTvLevel.setText("满意");
                        break;
                    case 4:
                        mTvLevel.setText("很满意");
                        break;
                    case 5:
                        mTvLevel.setText("强烈推荐");
                        break;
                }
            }
        });
    }

    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // Both checks return early, so nothing is sent until a level is chosen and the
                // text is not blank.
                if (level == -1) {
                    ToastUtils.showToast(mContext, "请选择服务评价等级");
                    return;
                }
                content = mEtComment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(mContext, "请输入评论内容");
                    return;
                }
                uploadingComment();
                break;
        }
    }

    /**
     * Builds the payload after the AppContext prefix as name=value pairs: token, memberId,
     * orderId, evaluate and content. Each pair is introduced by the marker ZICBDYC. The token and
     * member id are read from SPUtils at the time of sending.
     */
    private void uploadingComment() {
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        builder.append("ZICBDYCtoken=");
        SPUtils.newIntance(mContext);
        builder.append(SPUtils.getToken()).append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        builder.append(SPUtils.getMemberId()).append("ZICBDYCorderId=")
                .append(orderId).append("ZICBDYCevaluate=").append(level).append("ZICBDYCcontent=")
                .append(content);

        // The whole string is DES-encoded with NetUtils.JIAMI_KEY, and line breaks are removed
        // before it goes out as Datas.
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        //查看加密字符串是否是正确的

        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.ORDER_COMMENT).addParams("Datas", datas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl","评论获取的数据" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Success sets only the result code, with no data Intent, and closes the
                    // screen.
                    if (code == 0) {
                        ToastUtils.showToast(mContext, "评价发布成功");
                        setResult(RESULT_CODE_COMMENT);
                        finish();
                    } else {
                        // optString yields an empty string when the response has no message field.
                        ToastUtils.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON shows the busy toast and leaves the screen
                    // open.
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                }
            }
        });
    }
}
