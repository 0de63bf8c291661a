/*
 * Dialog for entering a phone number: it inflates a custom layout with a text field and three
 * buttons, lets callers read, fill, clear and validate the number, and dismisses itself on cancel.
 * Callers attach their own click handlers for the OK and contacts buttons after construction.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dortatix.dida.R;

public class CheckPhoneDialog extends AlertDialog implements View.OnClickListener {
    private EditText mEtPhone;
    private Button mBtnOpenContacts, mBtnOk, mBtnCancel;
    /**
     * 正则表达式：验证手机号
     */
    public static final String REGEX_MOBILE = "^1[3|4|5|7|8]\\d{9}$";

    public CheckPhoneDialog(Context context) {
        super(context);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_check_phone, null);
        this.setView(mView);
        mEtPhone = (EditText) mView.findViewById(R.id.et_phone);
        mBtnOpenContacts = (Button) mView.findViewById(R.id.btn_open_contacts);
        mBtnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        mBtnOk = (Button) mView.findViewById(R.id.btn_ok);
        // These three registrations route to onClick, but the setters below replace the OK and
        // contacts listeners, since a view keeps only one click listener.
        mBtnOk.setOnClickListener(this);
        mBtnOpenContacts.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    public String getPhone() {
        return mEtPhone.getText().toString().trim();
    }

    public void setPhone(String phone) {
        mEtPhone.setText(phone);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public void setOnClickListner(View.OnClickListener onClickListner){
        this.mBtnOpenContacts.setOnClickListener(onClickListner);
    }

    public void setOnPositiveListener(View.OnClickListener listener){
        this.mBtnOk.setOnClickListener(listener);
    }

    public boolean checkOutPhone(){
        // Checks the trimmed text, so leading or trailing spaces do not make a number fail; an
        // empty field fails.
        return getPhone().matches(REGEX_MOBILE);
    }

    public void clearPhone(){
        mEtPhone.setText("");
    }
}
