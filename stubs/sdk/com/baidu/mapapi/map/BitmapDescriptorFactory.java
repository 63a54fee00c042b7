// Stand-in for Baidu map's BitmapDescriptorFactory: the real Baidu map SDK does not run on the JVM here.
// Called in field initialisers before any context exists: it only keeps the resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
