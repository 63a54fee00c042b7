/*
 * Fetches a page of stores from the given address and flattens it into one string map for a
 * HttpCallbackDataListener. isStoreService clears the per-call lists and registers storeContent in
 * storeCount before the request starts. The HttpUtil callbacks fill that same map: onSuccess
 * stores the total page count, comma-joined columns for each store field and the store count;
 * onError records a failure flag and error text; onFinish passes storeCount on. Because only one
 * map exists per call, each entry of storeCount refers to it and shows its final contents.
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

public class StoreCheckService extends Activity {
	/**
	 * Not reset per call, so the first isSuccess entry reflects the previous call on this
	 * instance.
	 */
	int isSuccess=0;
	private String error;
	private Map<String, String> storeContent;
	private List<Map<String,String>> storeCount;
	private int size;
    private List<String> id;
    private List<String> title;
    private List<String> tel;
    private List<String> address1;
    private List<String> headquarters;
    private List<String> score;
    private List<String> image;
    private List<String> mLng;
    private List<String> mLat;
	public void isStoreService(final String address, final HttpCallbackDataListener mainData,Context context){
		size=0;
		storeContent=new HashMap<String, String>();
		id=new ArrayList<String>();
		title=new ArrayList<String>();
		tel=new ArrayList<String>();
		address1=new ArrayList<String>();
		headquarters=new ArrayList<String>();
		score=new ArrayList<String>();
		image=new ArrayList<String>();
		mLat=new ArrayList<String>();
		mLng=new ArrayList<String>();
		storeCount=new ArrayList<Map<String,String>>();
		storeContent.put("isSuccess", isSuccess+"");
		storeCount.add(storeContent);
		HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				LogInfo.log("成功");
				LogInfo.log("address："+address);
					JSONObject object = JSON.parseObject(response);
					Object status = object.get("status");
					if (status.equals("N")) {
						isSuccess = 0;
						storeContent.put("info", "该地区没有门店");
					} else if (status.equals("fail")) {
						isSuccess = 0;
						Object info = object.get("info");
						storeContent.put("info", info.toString());
					} else if (status.equals("success")) {
						// Success is set before the list is parsed, so a success response with an
						// empty list still reports 1, with size 0 and no m-prefixed keys.
						isSuccess = 1;
						Object total_page = object.get("total_page");
						storeContent.put("page", total_page.toString());
						Object list =object.get("list");
						List<Map<String,Object>> list1=JSON.parseObject(""+list,new TypeReference<List<Map<String,Object>>>(){});
						for(Map<String,Object> mains:list1){
							size++;
							for(Map.Entry<String, Object> entry:mains.entrySet()){
								if("id".equals(entry.getKey())){
									id.add(entry.getValue().toString());
								}else if("title".equals(entry.getKey())){
									title.add(entry.getValue().toString());
								}else if("tel".equals(entry.getKey())){
									tel.add(entry.getValue().toString());
								}else if("address".equals(entry.getKey())){
									address1.add(entry.getValue().toString());
								}else if("headquarters".equals(entry.getKey())){
									headquarters.add(entry.getValue().toString());
								}else if("score".equals(entry.getKey())){
									score.add(entry.getValue().toString());
								}else if("image".equals(entry.getKey())){
									image.add(entry.getValue().toString());
								}else if("point".equals(entry.getKey())){
									// point is "lng,lat"
									String[] str;
									String str1=entry.getValue().toString();
									// A point of 120.5,30.2 gives 120.5 to mLng and 30.2 to mLat;
									// any parts after the second are dropped.
									str=str1.split(",");
							    	mLng.add(str[0]);
							    	mLat.add(str[1]);
								}
							}
							// Rejoined after each store, so the final values cover every store;
							// the columns align by index only if each store has every key, point
							// included.
							storeContent.put("mId", StringUtil.join(id, ","));
							storeContent.put("mTitle", StringUtil.join(title, ","));
							storeContent.put("mTel", StringUtil.join(tel, ","));
							storeContent.put("mAddress", StringUtil.join(address1, ","));
							storeContent.put("mHeadquarters", StringUtil.join(headquarters, ","));
							storeContent.put("mScore", StringUtil.join(score, ","));
							storeContent.put("mImage", StringUtil.join(image, ","));
							storeContent.put("mLng", StringUtil.join(mLng, ","));
							storeContent.put("mLat", StringUtil.join(mLat, ","));
						}	
					}
					LogInfo.log("isSuccess:"+isSuccess);
					// size counts the store objects in list, and stays 0 for the N and fail
					// statuses and for any other status.
					storeContent.put("size",size+"");
					storeContent.put("isSuccess",isSuccess+"");
					storeCount.add(storeContent);
			}
			
			@Override
			public void onError(Exception e) {
				isSuccess = 0;
				error="错误";
				storeContent.put("isSuccess",isSuccess+"");
				storeContent.put("error",error+"");
				// The map is already the first element of storeCount, so the puts above are
				// visible there even before this add.
				storeCount.add(storeContent);
			}

			@Override
			public void onFinish(List<Map<String, String>> data) {
				mainData.onFinish(storeCount);
			}
		});
	}
}
