// Stand-in for Baidu map's MapStatusUpdateFactory: the real Baidu map SDK does not run on the JVM here.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
