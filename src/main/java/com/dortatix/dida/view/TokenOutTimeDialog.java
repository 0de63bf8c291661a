/*
 * Dialog with a custom notification layout and a single OK button whose behavior the caller
 * supplies. Every constructor inflates the layout, so the button exists before
 * setOnPositiveListener is called.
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

public class TokenOutTimeDialog extends AlertDialog {
    private Button btnOk;

    public TokenOutTimeDialog(@NonNull Context context) {
        super(context);
        setCustomDialog();
    }

    protected TokenOutTimeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCustomDialog();
    }

    protected TokenOutTimeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_alert_show_notify_cancel_order, null);
        this.setView(mView);
        // No listener is attached here, so the OK button does nothing and the dialog stays open
        // until setOnPositiveListener provides a handler, which would need to dismiss the dialog
        // itself if it should close.
        btnOk = (Button) mView.findViewById(R.id.btn_ok);
    }

    public void setOnPositiveListener(View.OnClickListener listener){
        this.btnOk.setOnClickListener(listener);
    }
}
