/*
 * Holds a user profile as ten String fields with matching getters and setters. Nothing is
 * validated, so an unset field reads back as null and callers must handle that before display or
 * comparison.
 */
package com.DradaRen.Entity;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * id is a String, so compare ids with equals rather than ==.
     */
    private String id;
    private String email;
    private String true_name;
    private String sex;
    /**
     * Kept as text, so leading zeros or a leading "+" in the number survive unchanged.
     */
    private String mobile_phone;
    private String username;
    private String company;
    private String identity;
    private String position;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
