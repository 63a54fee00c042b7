/*
 * Holds one order's details as String fields with plain getters and setters, covering shop, car,
 * personal, amount, payment and coupon data. No field is parsed or validated here, so numbers and
 * times come in and go out as text, and any field never set reads back as null.
 */
package com.DradaRen.Entity;

/**
 * 订单详情
 */
public class OrderDetail {
    private String id;
    private String user_id;
    private String shop_id;
    /**
     * month_amount, real_amount and payable_amount are all text. Parse them before adding or
     * comparing, because as strings "10".compareTo("9") is negative.
     */
    private String month_amount;
    private String shop_name;
    private String order_sn;
    /**
     * pay_status is kept as raw text, so code that branches on it must match the exact stored
     * string, case included.
     */
    private String pay_status;
    private String car_name;
    private String real_amount;
    private String payable_amount;
    private String accept_name;
    private String sex;
    private String mobile;
    private String career;
    private String thumb;
    /**
     * The accessors keep this field's spelling, getID_number and setID_number, which are separate
     * from getId and setId for the id field.
     */
    private String ID_number;
    private String address;
    /**
     * pay_time, create_time and use_time are strings. Sorting them as text only matches time order
     * if every value uses one fixed-width format.
     */
    private String pay_time;
    private String pay_type;
    private String create_time;
    /**
     * coupons_id and coupons_value are null when the order was loaded without coupon data, so
     * check them before showing or parsing them.
     */
    private String coupons_id;
    private String shop_num;
    private String coupons_value;
    private String use_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getMonth_amount() {
        return month_amount;
    }

    public void setMonth_amount(String month_amount) {
        this.month_amount = month_amount;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public String getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(String payable_amount) {
        this.payable_amount = payable_amount;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getID_number() {
        return ID_number;
    }

    public void setID_number(String ID_number) {
        this.ID_number = ID_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public String getShop_num() {
        return shop_num;
    }

    public void setShop_num(String shop_num) {
        this.shop_num = shop_num;
    }

    public String getCoupons_value() {
        return coupons_value;
    }

    public void setCoupons_value(String coupons_value) {
        this.coupons_value = coupons_value;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }
}
