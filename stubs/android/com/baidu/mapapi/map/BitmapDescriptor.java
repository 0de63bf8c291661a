// Stand-in for the Baidu map SDK's BitmapDescriptor (a renderer, not served by Maven Central): names
// a marker's image; nothing is drawn.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
