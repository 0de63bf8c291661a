// Stand-in for the WeChat SDK's BaseReq (a share service, not served by Maven Central).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
