// Stand-in for Baidu map's BitmapDescriptor: the real Baidu map SDK does not run on the JVM here.
// Keeps only the drawable's resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
