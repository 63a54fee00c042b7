/*
 * Requests an order list from the given address and flattens it into one string map that is handed
 * to a HttpCallbackDataListener. isOrederServer resets the per-call lists and the map, then
 * registers the map in orderCount before the request starts. The HttpUtil callbacks fill that map:
 * onSuccess turns each order's fields into comma-joined strings, a count and a success flag;
 * onError records a flag and error text; onFinish hands orderCount to the caller. Every element of
 * orderCount is that one map, so each shows its final values.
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

public class OrderServer extends Activity {
	/**
	 * Kept across calls and not reset in isOrederServer, so the first isSuccess entry records the
	 * outcome of the previous call on this instance, or 0 on the first call.
	 */
	int isSuccess=0;
	private String error;
	private Map<String, String> orderContent;
	private List<Map<String,String>> orderCount;
	private int size;
	private List<String> id;
	private List<String> order_sn;
	private List<String> pay_status;
	private List<String> car_name;
	private List<String> real_amount;
	private List<String> accept_name;
	private List<String> create_time;
	public void isOrederServer(final String address, final HttpCallbackDataListener mainData,Context context){
		size=0;
		orderContent=new HashMap<String, String>();
		id=new ArrayList<String>();
		order_sn=new ArrayList<String>();
		pay_status=new ArrayList<String>();
		car_name=new ArrayList<String>();
		real_amount=new ArrayList<String>();
		accept_name=new ArrayList<String>();
		create_time=new ArrayList<String>();
		orderCount=new ArrayList<Map<String,String>>();
		orderContent.put("isSuccess", isSuccess+"");
		orderCount.add(orderContent);
		HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				LogInfo.log("成功");
				LogInfo.log("address："+address);
					JSONObject object=JSON.parseObject(response);
					Object status=object.get("status");
					if(status.equals("N")){
						isSuccess=0;
						orderContent.put("info","没有订单");
					}else if(status.equals("fail")){
						isSuccess=0;
						Object info=object.get("info");
						orderContent.put("info",info.toString());
					}else if(status.equals("success")){
						Object orderlist=object.get("orderlist");
						// An orderlist equal to the string N is treated as no orders, and only
						// other values are parsed as an array of order objects.
						if(orderlist.equals("N")){
							isSuccess=0;
							orderContent.put("info", "没有订单");
						}else{
							isSuccess=1;
							List<Map<String,Object>> list=JSON.parseObject(""+orderlist,new TypeReference<List<Map<String,Object>>>(){});
							for(Map<String,Object> mains:list){
								size++;
								// Each list grows only when its key appears, so the joined strings
								// line up by index only when every order carries every key.
								for(Map.Entry<String, Object> entry:mains.entrySet()){
									LogInfo.log("size:"+size);
									if("id".equals(entry.getKey())){
										id.add(entry.getValue().toString());
									}else if("order_sn".equals(entry.getKey())){
										order_sn.add(entry.getValue().toString());
									}else if("pay_status".equals(entry.getKey())){
										pay_status.add(entry.getValue().toString());
									}else if("car_name".equals(entry.getKey())){
										car_name.add(entry.getValue().toString());
									}else if("real_amount".equals(entry.getKey())){
										real_amount.add(entry.getValue().toString());
									}else if("accept_name".equals(entry.getKey())){
										accept_name.add(entry.getValue().toString());
									}else if("create_time".equals(entry.getKey())){
										create_time.add(StringUtil.getStrTime2(entry.getValue().toString()));
									}
								}	
								// Rejoined after each order, so after the loop each key holds all
								// orders; for ids 5 and 7, mId ends as 5,7.
								orderContent.put("mId", StringUtil.join(id, ","));
								orderContent.put("mOrder_sn", StringUtil.join(order_sn, ","));
								orderContent.put("mPay_status", StringUtil.join(pay_status, ","));
								orderContent.put("mCar_name", StringUtil.join(car_name, ","));
								orderContent.put("mReal_amount", StringUtil.join(real_amount, ","));
								orderContent.put("mAccept_name", StringUtil.join(accept_name, ","));
								orderContent.put("mCreate_time", StringUtil.join(create_time, ","));
							}

						}
					}
					LogInfo.log("isSuccess:"+isSuccess);
					// size is the number of order objects parsed, and stays 0 for the N, fail and
					// other statuses and for an orderlist of N.
					orderContent.put("size",size+"");
					LogInfo.log("size1111:"+size);
					orderContent.put("isSuccess",isSuccess+"");
					orderCount.add(orderContent);
			}
			
			@Override
			public void onError(Exception e) {
				isSuccess=0;
				error="错误";
				orderContent.put("isSuccess",isSuccess+"");
				orderContent.put("error",error+"");
				orderCount.add(orderContent);
			}

			@Override
			public void onFinish(List<Map<String, String>> data) {
				mainData.onFinish(orderCount);
			}
		});
	}
}
