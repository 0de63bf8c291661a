// Stand-in for the Baidu map SDK's MapPoi (a renderer, not served by Maven Central); the blank map
// shows no POIs, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
}
