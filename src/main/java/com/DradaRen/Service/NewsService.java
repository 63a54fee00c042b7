/*
 * Loads a news list from the given address and returns it to the caller as a single-entry list of
 * string maps. isNewsService resets the column lists, seeds newsCount with newsContent, and starts
 * the HttpUtil request. onSuccess checks "status" and turns the "list" array into comma-joined id,
 * title, create_time, image and url columns. It writes these, with size and isSuccess, into that
 * one map, and onFinish hands newsCount to the caller's listener.
 */
package com.DradaRen.Service;

import android.app.Activity;
import android.content.Context;

import com.DradaRen.Entity.CompanyNews;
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

/**
 * 新闻列表
 */

public class NewsService extends Activity {
    CompanyNews companyNews = new CompanyNews();
    /**
     * isSuccess is not reset per call; size is zeroed at the start of isNewsService.
     */
    private int size, isSuccess = 0;
    private Map<String, String> newsContent;
    private List<Map<String, String>> newsCount;
    private List<String> id, title, create_time, image, url;
    private String error;

    public void isNewsService(String address, final HttpCallbackDataListener mainData, final Context context) {
        size = 0;
        newsContent = new HashMap<String, String>();
        id = new ArrayList<String>();
        title = new ArrayList<String>();
        create_time = new ArrayList<String>();
        image = new ArrayList<String>();
        url = new ArrayList<String>();
        newsCount = new ArrayList<Map<String, String>>();

        // Seeds the map with the earlier outcome; it is overwritten once a response arrives.
        newsContent.put("isSuccess", isSuccess + "");

        newsCount.add(newsContent);

        HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
            List<Map<String, Object>> list;

            @Override
            public void onSuccess(String response) {


                //判断status
                JSONObject result = JSON.parseObject(response);
                Object status_t = result.get("status");
                // "N" and "fail" both leave the news columns empty. Every other status, "success"
                // included, parses "list".
                if (status_t.equals("N")) {
                    isSuccess = 0;
                } else if (status_t.equals("fail")) {
                    isSuccess = 0;
                } else {

                    Object listValue = result.get("list");
                    // json 数组转list
                    list = JSON
                            .parseObject("" + listValue,
                                    new TypeReference<List<Map<String, Object>>>() {
                                    });

                    for (Map<String, Object> mains : list) {
                        size++;
                        for (Map.Entry<String, Object> entry : mains.entrySet()) {
                            // Set only when an item has at least one entry, so an empty list
                            // leaves isSuccess at its earlier value.
                            isSuccess = 1;

                            if ("id".equals(entry.getKey())) {
                                id.add(entry.getValue().toString());
                            } else if ("title".equals(entry.getKey())) {
                                title.add(entry.getValue().toString());
                            } else if ("create_time".equals(entry.getKey())) {
                                create_time.add(entry.getValue().toString());
                            } else if ("image".equals(entry.getKey())) {
                                image.add(entry.getValue().toString());
                            } else if ("url".equals(entry.getKey())) {
                                url.add(entry.getValue().toString());
                            }

                        }
                        // Rewritten after each item, so after the loop the map carries the values
                        // of all items joined.
                        newsContent.put("mId", StringUtil.join(id, ","));
                        LogInfo.log("mId" + id.get(0));
                        newsContent.put("mTitle", StringUtil.join(title, ","));
                        newsContent.put("mCreate_time", StringUtil.join(create_time, ","));
                        newsContent.put("mImage", StringUtil.join(image, ","));
                        newsContent.put("mUrl",StringUtil.join(url,","));
                    }

                }
                newsContent.put("isSuccess", isSuccess + "");
                newsContent.put("size", size + "");
                // set replaces index 0 instead of appending, so newsCount keeps exactly one entry,
                // unlike the coupon and common-question services.
                newsCount.set(0, newsContent);


            }

            @Override
            public void onError(Exception e) {
                // Errors only mark the map, which is already in newsCount at index 0.
                isSuccess = 0;
                error = "错误";
                newsContent.put("isSuccess", isSuccess + "");
                newsContent.put("error1", error + "");
            }

            @Override
            public void onFinish(List<Map<String, String>> response) {
                // Passes the single-entry list to the caller; the response argument is not used.
                mainData.onFinish(newsCount);

            }
        });

    }
}
