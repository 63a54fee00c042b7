/*
 * Fetches a bill list from an address and delivers it to a HttpCallbackDataListener as a list of
 * string maps. isBillServer resets the per-field lists and one result map, adds that map to the
 * result list, then sends the request. onSuccess reads "status"; for "success" with a real list,
 * it collects each bill's fields into parallel lists and stores them in the map as comma-joined
 * strings. Each success or error callback adds the same map again, so every entry in the delivered
 * list is that one object. onFinish hands the list on. All state lives in fields reset on each
 * call, so overlapping calls on one instance share it.
 */
package com.DradaRen.Service;

import android.app.Activity;
import android.content.Context;

import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillServer extends Activity {

    /**
     * The list given to the listener: the one billContent map, added once before the request and
     * once more by each success or error callback.
     */
    private  List<Map<String, String>>  billCount;
    /**
     * Not reset by isBillServer, so the "isSuccess" entry first written carries the previous
     * call's value until a callback overwrites it.
     */
    int isSuccess = 0;
    private String error;
    /**
     * Number of bills parsed in this call, stored as "size".
     */
    private int size = 0;

    // 账单
    private List<String> id;
    private List<String> bill_sn;
    private List<String> pay_status;
    private List<String> amount;
    private List<String> real_amount;
    private List<String> pay_time;
    private List<String> pay_type;
    private List<String> bill_month;
    private List<String> coupons_id;
    private List<String> coupons_value;
    private List<String> create_time;
    /**
     * The single result map for a call; its keys are "isSuccess", "info", "error", "size" and the
     * m-prefixed joined fields.
     */
    private Map<String, String> billContent;
    public void isBillServer(final String address, final HttpCallbackDataListener mainData, final Context context){
        size=0;
        billContent = new HashMap<>();
        //账单
        id = new ArrayList<>();
        bill_sn = new ArrayList<>();
        pay_status = new ArrayList<>();
        amount = new ArrayList<>();
        real_amount = new ArrayList<>();
        pay_time = new ArrayList<>();
        pay_type = new ArrayList<>();
        bill_month = new ArrayList<>();
        coupons_id = new ArrayList<>();
        coupons_value = new ArrayList<>();
        create_time = new ArrayList<>();
        billCount = new ArrayList<>();
        // Preloads isSuccess so the map has that key before any callback runs.
        billContent.put("isSuccess", isSuccess+"");
        billCount.add(billContent);
        HttpUtil.sendHttpRequest(context,address, new HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogInfo.log("成功");
                LogInfo.log("address：" + address);
                JSONObject object = JSON.parseObject(response);
                //获取status看是否请求成功
                Object status = object.get("status");
                // "N" means no bills and "fail" carries the server's info text; any other status
                // changes only size and isSuccess.
                if (status.equals("N")) {
                    isSuccess = 0;
                    billContent.put("info", "没有账单！");
                } else if (status.equals("fail")) {
                    isSuccess = 0;
                    //获取info
                    Object info = object.get("info");
                    billContent.put("info", info.toString());
                } else if (status.equals("success")) {
                    Object listValue = object.get("list");
                    // Even with status "success", the "list" value may itself be "N", meaning no
                    // bills.
                    if(listValue.equals("N")){
                        isSuccess = 0;
                        billContent.put("info", "没有账单");
                    }else {
                        isSuccess = 1;
                        // The list value is turned back into text and reparsed as a list of maps,
                        // one map per bill.
                        List<Map<String, Object>> list = JSON.parseObject("" + listValue, new TypeReference<List<Map<String, Object>>>() {
                        });
                        for (Map<String, Object> mains : list) {
                            size = size + 1;
                            // Keys are matched one at a time; unknown keys are ignored, and a
                            // missing key adds nothing, which shifts later values in that field's
                            // list.
                            for (Map.Entry<String, Object> entry : mains.entrySet()) {
                                LogInfo.log("size:" + size);
                                if ("id".equals(entry.getKey())) {
                                    id.add(entry.getValue().toString());
                                } else if ("bill_sn".equals(entry.getKey())) {
                                    bill_sn.add(entry.getValue().toString());
                                } else if ("pay_status".equals(entry.getKey())) {
                                    pay_status.add(entry.getValue().toString());
                                } else if ("amount".equals(entry.getKey())) {
                                    amount.add(entry.getValue().toString());
                                } else if ("real_amount".equals(entry.getKey())) {
                                    real_amount.add(entry.getValue().toString());
                                } else if ("pay_time".equals(entry.getKey())) {
                                    pay_time.add(entry.getValue().toString());
                                } else if ("pay_type".equals(entry.getKey())) {
                                    pay_type.add(entry.getValue().toString());
                                } else if ("bill_month".equals(entry.getKey())) {
                                    bill_month.add(entry.getValue().toString());
                                } else if ("coupons_id".equals(entry.getKey())) {
                                    coupons_id.add(entry.getValue().toString());
                                } else if ("coupons_value".equals(entry.getKey())) {
                                    coupons_value.add(entry.getValue().toString());
                                } else if ("create_time".equals(entry.getKey())) {
                                    // Creation time is converted through StringUtil.getStrTime2
                                    // before it is stored.
                                    create_time.add(StringUtil.getStrTime2(entry.getValue().toString()));
                                }

                            }
                            // The joined strings are rewritten after every bill, so after the loop
                            // they hold all bills; for example, ids 7 and 9 give mId "7,9".
                            billContent.put("mId", StringUtil.join(id, ","));
                            billContent.put("mBill_sn", StringUtil.join(bill_sn, ","));
                            billContent.put("mPay_status", StringUtil.join(pay_status, ","));
                            billContent.put("mAmount", StringUtil.join(amount, ","));
                            billContent.put("mReal_amount", StringUtil.join(real_amount, ","));
                            billContent.put("mPay_time", StringUtil.join(pay_time, ","));
                            billContent.put("mPay_type", StringUtil.join(pay_type, ","));
                            billContent.put("mBill_month", StringUtil.join(bill_month, ","));
                            billContent.put("mCoupons_id", StringUtil.join(coupons_id, ","));
                            billContent.put("mCoupons_value", StringUtil.join(coupons_value, ","));
                            billContent.put("mCreate_time", StringUtil.join(create_time, ","));
                        }
                    }
                }
                // size stays 0 on every path except a real list, and isSuccess now reflects this
                // response.
                billContent.put("size", size+"");
                billContent.put("isSuccess", isSuccess + "");
                billCount.add(billContent);
            }

            @Override
            public void onError(Exception e) {
                // An error sets isSuccess to 0 and adds an "error" key; "info" and "size" are not
                // written.
                isSuccess = 0;
                error = "错误";
                billContent.put("isSuccess", isSuccess + "");
                billContent.put("error", error + "");
                billCount.add(billContent);
            }

            @Override
            public void onFinish(List<Map<String, String>> data) {
                // Delivers the list whatever the outcome; the data argument is not used.
                mainData.onFinish(billCount);
            }
        });
    }
}
