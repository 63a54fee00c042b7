/*
 * Fetches a list of cars and delivers it to a HttpCallbackDataListener as a list of string maps.
 * isCarsService resets the per-field lists and one result map, adds that map to the list, then
 * sends the request. On "success", onSuccess walks each car, collects id, name, thumb and both
 * prices into parallel lists, and stores them as comma-joined strings. The success and error
 * callbacks each add the same map again. onFinish passes the list on.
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

public class CarListService extends Activity {

    private Map<String, String> carsContent;
    private List<Map<String, String>> carsCount;
    /**
     * Not reset in isCarsService, so the first "isSuccess" entry holds the previous call's value
     * until a callback overwrites it.
     */
    private int isSuccess = 0;
    private String error;
    /**
     * Number of cars parsed; written as "size" only on a success response.
     */
    private int size;
    /**
     * Parallel per-field lists; position i lines up across them only if every car has every key.
     */
    private List<String> id;
    private List<String> name;
    private List<String> thumb;
    private List<String> default_price;
    private List<String> goods_price;
    public void isCarsService(final String address, final HttpCallbackDataListener mainData, Context context){
        size =0;
        carsContent = new HashMap<>();
        id = new ArrayList<>();
        name = new ArrayList<>();
        thumb = new ArrayList<>();
        default_price = new ArrayList<>();
        goods_price = new ArrayList<>();
        carsCount = new ArrayList<>();
        // Preloads isSuccess so the map has that key before any callback runs.
        carsContent.put("isSuccess", isSuccess+"");
        carsCount.add(carsContent);
        HttpUtil.sendHttpRequest(context,address, new HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogInfo.log("成功");
                LogInfo.log("address："+address);
                JSONObject object = JSON.parseObject(response);
                //获取status看是否请求成功
                Object status = object.get("status");
               // Unlike the bill service, status is turned into text before comparing; "fail"
               // carries the server's info and "N" means no data.
               if (status.toString().equals("fail")){
                   isSuccess =0;
                   Object info = object.get("info");
                   // String concatenation makes a missing info value the text "null".
                   carsContent.put("info",""+info);
               }else if (status.toString().equals("N")){
                   isSuccess =0;
                   carsContent.put("info","没有数据");
               }else if (status.toString().equals("success")){

                   // Set before the list is walked, so an empty list still counts as success, with
                   // size 0.
                   isSuccess =1;
                   Object listValue = object.get("list");
                   // The list value is turned back into text and reparsed as a list of maps, one
                   // per car.
                   List<Map<String,Object>> list = JSON.parseObject(""+listValue,new TypeReference<List<Map<String,Object>>>(){});
                   for (Map<String,Object> mains : list){
                      size  = size +1;
                       for(Map.Entry<String,Object> entry : mains.entrySet()){
                           if("id".equals(entry.getKey())){
                               id.add(entry.getValue().toString());
                           }else if("name".equals(entry.getKey())){
                               name.add(entry.getValue().toString());
                           }else if("thumb".equals(entry.getKey())){
                               LogInfo.log("mId1"+entry.getValue().toString());
                               LogInfo.log("mId2"+ StringUtil.getString(entry.getValue().toString(),","));
                               // The thumb value passes through StringUtil.getString with ','
                               // first; mThumb keeps one entry per car only if that result has no
                               // comma.
                               thumb.add(StringUtil.getString(entry.getValue().toString(),","));
                           }else if("default_price".equals(entry.getKey())){
                               default_price.add(entry.getValue().toString());
                           }else if("goods_price".equals(entry.getKey())){
                               goods_price.add(entry.getValue().toString());
                           }
                       }
                       // Rewritten after every car, so after the loop each joined string covers
                       // all cars.
                       carsContent.put("mId",StringUtil.join(id,","));
                       LogInfo.log("mId"+id.get(0));
                       carsContent.put("mName",StringUtil.join(name,","));
                       carsContent.put("mThumb",StringUtil.join(thumb,","));
                       carsContent.put("mDefault_price",StringUtil.join(default_price,","));
                       carsContent.put("mGoods_price",StringUtil.join(goods_price,","));
                   }
                   // Only a success response gets a "size" key; "fail" and "N" leave it absent.
                   carsContent.put("size",size+"");
               }
                // Runs for every status, including unknown ones, adding the same map to the list a
                // second time.
                carsContent.put("isSuccess", isSuccess + "");
                carsCount.add(carsContent);
            }
            @Override
            public void onError(Exception e) {
                // An error sets isSuccess to 0, adds an "error" key, and adds the map again.
                isSuccess =0;
                error="错误";
                carsContent.put("isSuccess", isSuccess + "");
                carsContent.put("error", error+"");
                carsCount.add(carsContent);
            }
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // Delivers the list whatever the outcome; the data argument is not used.
                mainData.onFinish(carsCount);
            }
        });
    }
}
