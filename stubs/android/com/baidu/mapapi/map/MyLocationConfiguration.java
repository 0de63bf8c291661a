// Stand-in for the Baidu map SDK's MyLocationConfiguration (a renderer, not served by Maven
// Central); the app only keeps a LocationMode.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode { NORMAL }
}
