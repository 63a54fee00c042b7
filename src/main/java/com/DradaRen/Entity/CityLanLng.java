/*
 * Keeps one process-wide pair of city centre coordinates. getInstance creates the object lazily
 * under the class lock, so every caller shares the same lat and lng, which read 0.0 until set.
 */
package com.DradaRen.Entity;

/**
 * 城市中心经纬度
 */
public class CityLanLng {
    private static CityLanLng instance = null;
    private double lat;/*纬度*/
    private double lng;/*经度*/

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

    public static synchronized CityLanLng getInstance() {
        if (instance == null) {
            instance = new CityLanLng();
        }
        return instance;
    }
    private CityLanLng(){};
}
