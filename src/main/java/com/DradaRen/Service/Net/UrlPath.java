/*
 * Builds the server endpoints the app calls by joining one base address to fixed query strings
 * that pick a module, controller and action. Endpoints with no variable part are static strings
 * fixed once when the class loads. Endpoints that need a city, id or serial number are static
 * methods that append the argument at call time. Two helpers also give local image locations: one
 * relative folder name and one path under the device's external storage.
 */
package com.DradaRen.Service.Net;

import android.content.Context;
import android.os.Environment;

import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;

public class UrlPath {

	/**
	 * Base address for every endpoint below. The static string fields copy its value when the
	 * class initializes, so reassigning it later changes only what the methods build, not those
	 * fields.
	 */
	public static String url = "http://app.backend.example";

    //公司详情
    public static String UrlaboutUs = url + "/index.php?m=app&c=article&a=company_info&id=15";

    //常见问题
    public static String UrlProblem = url + "/index.php?m=app&c=article&a=question_answers&cid=2";

    //车主选车
    public static String UrlHelpCenter1 = url + "/index.php?m=app&c=article&a=lists&cid=11";

    //车主交车
    public static String UrlHelpCenter2 = url + "/index.php?m=app&c=article&a=lists&cid=12";

    //助力购车
    public static String UrlHelpCenter3 = url + "/index.php?m=app&c=article&a=lists&cid=13";

    //结算周期
    public static String UrlHelpCenter4 = url + "/index.php?m=app&c=article&a=lists&cid=14";

    //充电桩
    public static String UrlMap1 = url + "/index.php?m=app&c=third&a=lists";

    //用户信息
    public static String UrlUserInfo = url + "/index.php?m=app&c=user&a=userinfo";

    //用户修改
    public static String UrlUserInfoChange = url + "/index.php?m=app&c=user&a=userinfo";

    //优惠券
    public static String UrlCoupon = url + "/index.php?m=app&c=coupons&a=couponsList";

    //我的订单
    public static String UrlOrder = url + "/index.php?m=app&c=UserOrder&a=lists";

    //年账单
    public static String UrlYBill = url + "/index.php?m=app&c=user_order&a=bill&type=1";

    //月末账单
    public static String UrlNBill1 = url + "/index.php?m=app&c=user_order&a=bill&type=0";

    //月中账单
    public static String UrlNBill2 = url + "/index.php?m=app&c=user_order&a=bill&type=2";

    //充电站详情
    public static String UrlElectricity(String sn) {
        // The serial number is appended as given, with no URL encoding; for sn "A1" the result
        // ends in "&staCode=A1".
        String UrlElectricity = url + "/index.php?m=app&c=third&a=detail&staCode="+ sn;
        return UrlElectricity;
    }

    //最新活动
    public static String UrlLatestActivity(String city)
    {
        // The city comes before the fixed category id, so for city "X" the query ends
        // "&city=X&cid=2". The news method below differs only by cid=3.
        String UrlLatestActivity = url +"/index.php?m=app&c=article&a=lists&city="+city+"&cid=2";
        return UrlLatestActivity;
    }

    //新闻动态
    public static String UrlPressCenter(String city)
    {
        String UrlPressCenter = url + "/index.php?m=app&c=article&a=lists&city="+city+"&cid=3";
        return UrlPressCenter;
    }

    //车管家
    public static String UrlOrderCar(String city)
    {
        String UrlOrderCar = url + "/index.php?m=app&c=index&a=goods_list&city="+city;
        return UrlOrderCar;
    }

    //店铺信息
    public static String UrlStroeInfo(String id)
    {
        String UrlStroeInfo = url + "/index.php?m=app&c=index&a=shop_content&id="+id;
        return UrlStroeInfo;
    }

    //订单详情
    public static String UrlOrderDetail(String sn)
    {
        String UrlOrderDetail = url + "/index.php?m=app&c=UserOrder&a=order_detail&order_sn="+sn;
        return UrlOrderDetail;
    }

    //停车场
    public static String UrlMap2(String city)
    {
        // Parking and the fuel-station method below share one action and differ only in cid, 1
        // here and 2 there.
        String UrlMap2 = url + "/index.php?m=app&c=index&a=map_service_point&cid=1&city="+city;
        return UrlMap2;
    }
   //加油站
    public static String UrlMap3(String city)
    {
        String UrlMap3 = url + "/index.php?m=app&c=index&a=map_service_point&cid=2&city="+city;
        return UrlMap3;
    }


    //车管家-商户
    public static String UrlShop(String id)
    {
        String UrlShop = url + "/index.php?m=app&c=index&a=service_detail&id=" + id;
        return UrlShop;
    }


    //协议
    public static String UrlAgreement = url + "/index.php?m=app&c=article&a=company_info&id=27";

    //获取支付宝支付账单
    public static String UrlBillAlipay = url + "/index.php?m=app&c=user_order&a=bill_detail";

    //获取微信支付账单
    public static String UrlBillWechat = url + "/index.php?m=app&c=user_order&a=bill_detail";

    //获取支付宝支付订单
    public static String UrlOrderAlipay = url + "/index.php?m=app&c=order&a=detail";


     //微信支付与支付宝支付
    public static String UrlDingdan = url + "/index.php?m=app&c=order&a=submit";


    //登陆
    public static String UrlLogin = url + "/index.php?m=app&c=public&a=login";

    //注册
    public static String UrlRegister = url + "/index.php?m=app&c=public&a=reg";

    //注销登录
    public static String UrlLogOut = url + "/index.php?m=app&c=public&a=logout";

    //修改密码
    public static String UrlChangePassword = url + "/index.php?m=app&c=user&a=security";

    //停车场列表
    public static String UrlStoreCheck(String city)
    {
        // Uses the list action with cid=2, the same category that UrlMap3 passes to the map
        // action.
        String UrlStoreCheck = url + "/index.php?m=app&c=index&a=list_service_point&cid=2&city="+city;
        return UrlStoreCheck;
    }

    //车管家列表
    public static String UrlCarList(String city) {
        // Builds the same string as UrlOrderCar and also logs it.
        String UrlCarList = url + "/index.php?m=app&c=index&a=goods_list&city="+city;
        LogInfo.log("UrlCarGuide111:" + UrlCarList);
        return UrlCarList;
    }

    //车管家商品详情
    public static String UrlCarGuide(String id,String city) {
        // Id comes first and city second, and both are appended unencoded, so a value holding "&"
        // would add an extra query parameter.
        String UrlCarGuide = url + "/index.php?m=app&c=index&a=goods_detail&id="+id+"&city="+city;
        LogInfo.log("UrlCarGuide111:" + UrlCarGuide);
        return UrlCarGuide;
    }

	/**
	 * 本地图片地址
	 */
	public static String LocalImgUrl(Context context) {
		// Called only for its effect; the returned name does not depend on it.
		ImageUtils.isDirExist(context);
		// A relative folder name, not an absolute path; it points to a location only once joined
		// to a base directory.
		String path = "DradaRen/";
		return path;
	}

	public static String localPic() {
        // Absolute path of the camera folder on primary external storage, with a trailing slash so
        // a file name can be appended directly.
        String imgUri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
		return imgUri;
	}
}
