/*
 * Confirmation dialog built from a custom layout; the caller attaches its own handler to the OK
 * button.
 */
package com.dortatix.dida.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dortatix.dida.R;

/**
 * 提示取消订单的对话框。点击确定只调用调用者的监听，由调用者在取消成功后关闭；
 * 返回键或点击对话框外部可关闭。
 */
public class NotifyCancelOrderDialog extends AlertDialog {
    private Button btnOk;

    public NotifyCancelOrderDialog(@NonNull Context context) {
        super(context);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_alert_show_notify_cancel_order, null);
        this.setView(mView);
        setCanceledOnTouchOutside(true);
        // The button is looked up once in the constructor, so setOnPositiveListener can attach to
        // it at any time, before or after show.
        btnOk = (Button) mView.findViewById(R.id.btn_ok);
    }

    /**
     * Replaces any handler set earlier on the button.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        this.btnOk.setOnClickListener(listener);
    }
}
