/*
 * Requests the coupon list from the given address and reports it as a list of string maps to the
 * caller's HttpCallbackDataListener. isCouService clears the per-call lists and the size counter,
 * seeds couCount with one map, and starts the request. The callback branches on the response's
 * "status" and fills that map with a page count, a message or comma-joined coupon columns;
 * onFinish then forwards couCount. All callback state lives in fields of this instance, so a new
 * call replaces what an earlier, still-running request writes into.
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

/*
*   优惠卷
* */

public class CouponService extends Activity {
    private int size;
    /**
     * Not reset per call, so the isSuccess first put into the map is the previous outcome, or 0 on
     * the first call.
     */
    int isSuccess = 0;
    private Map<String, String> couContent;
    private List<Map<String, String>> couCount;
    private List<String> id, sn, name, value, start_time,end_time, status;
    private String error;

    public void isCouService(String address, final HttpCallbackDataListener mainDatas, final Context context) {
        size = 0;
        couContent = new HashMap<String, String>();
        id = new ArrayList<String>();
        sn = new ArrayList<String>();
        value = new ArrayList<String >();
        start_time = new ArrayList<String >();
        end_time = new ArrayList<String >();
        name = new ArrayList<String >();
        status = new ArrayList<String >();
        couCount = new ArrayList<Map<String, String>>();

        couContent.put("isSuccess", isSuccess + "");

        // couCount holds this map by reference, so later puts show through index 0.
        couCount.add(couContent);

        HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
            List<Map<String, Object>> list;
            @Override
            public void onSuccess(String response) {
               LogInfo.log("成功");
               LogInfo.log("address：" + address);


                //判断status
                JSONObject result = JSON.parseObject(response);
                Object status_t = result.get("status");
                // Status "N" means no coupons: only an info message is stored, and size stays 0.
                if(status_t.equals("N")){
                    isSuccess = 0;
                    couContent.put("info","没有优惠券");
                }else if(status_t.equals("fail")){
                    isSuccess = 0;
                    Object info = result.get("info");
                    couContent.put("info",info.toString());
                }else if(status_t.equals("success")){
                    isSuccess = 1;
                    // total_page is stored under "page"; the coupon items are parsed only on
                    // success.
                    Object total_page = result.get("total_page");
                    couContent.put("page",total_page.toString());

                    Object listValue = result.get("list");
                    // json 数组转list
                    list = JSON
                            .parseObject("" + listValue,
                                    new TypeReference<List<Map<String, Object>>>() {
                                    });

                    for (Map<String, Object> mains : list) {
                        size++;
                        for (Map.Entry<String, Object> entry : mains.entrySet()) {

                            if ("id".equals(entry.getKey())) {
                                id.add(entry.getValue().toString());
                            } else if ("sn".equals(entry.getKey())) {
                                sn.add(entry.getValue().toString());
                            } else if ("name".equals(entry.getKey())) {
                                name.add(entry.getValue().toString());
                            } else if ("value".equals(entry.getKey())) {
                                value.add(entry.getValue().toString());
                            } else if ("start_time".equals(entry.getKey())) {
                                // Both time fields pass through StringUtil.getStrTime2 before
                                // joining, so mStart_time and mEnd_time hold its output rather
                                // than the raw values.
                                start_time.add(StringUtil.getStrTime2(entry.getValue().toString()));
                            } else if ("end_time".equals(entry.getKey())) {
                                end_time.add(StringUtil.getStrTime2(entry.getValue().toString()));
                            } else if ("status".equals(entry.getKey())) {
                                status.add(entry.getValue().toString());
                            }

                        }
                        // These strings are rewritten after every item, so the last write holds
                        // all items joined. Each column has one entry per item only when every
                        // item carries every key.
                        couContent.put("mId", StringUtil.join(id, ","));
                        couContent.put("mSn", StringUtil.join(sn, ","));
                        couContent.put("mName", StringUtil.join(name, ","));
                        couContent.put("mValue", StringUtil.join(value, ","));
                        couContent.put("mStart_time", StringUtil.join(start_time, ","));
                        couContent.put("mEnd_time", StringUtil.join(end_time, ","));
                        couContent.put("mStatus", StringUtil.join(status, ","));

                    }

                }
                    // Runs for every status. Any status other than "N", "fail" or "success" leaves
                    // isSuccess at its earlier value and adds no coupon data.
                    LogInfo.log("isSuccess:" + isSuccess);
                    couContent.put("size", size + "");
                    couContent.put("isSuccess", isSuccess + "");
                    // On any handled response the list now holds the same map at index 0 and 1.
                    couCount.add(couContent);


            }

            @Override
            public void onError(Exception e) {
                isSuccess = 0;
                error = "错误";
                couContent.put("isSuccess", isSuccess + "");
                couContent.put("error1", error + "");
                // The error path also appends the map, with isSuccess 0 and error1 set.
                couCount.add(couContent);
            }

            @Override
            public void onFinish(List<Map<String, String>> response) {
                // Hands the accumulated list to the caller and ignores the response argument.
                mainDatas.onFinish(couCount);

            }


        });

    }
}
