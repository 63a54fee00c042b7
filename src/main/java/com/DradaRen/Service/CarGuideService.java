/*
 * Fetches one car's details and delivers them to a HttpCallbackDataListener as a list of string
 * maps. isCarsService creates a fresh CarGuide, result map and list, adds the map with the current
 * isSuccess, then sends the request. onSuccess reparses the "rs" object and copies known keys into
 * the CarGuide. After each key it rewrites all eight m-prefixed entries from the CarGuide and adds
 * the map to the list again. onFinish hands the list to the listener.
 */
package com.DradaRen.Service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.DradaRen.Entity.CarGuide;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.Utils.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarGuideService extends Activity {

    /**
     * Gathers the fields of the one car being parsed.
     */
    private CarGuide carGuide;
    private Map<String, String> carsContent;
    private List<Map<String, String>> carsCount;
    /**
     * Not reset per call; it becomes 1 as soon as "rs" yields any entry.
     */
    int isSuccess = 0;
    private String error;
    public void isCarsService(final String address,final HttpCallbackDataListener mainData,Context context){
        carGuide = new CarGuide();
        carsContent = new HashMap<>();
        carsCount = new ArrayList<>();
        carsContent.put("isSuccess", isSuccess+"");
        carsCount.add(carsContent);
        HttpUtil.sendHttpRequest(context,address, new HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("TAG","成功");
                //总集合的JSON
                JSONObject object = JSON.parseObject(response);
                //获取rs
                Object rs = object.get("rs");
                // "rs" is a single object, not a list; an empty object leaves isSuccess as it was
                // and adds nothing more to the list.
                Map<String, Object> list = JSON.parseObject("" + rs, new TypeReference<Map<String, Object>>(){});
                //遍历列表
                for (Map.Entry<String,Object> entry : list.entrySet()){
                    // Any entry, known key or not, marks success.
                    isSuccess = 1;
                    if("id".equals(entry.getKey())){
                        carGuide.setId(entry.getValue().toString());
                    }else if("name".equals(entry.getKey())){
                        carGuide.setName(entry.getValue().toString());
                    }else if("descript".equals(entry.getKey())){
                        carGuide.setDescript(entry.getValue().toString());
                    }else if("configure".equals(entry.getKey())) {
                        carGuide.setConfigure(entry.getValue().toString());
                    }else if("thumb".equals(entry.getKey())) {
                        carGuide.setThumb(entry.getValue().toString());
                    }else if("list_img".equals(entry.getKey())) {
                        carGuide.setList_img(entry.getValue().toString());
                    }else if("default_price".equals(entry.getKey())) {
                        carGuide.setDefault_price(entry.getValue().toString());
                    }else if("goods_price".equals(entry.getKey())) {
                        carGuide.setGoods_price(entry.getValue().toString());
                    }
                    // Runs after every key, so the same map is added once per key; an "rs" with 8
                    // keys leaves 9 references to it in the list, counting the first.
                    carsContent.put("mId", carGuide.getId());
                    carsContent.put("mName", carGuide.getName());
                    carsContent.put("mDescript", carGuide.getDescript());
                    carsContent.put("mConfigure", carGuide.getConfigure());
                    carsContent.put("mThumb", carGuide.getThumb());
                    carsContent.put("mList_img", carGuide.getList_img());
                    carsContent.put("mDefault_price", carGuide.getDefault_price());
                    carsContent.put("mGoods_price", carGuide.getGoods_price());
                    carsContent.put("isSuccess", isSuccess + "");
                    carsCount.add(carsContent);
                }
            }
            @Override
            public void onError(Exception e) {
                error = "错误";
                // The map keeps isSuccess as it stood and gains an "error1" key; it is not added
                // again, since it is already in the list from the start.
                carsContent.put("isSuccess", isSuccess + "");
                carsContent.put("error1", error + "");
            }
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // Delivers the list whatever the outcome; the data argument is not used.
                mainData.onFinish(carsCount);
            }
        });
    }
}
