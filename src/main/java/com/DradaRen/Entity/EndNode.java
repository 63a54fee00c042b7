/*
 * Keeps one shared destination with latitude, longitude and address name. getInstance creates it
 * lazily under the class lock, so every caller reads and writes the same values. They start as
 * 0.0, 0.0 and null.
 */
package com.DradaRen.Entity;

public class EndNode {
    private static EndNode instance=null;
    private double lat;/*纬度*/
    private double lng;/*经度*/
    private String addressName;/*地址名字*/

    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    public String getAddressName() {
        return addressName;
    }
    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public static synchronized EndNode getInstance() {
        if (instance == null) {
            instance = new EndNode();
        }
        return instance;
    }
    private EndNode(){};

}
