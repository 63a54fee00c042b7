/*
 * Shows a Baidu map of the chosen city with a marker for each shop, and opens a shop's details on
 * request. On resume, while the shared Flag is set, a background thread geocodes the city name,
 * centres the map there and then fetches the shop list. Success parses that list and handler draws
 * the markers. Tapping a marker records its index and shop fields and shows the bottom bar, whose
 * click runs getDetails to start StoreInfoActivity. handler3 then clears the map and sets the flag
 * so the next resume reloads everything, while the location client separately moves the map to the
 * device when it is inside the chosen city.
 */
package com.DradaRen.Activity.Fragment.Map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Activity.StoreCheck.StoreInfoActivity;
import com.DradaRen.Entity.CityLanLng;
import com.DradaRen.Entity.EndNode;
import com.DradaRen.Entity.Flag;
import com.DradaRen.Entity.StartNode;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.DialogPrompt;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragment extends Fragment{
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	/**
	 * Registered with the location client in initView, so it receives every fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;
	
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
	
	private Marker mMarkerA;
	private Marker mMarkerB;
	private List<String> mListPoint;//存放店铺经纬度
	private List<String> mListId;//存放店铺的ID
	private List<String> mListTitle;
	private List<Float> mListLng;//存放店铺的经度
	private List<Float> mListLat;//存放店铺的纬度
	private List<LatLng> mListLatLng;//存放店铺的经纬度
	private InfoWindow mInfoWindow;
	/**
	 * Shared singleton flag: true means the next onResume must geocode the city and reload the
	 * shops. onActivityCreated and handler3 set it, and the reload thread clears it.
	 */
	private Flag f = Flag.getInstance();
	/**
	 * A marker tap fills id and title, and getDetails overwrites them and the other fields from
	 * the server reply before they go into the bundle.
	 */
	private String id,title,point,address,score,phone,img;//存放详情页面所需信息
	/**
	 * Set from the tapped marker's stored coordinates, not from the detail reply.
	 */
	private double lat,lng;
	/**
	 * Bottom bar shown after a marker tap; clicking it runs getDetails.
	 */
	private LinearLayout diBuLay = null;
	/**
	 * Loading layer, made visible in initView and hidden once markers are drawn or the no-shop
	 * dialog appears.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Position of the last tapped marker in the parallel lists; getDetails reads it, so before any
	 * tap it is 0.
	 */
	int index = 0;
	/**
	 * Singleton holding the geocoded centre of the chosen city.
	 */
	CityLanLng cityLanLng = CityLanLng.getInstance();
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        return view;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first onResume after this will therefore load the map data.
		f.setFlag(true);//修改标识符
	}
	
	/**
	 * Runs on every onResume, so the click listener, views and a new LocationClient are set up
	 * again each time; onPause stops that client.
	 */
	private  void initView(View v){
		diBuLay = (LinearLayout) v.findViewById(R.id.diBuLay3);
		diBuLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDetails();
			}
		});
        mLinearLayout = (LinearLayout) v.findViewById(R.id.ll);
        mLinearLayout.setVisibility(View.VISIBLE);
        mMapView = (MapView) v.findViewById(R.id.mapView3);
        mMapView.showZoomControls(false);// 不显示缩放
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        option.setIsNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        mLocClient.registerLocationListener(myListener);
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(5);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

	/**
	 * 获取店铺数据
	 */
	private void getShopData(){
		// The query city from MainActivity selects which shop list is requested.
		String  urlPath = UrlPath.UrlMap3(MainActivity.getQueryCity());//请求地址
		HttpUtil.sendHttpRequest(getActivity(), urlPath, new HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject ob = JSON.parseObject(response);//状态码和数据集
				// Any status other than "success" goes to handler2, which hides the loading layer
				// and shows the no-shop dialog.
				if (ob.get("status").equals("success")) {
					Success(ob.get("list"));//获取到数据
					// Installed only after a successful list, and it reads mListLatLng, which
					// handler fills from the parsed points.
					mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(final Marker marker) {
							Button button = new Button(getActivity());
	                        button.setTextSize(13);
	                        button.setBackgroundResource(R.drawable.popup);
							//遍历地址，获取到坐标
							 for (int i = 0; i < mListLatLng.size(); i++) {
								if(marker.getPosition().equals(mListLatLng.get(i))){
									index = i;
									//设置标题
									button.setText(mListTitle.get(i));
									button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									//获取详情页面所需信息
									 id = mListId.get(i);
									lat = mListLat.get(i);
									lng = mListLng.get(i);
									title = mListTitle.get(i);
									
									// The EndNode singleton receives this shop as the route
									// destination, with no address name.
									EndNode end = EndNode.getInstance();
					            	end.setAddressName(null);
					            	end.setLat(mListLat.get(i));
					            	end.setLng(mListLng.get(i));
					            	
					            	LatLng ll = marker.getPosition();
					            	// The window holds the title button and sits at the marker
					            	// with a vertical offset of -50.
					            	mInfoWindow = new InfoWindow(button, ll, -50);
					            	mBaiduMap.showInfoWindow(mInfoWindow);
								}
							}
							diBuLay.setVisibility(View.VISIBLE);
							// Returning true marks the click as handled.
							return true;
						}
					});
				}else{
					Message mes = new Message();
					mes.what=2;
					handler2.sendMessage(mes);
				}
			}

			@Override
			public void onFinish(List<Map<String, String>> data) {
				
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}
	
	/*
	 * 获取详情数据
	 */@SuppressWarnings("deprecation")
	public void getDetails(){
		// Requests details for the shop at the last tapped index.
		String  path = UrlPath.UrlShop(mListId.get(index));
		HttpUtil.sendHttpRequest(getActivity(), path, new HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject ob = JSON.parseObject(response);//状态码和数据集
				Object shopInfo = ob.get("shop_info");
				
				// shop_info is turned back into text and parsed as a map. Each key read below must
				// be present, because toString on a missing value throws a NullPointerException.
				Map<String, Object>  subMap = JSON.parseObject(shopInfo+"", new TypeReference<Map<String, Object>>(){});
				id = subMap.get("id").toString();
				title = subMap.get("title").toString();
		    	address = subMap.get("address").toString();
		    	phone = subMap.get("tel").toString();
		    	score =  subMap.get("score").toString();
		    	img =  subMap.get("image").toString();
		    	point =  subMap.get("point").toString();
		    	
				String FileName = "LoadApp";
				String key = "cityChoose";
				// Saves the current query city under "cityChoose" in the "LoadApp" preferences
				// before leaving for the detail screen.
				SharedUtil.saveData(getActivity(), FileName, key, MainActivity.getQueryCity());
				Intent intent = new Intent(getActivity(),StoreInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("title", title);
				bundle.putString("address", address);
				bundle.putString("phone", phone);
				bundle.putString("img", img);
				bundle.putString("score", score);
				// These coordinates come from the marker tap, not from the reply.
				bundle.putDouble("lng", lng);
				bundle.putDouble("lat", lat);
			    intent.putExtras(bundle); 
			    startActivity(intent);
			    
			    // After the detail screen is started, handler3 resets this map.
			    Message msg = new Message();
			    msg.what = 3;
			    handler3.sendMessage(msg);
			}

			@Override
			public void onFinish(List<Map<String, String>> data) {
				
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void Success(Object list){
		mListId = new ArrayList<String>();
		mListPoint = new ArrayList<String>();
		mListTitle = new ArrayList<String>();
		
		// The list object is serialized back to text and parsed as a list of maps.
		List<Map<String, Object>> lt = JSON.parseObject(list+"", new TypeReference<List<Map<String, Object>>>(){});

		for (Map<String, Object> mains : lt) {
			for (Map.Entry<String, Object> entry : mains.entrySet()) {
		            if ("id".equals(entry.getKey())) {
		            	mListId.add(entry.getValue().toString());
		            }else if("point".equals(entry.getKey())){
		            	mListPoint.add(entry.getValue().toString());
		            }else if("title".equals(entry.getKey())){
		            	mListTitle.add(entry.getValue().toString());
		            }
		        }
		}
		Message message = new Message();
		message.what=1;
		handler.sendMessage(message);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All three lists are replaced on every message, before the what value is checked.
			mListLng = new ArrayList<Float>();
			mListLat = new ArrayList<Float>();
			mListLatLng = new ArrayList<LatLng>();
			switch (msg.what) {
			case 1:
				for (int i = 0; i < mListPoint.size(); i++) {
					// Each point is "longitude,latitude"; for example "116.4,39.9" gives lng 116.4
					// and lat 39.9, both kept as Float. A point without a comma throws
					// ArrayIndexOutOfBoundsException.
					String[] strArr = mListPoint.get(i).split(",");
					mListLng.add(Float.valueOf(strArr[0]));
					mListLat.add(Float.valueOf(strArr[1]));
				}
				
				for (int i = 0; i < mListLng.size(); i++) {
					// LatLng takes latitude first, so the stored pair is swapped back here.
					LatLng point = new LatLng(mListLat.get(i), mListLng.get(i));
					mListLatLng.add(point);
				}
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.dingwei);
				//执行循环，绘制坐标标示物
				for (int i = 0; i < mListLatLng.size(); i++) {
					// Every shop gets the same icon, and the marker positions equal the LatLng
					// values the click listener compares against.
					OverlayOptions option = new MarkerOptions().position(mListLatLng.get(i)).icon(bitmap);
					mBaiduMap.addOverlay(option);
				}
				mLinearLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	//该地区没有店铺时的提示
	@SuppressLint("HandlerLeak")
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				mLinearLayout.setVisibility(View.GONE);
				// The dialog callback ignores the returned code.
				DialogPrompt.showDialogPrompt(getActivity(), "该地区没有体验店！",new DialogPrompt.OnPromptDialogListener() {
					
					@Override
					public void backPromptDialog(int code) {
						
					}
				});
			}
		}
	};
	
	//打开详情后清除地图上的信息窗口和标记
	@SuppressLint("HandlerLeak")
	Handler handler3 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				mBaiduMap.hideInfoWindow();
				diBuLay.setVisibility(View.GONE);
				// Removes every overlay, including the shop markers. Setting the flag makes the
				// next onResume geocode and fetch the shops again.
				mBaiduMap.clear();
				f.setFlag(true);
			}
		}
	};
	
	@Override
	public void onPause() {
		// Stopping here pairs with the new client started by initView on every resume.
		mLocClient.stop();
		mMapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		// getView returns the layout inflated in onCreateView.
		initView(getView());
		mMapView.onResume();
		if (f.getFlag()) {
        	new Thread(new Runnable() {
    			@Override
    			public void run() {
    				// Clearing the flag at the start means later resumes skip the reload until
    				// handler3 or onActivityCreated sets it again.
    				f.setFlag(false);
    				//获取到城市名字
        			String sUTF8XMLString = StringUtil.getUTF8XMLString(MainActivity.getQueryCityName());
        			String url_network = "http://maps.google.cn/maps/api/geocode/json?address="+sUTF8XMLString;
        			//进行请求
    				HttpUtil.sendHttpRequest(getActivity(), url_network, new HttpCallbackListener() {
    					@Override
    					public void onSuccess(String response) {
    						Map<String, Object> m1 = new HashMap<String, Object>();
    						Map<String, Object> m2 = new HashMap<String, Object>(); 
    						try {
    							//进行解码
								String uncode = URLDecoder.decode(response, "utf-8");
								JSONObject ob = JSON.parseObject(uncode);
								
								Object results = ob.get("results");
								List<Map<String, Object>> las = JSON.parseObject(results+"", new TypeReference<List<Map<String, Object>>>(){});
								// Each result with a geometry entry overwrites the stored centre,
								// so the last such result wins. With no results, CityLanLng keeps
								// its earlier values.
								for (Map<String, Object> la : las) {
									for (Map.Entry<String, Object> entry : la.entrySet()) {
										if ("geometry".equals(entry.getKey())) {
											m1 = JSON.parseObject(entry.getValue().toString(),new TypeReference<Map<String, Object>>(){});
											JSONObject ob2 = JSON.parseObject(m1.get("location").toString());
											m2 = JSON.parseObject(ob2+"",new TypeReference<Map<String, Object>>(){});
											
											cityLanLng.setLat(Double.valueOf(m2.get("lat").toString()));
											cityLanLng.setLng(Double.valueOf(m2.get("lng").toString()));
										}
									}
								}
								
								// Centres the map on the city at zoom 13 and only then requests
								// the shop list.
								LatLng cenpt = new LatLng(cityLanLng.getLat(),cityLanLng.getLng());
							    //定义地图状态
				                MapStatus mMapStatus = new MapStatus.Builder()
				                .target(cenpt)
				                .zoom(13)
				                .build();
				                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				                //改变地图状态
				                mBaiduMap.setMapStatus(mMapStatusUpdate);
				                if (m2.get("lng") != null) {
				                	cityLanLng.setLng(Double.valueOf(m2.get("lng").toString()));
				                }
				                getShopData();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
    					}
    					@Override
    					public void onFinish(List<Map<String, String>> data) {
    						
    					}
    					@Override
    					public void onError(Exception e) {
    					}
    				});
    			}
    		}).start();
        } 
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// 退出时销毁定位，关闭百度地图定位功能
        mLocClient.stop();
        // Turns off the location layer that initView enabled before the map view is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
		super.onDestroy();
	}
	
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive without a location or without a map view are dropped.
            if (location == null||mMapView == null){
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            
            // Only a fix inside the chosen city updates the location dot, stores the route origin
            // with its address in StartNode and animates the map to zoom 13. A fix anywhere else
            // leaves the map on the city centre.
            if (MainActivity.getQueryCityName().equals(location.getCity())) {
            	// 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                
                StartNode start = StartNode.getInstance();
                start.setAddressName(location.getAddrStr());
            	start.setLat(location.getLatitude());
            	start.setLng(location.getLongitude());
                
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(13f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
            
            isFirstLoc = false;
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

	
}
