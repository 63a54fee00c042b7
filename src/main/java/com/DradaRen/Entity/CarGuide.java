/*
 * Holds one car model as String fields with getters and setters. Nothing is parsed or checked, so
 * each value reads back as text and stays null until set.
 */
package com.DradaRen.Entity;

/**
 * 车型
 */
public class CarGuide {
    private String id;
    private String name;
    private String descript;
    private String configure;
    private String thumb;
    private String list_img;
    /**
     * default_price and goods_price are text, so parse them before any arithmetic or comparison.
     * As strings, "10" sorts before "9".
     */
    private String default_price;
    private String goods_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getConfigure() {
        return configure;
    }

    public void setConfigure(String configure) {
        this.configure = configure;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getList_img() {
        return list_img;
    }

    public void setList_img(String list_img) {
        this.list_img = list_img;
    }

    public String getDefault_price() {
        return default_price;
    }

    public void setDefault_price(String default_price) {
        this.default_price = default_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
}
