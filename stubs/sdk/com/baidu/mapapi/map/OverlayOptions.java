// Stand-in for Baidu map's OverlayOptions: the real Baidu map SDK does not run on the JVM here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
