/*
 * Fetches the common-question list from the given address through HttpUtil and hands it back to
 * the caller as a list of string maps. isCommonProblemService resets the per-call fields, puts one
 * result map into problemCount, and then starts the request. The anonymous callback fills that
 * same map from the JSON "list" array, and onFinish forwards problemCount to the caller's
 * listener. All callback state lives in fields of this instance, so a second call made before the
 * first callback runs replaces the fields that the first callback writes into.
 */
package com.DradaRen.Service;

import android.content.Context;
import android.util.Log;

import com.DradaRen.Entity.CompanyNews;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *常见问题
 */

public class CommonProblemService {
    CompanyNews companyNews = new CompanyNews();

    private int size;
    /**
     * Kept on the instance and not reset per call, so the value put into the map before the
     * request is whatever the previous response left, or 0 on the first call.
     */
    int isSuccess = 0;
    private Map<String, String> problemContent;
    private List<Map<String, String>> problemCount;
    private List<String> id, question, answers;
    private String error;

    public void isCommonProblemService(String address, final HttpCallbackDataListener mainData, final Context context) {
        size = 0;
        problemContent = new HashMap<String, String>();
        id = new ArrayList<String>();
        question = new ArrayList<String>();
        answers = new ArrayList<String>();
        problemCount = new ArrayList<Map<String, String>>();

        problemContent.put("isSuccess", isSuccess+"");

        // The map is added before the request, so index 0 of problemCount is the same object the
        // callbacks later fill, and a caller reads the final values through it.
        problemCount.add(problemContent);

        HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
            List<Map<String, Object>> list;

            @Override
            public void onSuccess(String response) {
                Log.i("TAG","成功");

                isSuccess = 1;
                JSONObject result = JSON.parseObject(response);
                Object listValue = result.get("list");
                // A response without a "list" key counts as a failure and is parsed as an empty
                // array, so the loop does nothing and size ends at 0.
                if (listValue == null) {
                    isSuccess = 0;
                    listValue = "[]";
                }
                // json 数组转list
                list = JSON
                        .parseObject("" + listValue,
                                new TypeReference<List<Map<String, Object>>>() {
                                });

                for (Map<String, Object> mains : list) {
                    size++;
                    for (Map.Entry<String, Object> entry : mains.entrySet()) {
                        problemContent.put("isSuccess", isSuccess+"");

                        if ("id".equals(entry.getKey())) {
                            id.add(entry.getValue().toString());
                        } else if ("question".equals(entry.getKey())) {
                            question.add(entry.getValue().toString());
                        } else if ("answers".equals(entry.getKey())) {
                            answers.add(entry.getValue().toString());
                        }

                    }
                    // The three lists keep growing across items, and these joined strings
                    // overwrite the previous ones after each item, so after the loop they cover
                    // all items. An item missing a key adds nothing to that list, which shifts the
                    // positions of later values.
                    problemContent.put("mId", StringUtil.join(id,","));
                    problemContent.put("mQuestion", StringUtil.join(question,","));
                    problemContent.put("mAnswers",StringUtil.join(answers,","));
                }
                problemContent.put("size", size+"");
                problemContent.put("isSuccess", isSuccess+"");

                // After a success the list holds this same map twice, at index 0 and 1.
                problemCount.add(problemContent);
            }

            @Override
            public void onError(Exception e) {
                error = "错误";
                problemContent.put("isSuccess", isSuccess+"");
                problemContent.put("error1", error+"");
            }

            @Override
            public void onFinish(List<Map<String, String>> response) {
                // Forwards the accumulated list and ignores the response argument.
                mainData.onFinish(problemCount);

            }
        });

    }
}
