// Stand-in for the Alipay SDK's PayTask (a billing service, not served by Maven Central): no payment
// is made, so every order answers unpaid (6001, cancelled). Only test code may set answerPaid to
// have it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** For tests only: when true, pay() answers paid. The app never sets it. */
    public static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
