// Stand-in for the QQ SDK's IUiListener (a share service, not served by Maven Central), in the
// three-method shape the app implements.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
