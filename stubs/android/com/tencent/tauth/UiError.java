// Stand-in for the QQ SDK's UiError (a share service, not served by Maven Central); the stand-in
// reports no errors, the app only reads the detail.
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
