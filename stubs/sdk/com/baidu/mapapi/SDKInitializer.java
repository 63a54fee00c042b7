// Stand-in for Baidu's map SDK initialiser: the real SDK (native map engine) does not run on the JVM here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** 无地图引擎可初始化：什么都不做 */
    public static void initialize(Context context) {
    }
}
