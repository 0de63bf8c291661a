/*
 * Lets the user type a message of up to 60 characters and toggle three extra-service options, then
 * returns them joined into one memo string. Each option button flips its selected state and sets
 * or clears its matching memo string. The text watcher keeps a live character count and trims
 * input past the limit. The submit button builds the memo and finishes with RESULT_CODE_GET_MEMO
 * and a "memo" extra.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.ToastUtils;

public class ExtraServerActivity extends BaseActivity {


    private TextView mTvTitle;
    private Button mBtnRight;
    private EditText mEtContent;
    private TextView mTvCharCount;
    private ImageButton mImgZx;
    private ImageButton mImgHd;
    private ImageButton mImgHk;
    private String memo;
    /**
     * Starts filled because the first option button is marked selected in initView; the other two
     * start null, which TextUtils.isEmpty treats as empty.
     */
    private String memoString1 = "需要装卸";
    private String memoString2;
    private String memoString3;
    public static final int RESULT_CODE_GET_MEMO = 300;

    @Override
    public int getLayoutID() {
        return R.layout.activity_extra_server;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvCharCount = (TextView) findViewById(R.id.tv_char_count);
        mImgZx = (ImageButton) findViewById(R.id.img_zx);
        mImgHd = (ImageButton) findViewById(R.id.img_hd);
        mImgHk = (ImageButton) findViewById(R.id.img_hk);
        mImgZx.setSelected(true);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("额外服务");
        mBtnRight.setText("提交");
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        mEtContent.addTextChangedListener(mTextWatcher);
        mImgZx.setOnClickListener(this);
        mImgHd.setOnClickListener(this);
        mImgHk.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.img_zx:
                // Each case inverts the button's selection and then keeps the matching memo string
                // in step with it: the label when selected, empty when not.
                mImgZx.setSelected(mImgZx.isSelected() ? false : true);
                if (mImgZx.isSelected()) {
                    memoString1 = "需要装卸";

                } else {
                    memoString1 = "";
                }
                break;
            case R.id.img_hd:
                mImgHd.setSelected(mImgHd.isSelected() ? false : true);
                if (mImgHd.isSelected()) {
                    memoString2 = "需带回单";

                } else {
                    memoString2 = "";
                }
                break;
            case R.id.img_hk:
                mImgHk.setSelected(mImgHk.isSelected() ? false : true);
                if (mImgHk.isSelected()) {
                    memoString3 = "需带回款";
                } else {
                    memoString3 = "";
                }
                break;
            case R.id.btn_right:
                getMemo();
                break;
        }
    }

    /**
     * The typed message is required; each option is appended after it with '-' only when set, so
     * "hello" with the first two options on gives "hello-需要装卸-需带回单". Blank input only shows a
     * toast and keeps the page open.
     */
    public void getMemo() {
        String comment = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast(mContext, "请输入留言内容");
        } else {
            StringBuilder memoSB=new StringBuilder();
            memoSB.append(comment);
            if(!TextUtils.isEmpty(memoString1)){
                memoSB.append("-"+memoString1);
            }
            if(!TextUtils.isEmpty(memoString2)){
                memoSB.append("-"+memoString2);
            }
            if(!TextUtils.isEmpty(memoString3)){
                memoSB.append("-"+memoString3);
            }
            memo=memoSB.toString();
            LogUtils.showLog("bzl", "完成的memo>>>"+ memo);
            Intent intent=new Intent();
            intent.putExtra("memo",memo);
            setResult(RESULT_CODE_GET_MEMO,intent);
            finish();

        }

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        // temp holds the latest text passed to onTextChanged, which afterTextChanged reads for
        // both the counter and the limit check.
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int maxCharCount = 60;


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void afterTextChanged(Editable s) {
            mTvCharCount.setText(temp.length() + "/60");
            editStart = mEtContent.getSelectionStart();
            editEnd = mEtContent.getSelectionEnd();

            // Past the limit, the character just before the cursor is removed. Typing a 61st
            // character at the end leaves the cursor at 61, so the range 60 to 61 is deleted, and
            // the trimmed text is written back into the field.
            if (temp.length() > maxCharCount) {
                ToastUtils.showToast(ExtraServerActivity.this, "你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);//这里需要-1,因为先删除,删除完了游标的位置也向前移动了，所以也需要用-1
                int tempSelection = editStart;
                mEtContent.setText(s);
                mEtContent.setSelection(tempSelection);

            }

        }
    };
}
