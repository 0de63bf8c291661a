// Stand-in for okhttp-utils' RequestCall (not served by Maven Central): enqueues the request on the
// shared okhttp3 client; onBefore, then onResponse or onError, then onAfter run on the main thread.
// The body is parsed on okhttp's thread; an HTTP status outside 2xx is an error.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Callable<Request> requestFactory;

    public RequestCall(Callable<Request> requestFactory) {
        this.requestFactory = requestFactory;
    }

    public <T> void execute(final Callback<T> callback) {
        final int id = 0;
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable send = () -> {
            final Request request;
            try {
                request = requestFactory.call();
            } catch (Exception e) {
                // A url okhttp cannot parse: report it like a failed call.
                callback.onError(null, e, id);
                callback.onAfter(id);
                return;
            }
            callback.onBefore(request, id);
            OkHttpUtils.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(main, callback, call, e, id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        final T result = callback.parseNetworkResponse(response, id);
                        main.post(() -> {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        });
                    } catch (Exception e) {
                        sendError(main, callback, call, e, id);
                    } finally {
                        response.close();
                    }
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send.run();
        } else {
            main.post(send);
        }
    }

    private static <T> void sendError(Handler main, final Callback<T> callback, final Call call,
                                      final Exception e, final int id) {
        main.post(() -> {
            callback.onError(call, e, id);
            callback.onAfter(id);
        });
    }
}
