/*
 * Simple confirmation dialog showing a custom layout whose OK button closes it. Every constructor
 * builds the custom view, so each instance is ready to show without further setup.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dortatix.dida.R;

/**
 * 操作成功提示Dialog
 */
public class CommitCarOrderDialog extends AlertDialog implements View.OnClickListener {
    private Button btnOk;

    public CommitCarOrderDialog(@NonNull Context context) {
        super(context);
        setCustomDialog();
    }

    protected CommitCarOrderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCustomDialog();
    }

    protected CommitCarOrderDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_alert_show_call_car_ok, null);
        // Set while constructing, so the custom layout is in place before the dialog is first
        // shown.
        this.setView(mView);
        btnOk = (Button) mView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the OK button has this listener, so any click here closes the dialog without
        // reporting anything back to the caller.
        dismiss();
    }
}
