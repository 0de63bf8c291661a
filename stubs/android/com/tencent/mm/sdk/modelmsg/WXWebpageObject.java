// Stand-in for the WeChat SDK's WXWebpageObject (a share service, not served by Maven Central).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
