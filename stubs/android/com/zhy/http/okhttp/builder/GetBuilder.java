// Stand-in for okhttp-utils' GET builder (not served by Maven Central): a plain GET of the url.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        final String target = url;
        return new RequestCall(() -> new Request.Builder().url(target).get().build());
    }
}
