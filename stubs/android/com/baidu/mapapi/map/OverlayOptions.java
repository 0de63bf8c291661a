// Stand-in for the Baidu map SDK's OverlayOptions (a renderer, not served by Maven Central).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
