// Stand-in for Baidu's LocationClientOption: the real Baidu location service does not run on the JVM here.
// The stand-in reads the device's last fix once and always looks up the address, so the options are only kept.
package com.baidu.location;

public class LocationClientOption {

    String addrType;
    boolean isNeedAddress;
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
