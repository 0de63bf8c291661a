// Stand-in for the Baidu map SDK's Overlay (a renderer, not served by Maven Central): an overlay the
// map holds until it is cleared; nothing is drawn.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
