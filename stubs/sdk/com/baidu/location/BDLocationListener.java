// Stand-in for Baidu's location SDK listener: the real Baidu location service does not run on the JVM here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
