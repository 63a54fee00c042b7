/*
 * Loads one user's profile from the given address and passes it to a HttpCallbackDataListener as a
 * string map inside a list. isUserService creates a fresh UserInfo and map and puts the map in
 * userCount before the request starts. On success, the known fields of the userinfo object are
 * copied into UserInfo and then into the map under m-prefixed keys. On a fail status, the server's
 * info text is stored under fail, and onFinish hands userCount to the caller. The map is the first
 * element of userCount, so whatever the callbacks put into it reaches the caller.
 */
package com.DradaRen.Service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.DradaRen.Entity.UserInfo;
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

public class UserInfoService extends Activity {
	/**
	 * A shared field that is not reset per call, so the initial isSuccess entry carries the
	 * outcome of the previous call on this instance.
	 */
	int isSuccess=0;
	  private Map<String,String> userContent;
	    private List<Map<String,String>> userCount;
	    private String error;
	    private UserInfo userInfo;
	    public void isUserService(final String address, final HttpCallbackDataListener mainData, Context context){
	        userInfo=new UserInfo();
	        userContent=new HashMap<String, String>();
	        userCount=new ArrayList<Map<String,String>>();
	        userContent.put("isSuccess", isSuccess+"");
	        userCount.add(userContent);
	        HttpUtil.sendHttpRequest(context, address, new HttpCallbackListener() {
	            @Override
	            public void onSuccess(String response) {
	            	Log.i("TAG", "成功");
	            	JSONObject object = JSON.parseObject(response);
	                Object status = object.get("status");
	                
	                if (status.toString().equals("fail")) {
	                	isSuccess = 0;
	                	userContent.put("fail", object.get("info") + "");
	                } else if(status.toString().equals("success")){
	                	isSuccess = 1;
	                    // The response is parsed a second time here to pull out userinfo, which is
	                    // then reparsed from its text as a key-value map.
	                    Object userinfo =  JSON.parseObject(response).get("userinfo");
	                    Map<String,Object> list = JSON.parseObject(""+userinfo,new TypeReference<Map<String,Object>>(){});
	                    // Only ten keys are copied; any other field in userinfo is ignored.
	                    for(Map.Entry<String, Object> entry:list.entrySet()){
	                        if("id".equals(entry.getKey())){
	                            userInfo.setId(entry.getValue().toString());
	                        }else if("email".equals(entry.getKey())){
	                            userInfo.setEmail(entry.getValue().toString());
	                        } else if ("true_name".equals(entry.getKey())){
	                            userInfo.setTrue_name(entry.getValue().toString());
	                        } else if ("sex".equals(entry.getKey())){
	                             userInfo.setSex(entry.getValue().toString());
	                        } else if ("mobile_phone".equals(entry.getKey())){
	                            userInfo.setMobile_phone(entry.getValue().toString());
	                        } else if ("username".equals(entry.getKey())){
	                        	userInfo.setUsername(entry.getValue().toString());
	                        } else if ("company".equals(entry.getKey())){
	                            userInfo.setCompany(entry.getValue().toString());
	                        } else if ("identity".equals(entry.getKey())){
	                            userInfo.setIdentity(entry.getValue().toString());
	                        } else if ("position".equals(entry.getKey())){
	                            userInfo.setPosition(entry.getValue().toString());
	                        } else if ("address".equals(entry.getKey())){
	                            userInfo.setAddress(entry.getValue().toString());
	                        } 
	                        // All ten keys are rewritten after every entry, so the map ends with
	                        // every field seen; a field absent from userinfo takes whatever the
	                        // UserInfo getter returns when it was never set.
	                        userContent.put("mId", userInfo.getId());
	                        userContent.put("mEmail", userInfo.getEmail());
	                        userContent.put("mTrue_name", userInfo.getTrue_name());
	                        userContent.put("mSex", userInfo.getSex());
	                        userContent.put("mMobile_phone", userInfo.getMobile_phone());
	                        userContent.put("mIdentity", userInfo.getIdentity());
	                        userContent.put("mCompany", userInfo.getCompany());
	                        userContent.put("mPosition", userInfo.getPosition());
	                        userContent.put("mAddress", userInfo.getAddress());
	                        userContent.put("mUsername", userInfo.getUsername());
	                    }
	                }else {
	               	// Any status other than fail or success is reported with a fixed message under
	               	// the same fail key that the fail branch uses.
	               	isSuccess = 0;
		    		userContent.put("fail", "获取出现未知错误");
	               }
	                userContent.put("isSuccess", isSuccess+"");
	                userCount.add(userContent);
	                Log.i("TAG", "isSuccess1:" + isSuccess);
	            }

	            @Override
	            public void onError(Exception e) {
	            	// Unlike onSuccess, this does not add the map again; the error entries still
	            	// reach the caller because the map is already the first element of userCount.
	            	isSuccess = 0;
	            	error="数据获取错误";
                    userContent.put("isSuccess",isSuccess+"");
                    userContent.put("error",error+"");
	            }

	            @Override
	            public void onFinish(List<Map<String, String>> data) {
	                mainData.onFinish(userCount);
	            }
	        });
	    }
}
