/*
 * Fetches one order's details from the given address and reports them to the caller as a list of
 * string maps. isOrdService creates a fresh OrderDetail and result map, seeds ordCount with that
 * map, and starts the HttpUtil request. On a "success" status, onSuccess parses the "order_info"
 * object into a map and copies each known key into the OrderDetail through its setter. It then
 * mirrors every getter into ordContent under an "m"-prefixed key. A "fail" or unknown status
 * leaves only an info message in the map, and onFinish passes ordCount to the caller's listener.
 */
package com.DradaRen.Service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.DradaRen.Entity.OrderDetail;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.LogInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 判断订单详情
 */

public class OrderDetailService extends Activity {
    private OrderDetail orderDetail;
    private Map<String, String> ordContent;
    private List<Map<String, String>> ordCount;
    private String error;

    /**
     * Not reset per call, so the first map entry starts with the previous outcome, or 0 on the
     * first call.
     */
    int isSuccess = 0;

    public void isOrdService(String address, final HttpCallbackDataListener mainDatas, final Context context) {

        // Recreated on each call so that field values from an earlier order do not carry over.
        orderDetail = new OrderDetail();
        ordContent = new HashMap<String, String>();
        ordCount = new ArrayList<Map<String, String>>();

        ordContent.put("isSuccess",isSuccess+"");

        // ordCount holds ordContent by reference, so the caller sees every later put through index
        // 0.
        ordCount.add(ordContent);

        HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
            // Holds the key-to-value pairs of the parsed order_info object.
            Map<String, Object> list;

            @Override
            public void onSuccess(String response) {
                Log.i("TAG", "成功111");

                JSONObject result = JSON.parseObject(response);
                Object status = result.get("status");

                // "fail" copies the server's info message, and the order fields are left unset.
                if (status.equals("fail")) {

                    isSuccess = 0;
                    Object info = result.get("info");
                    ordContent.put("info",info.toString());

                } else if (status.equals("success")) {

                    isSuccess = 1;
                    //获取订单详情
                    Object order_info = result.get("order_info");
                    // order_info is a single JSON object, so it is parsed into one map rather than
                    // a list of maps.
                    list = JSON
                            .parseObject("" + order_info,
                                    new TypeReference<Map<String, Object>>() {
                                    });


                    for (Map.Entry<String, Object> entry : list.entrySet()) {

                        // Each known key sets the matching OrderDetail field. Unknown keys set
                        // nothing but still run the copy and append below.
                        if ("id".equals(entry.getKey())) {
                            orderDetail.setId(entry.getValue().toString());
                        } else if ("user_id".equals(entry.getKey())) {
                            orderDetail.setUser_id(entry.getValue().toString());
                        } else if ("shop_id".equals(entry.getKey())) {
                            orderDetail.setShop_id(entry.getValue().toString());
                        } else if ("month_amount".equals(entry.getKey())) {
                            orderDetail.setMonth_amount(entry.getValue().toString());

                        } else if ("shop_name".equals(entry.getKey())) {
                            orderDetail.setShop_name(entry.getValue().toString());
                        } else if ("order_sn".equals(entry.getKey())) {
                            orderDetail.setOrder_sn(entry.getValue().toString());
                        } else if ("pay_status".equals(entry.getKey())) {
                            orderDetail.setPay_status(entry.getValue().toString());
                        } else if ("car_name".equals(entry.getKey())) {
                            orderDetail.setCar_name(entry.getValue().toString());
                        } else if ("real_amount".equals(entry.getKey())) {
                            orderDetail.setReal_amount(entry.getValue().toString());
                        } else if ("payable_amount".equals(entry.getKey())) {
                            orderDetail.setPayable_amount(entry.getValue().toString());
                        } else if ("accept_name".equals(entry.getKey())) {
                            orderDetail.setAccept_name(entry.getValue().toString());
                        } else if ("sex".equals(entry.getKey())) {
                            orderDetail.setSex(entry.getValue().toString());
                        } else if ("mobile".equals(entry.getKey())) {
                            orderDetail.setMobile(entry.getValue().toString());
                        } else if ("career".equals(entry.getKey())) {
                            orderDetail.setCareer(entry.getValue().toString());
                        } else if ("thumb".equals(entry.getKey())) {
                            orderDetail.setThumb(entry.getValue().toString());
                        } else if ("ID_number".equals(entry.getKey())) {
                            orderDetail.setID_number(entry.getValue().toString());
                        } else if ("address".equals(entry.getKey())) {
                            orderDetail.setAddress(entry.getValue().toString());
                        } else if ("pay_time".equals(entry.getKey())) {
                            orderDetail.setPay_time(entry.getValue().toString());
                        } else if ("pay_type".equals(entry.getKey())) {
                            orderDetail.setPay_type(entry.getValue().toString());
                        } else if ("create_time".equals(entry.getKey())) {
                            orderDetail.setCreate_time(entry.getValue().toString());
                        } else if ("coupons_id".equals(entry.getKey())) {
                            orderDetail.setCoupons_id(entry.getValue().toString());
                        } else if ("shop_num".equals(entry.getKey())) {
                            orderDetail.setShop_num(entry.getValue().toString());
                        } else if ("coupons_value".equals(entry.getKey())) {
                            orderDetail.setCoupons_value(entry.getValue().toString());
                        } else if ("use_time".equals(entry.getKey())) {
                            orderDetail.setUse_time(entry.getValue().toString());
                        }

                        // All getters are copied after every entry. Early passes therefore copy
                        // fields not yet set, holding whatever a fresh OrderDetail returns, and
                        // only the pass after the last entry holds the full order. Each put
                        // overwrites the previous value under the same key.
                        ordContent.put("mId", orderDetail.getId());
                        ordContent.put("mUser_id", orderDetail.getUser_id());
                        ordContent.put("mShop_id", orderDetail.getShop_id());
                        ordContent.put("mShop_name", orderDetail.getShop_name());
                        ordContent.put("mOrder_sn", orderDetail.getOrder_sn());
                        ordContent.put("mPay_status", orderDetail.getPay_status());
                        ordContent.put("mCar_name", orderDetail.getCar_name());
                        ordContent.put("mThumb",orderDetail.getThumb());
                        ordContent.put("mReal_amount", orderDetail.getReal_amount());
                        ordContent.put("mPayable_amount", orderDetail.getPayable_amount());
                        ordContent.put("mAccept_name", orderDetail.getAccept_name());
                        ordContent.put("mSex", orderDetail.getSex());
                        ordContent.put("mShop_num",orderDetail.getShop_num());

                        LogInfo.log("sex:"+orderDetail.getSex());
                        ordContent.put("mMobile", orderDetail.getMobile());
                        ordContent.put("mCareer", orderDetail.getCareer());
                        ordContent.put("mID_number", orderDetail.getID_number());
                        ordContent.put("mAddress", orderDetail.getAddress());
                        ordContent.put("mPay_time", orderDetail.getPay_time());
                        ordContent.put("mCreate_time", orderDetail.getCreate_time());
                        ordContent.put("mCoupons_id", orderDetail.getCoupons_id());
                        ordContent.put("mCoupons_value", orderDetail.getCoupons_value());
                        ordContent.put("mPay_type", orderDetail.getPay_type());
                        ordContent.put("mMonth_amount",orderDetail.getMonth_amount());
                        ordContent.put("mUse_time", orderDetail.getUse_time());

                        // Repeated on every pass; here isSuccess is always 1.
                        ordContent.put("isSuccess",isSuccess+"");

                        // Appends the same map once per order_info entry. With 25 entries, for
                        // example, ordCount ends with 26 references to one map, all showing the
                        // final values.
                        ordCount.add(ordContent);
                    }

                }else {
                    // Any status other than "fail" or "success" is reported as an unknown error
                    // with isSuccess 0.
                    isSuccess = 0;

                    ordContent.put("isSuccess",isSuccess+"");
                    ordContent.put("info","未知错误");
                }
                Log.i("TAG","isSuccess1:"+isSuccess);

            }
            @Override
            public void onError(Exception e) {
                error = "错误";

                ordContent.put("isSuccess",isSuccess+"");
                // The key here is "error", not "error1" as in the other services.
                ordContent.put("error",error+"");

                // The error path appends the map again, so it appears at index 0 and 1.
                ordCount.add(ordContent);
            }

            @Override
            public void onFinish(List<Map<String, String>> response) {
                // Forwards the accumulated list to the caller; the response argument is not read.
                mainDatas.onFinish(ordCount);
            }
        });


    }

}
