/*
 * Holds one news item with plain getters and setters. Every field, create_time included, is a
 * String, so any date sorting or formatting must parse it first. Fields stay null until set.
 */
package com.DradaRen.Entity;

/**
 * 新闻
 */
public class CompanyNews {
    private String id;
    private String title;
    private String create_time;
    private String image;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
