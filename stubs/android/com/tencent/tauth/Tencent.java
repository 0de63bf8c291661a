// Stand-in for the QQ SDK's Tencent (a share service, not served by Maven Central): there is no QQ
// app to hand to, so shareToQQ keeps the share parameters in lastRequest (for tests) and reports
// onComplete to the listener later, on the main thread; no QQ screen is opened, so there is no
// activity result to pass on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    /** The parameters of the last shareToQQ call, for tests. */
    public static volatile Bundle lastRequest;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        lastRequest = params;
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject()));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
