// Stand-in for Baidu map's MapStatusUpdate: the real Baidu map SDK does not run on the JVM here.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
