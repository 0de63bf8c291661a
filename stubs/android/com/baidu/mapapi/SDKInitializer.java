// Stand-in for the Baidu map SDK's initializer (a map service, not served by Maven Central). The
// stand-ins load nothing native, so there is nothing to prepare.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
