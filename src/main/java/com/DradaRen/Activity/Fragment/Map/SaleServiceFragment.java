/*
 * Shows after-sales service points for the selected city on a Baidu map and tracks the user's own
 * position. Each onResume rebuilds the map and location client. When the shared Flag is true, it
 * geocodes the city name on a new thread, centres the map there, then requests the point list.
 * Success fills parallel id, point and title lists and posts message 1 to handler, which turns the
 * points into LatLng markers; a non-success status posts message 2 to handler2, which shows a
 * dialog. A marker click looks up the matching title for an info window and stores that point in
 * EndNode, while location updates fill StartNode.
 */
package com.DradaRen.Activity.Fragment.Map;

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
import com.DradaRen.Entity.CityLanLng;
import com.DradaRen.Entity.EndNode;
import com.DradaRen.Entity.Flag;
import com.DradaRen.Entity.StartNode;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.DialogPrompt;
import com.DradaRen.Utils.HttpUtil;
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

public class SaleServiceFragment extends Fragment{
	/**
	 * Shared Flag singleton: set true in onActivityCreated and read in onResume to decide whether
	 * to run the geocode-then-fetch chain.
	 */
	private Flag f = Flag.getInstance();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LinearLayout mLinearLayout;
	
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner(); 
	private boolean isFirstLoc = true;
	private BitmapDescriptor mCurrentMarker;
	
	/**
	 * Parallel lists in server order: Success fills the point, title and id lists, and handler
	 * rebuilds the LatLng, lat and lng lists from mListPoint, so index i is meant to name the same
	 * site in each.
	 */
	List<String> mListPoint;
	List<String> mListTitle;
	List<LatLng> mListLatLng;
	List<Float> mListLng;
	List<Float> mListLat;
	List<String> mListId;
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private InfoWindow mInfoWindow;
	
	/**
	 * Singleton that receives the geocoded city centre used to position the map.
	 */
	CityLanLng cityLanLng = CityLanLng.getInstance();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is found again through getView when initView runs
		// from onResume.
		final View view = inflater.inflate(R.layout.fragment_sale_service, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 更改全局变量为true
		f.setFlag(true);
	}
	
	/**
	 * 初始化视图
	 * 
	 * @param v
	 */
	private void initView(View v) {
		// Runs on every onResume, so each resume creates a new LocationClient and registers
		// myListener again; onPause stops the current client.
		mLinearLayout = (LinearLayout) v.findViewById(R.id.ll);
		// This layout stays visible until handler or handler2 hides it, after the point request
		// has been answered.
		mLinearLayout.setVisibility(View.VISIBLE);
		mMapView = (MapView) v.findViewById(R.id.mapView2);
		mMapView.showZoomControls(false);// 缩放控件
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		/**
		 * 实例化定位服务，LocationClient类必须在主线程中声明。需要Context类型的参数。
		 * Context需要时全进程有效的context，推荐用getApplicationConext获取全进程参数。
		 */
		LocationClientOption option = new LocationClientOption();
		// 可选，返回全部地址信息
		option.setAddrType("all");
		// 是否返回地址信息，默认为true
		option.setIsNeedAddress(true);
		/*
		 * 可选，默认false，设置是否使用gps
		 * true：当gps打开时生效，gps关闭时，依然会使用网络定位，详见定位常见问题；
		 * false：无论gps的开关状态如何，都不会使用gps定位
		 */
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		// Options only take effect at setLocOption, so setting GPS after registering the listener
		// changes nothing.
		option.setOpenGps(true);
		// 可选，设置返回定位结果坐标系，如百度经纬度坐标系bd09ll；如百度墨卡托坐标系bd09；如国测局经纬度坐标系gcj02；GPS经纬度wgs84，默认gcj02
		option.setCoorType("bd09ll");
		// 可选，设置发起定位请求的间隔，int类型，单位ms。如果设置为0，则代表单次定位，即仅定位一次，默认为0
		option.setScanSpan(5);
		mLocClient.setLocOption(option);
		// Started after the options are applied, so fixes arrive in bd09ll coordinates, the same
		// system the markers are placed in.
		mLocClient.start();
	}
	
	/**
	 * 维修网点信息
	 */
	private void getRbSaleServiceData(){
		String queryCity = MainActivity.getQueryCity();
		// The URL is built from the query city value kept by MainActivity.
		String urlPath = UrlPath.UrlMap2(queryCity);
		HttpUtil.sendHttpRequest(getActivity(), urlPath, new HttpCallbackListener() {
			
			@Override
			public void onSuccess(String response) {
				JSONObject parseObject = JSON.parseObject(response);
				System.out.println("状态"+parseObject.get("status"));
				if(parseObject.get("status").equals("success")){	
					// Success posts message 1, so mListLatLng is built later on the handler's
					// thread; the click listener reads the lists only when a marker is tapped.
					Success(parseObject.get("list"));
					mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							Button button = new Button(getActivity());
							button.setBackgroundResource(R.drawable.popup);
							button.setTextSize(13);
							// Markers were created from mListLatLng entries, so exact position
							// equality finds the site; if several entries match, each overwrites
							// the button text and the last one stays shown.
							for (int i = 0; i <mListPoint.size(); i++) {
								if(marker.getPosition().equals(mListLatLng.get(i))){
									button.setText(mListTitle.get(i));
									button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									// 获取坐标点
									EndNode end = EndNode.getInstance();
									// The tapped point becomes the destination stored in the
									// EndNode singleton, with no address name.
									end.setAddressName(null);
									end.setLat(mListLat.get(i));
									end.setLng(mListLng.get(i));
									// 经纬度
									LatLng ll = marker.getPosition();
									// The offset of -50 shifts the window from the marker's anchor
									// so it does not cover the icon.
									mInfoWindow = new InfoWindow(button, ll, -50);
									mBaiduMap.showInfoWindow(mInfoWindow);
								}
							}
							// Returning true marks the click as handled.
							return true;
						}
					});
				}else{
					// Message 2 makes handler2 hide the layout and show the dialog.
					Message mes = new Message();
					mes.what = 2;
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
	
	/**
	 * 处理维修网点列表数据
	 */
	public void Success(Object list){
		// New lists on each call, so a repeated fetch drops the earlier results.
		mListId = new ArrayList<String>();
		mListPoint = new ArrayList<String>();
		mListTitle = new ArrayList<String>();
		// The list object is turned back into text and reparsed as a list of maps.
		List<Map<String, Object>> lt = JSON.parseObject(list + "", new TypeReference<List<Map<String, Object>>>() {});
		for (Map<String, Object> mains : lt) {
			// A list only gains an entry when an item carries that key, so the lists stay aligned
			// only if every item has id, point and title.
			for (Map.Entry<String, Object> entry : mains.entrySet()) {
	            if("id".equals(entry.getKey())){
	            	this.mListId.add(entry.getValue().toString());
	            }else if("point".equals(entry.getKey())){
	            	this.mListPoint.add(entry.getValue().toString());
	            }else if("title".equals(entry.getKey())){
	            	this.mListTitle.add(entry.getValue().toString());
	            }
			}
		}
		// The Handler field belongs to the fragment, so the map work in handleMessage runs on the
		// thread that created the fragment.
		Message message = new Message();
		message.what=1;
		handler.sendMessage(message);
	}
	
	
	@Override
	public void onPause() {
		// Location stops before the map pauses, and initView starts it again on resume.
		mLocClient.stop();
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// getView is non-null here because onCreateView has already returned the inflated view.
		initView(getView());
		mMapView.onResume();
		if(f.getFlag()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 获取某市的经纬度
					String str = StringUtil.getUTF8XMLString(MainActivity.getQueryCityName());
					String url = "http://maps.google.cn/maps/api/geocode/json?address="+str;
					HttpUtil.sendHttpRequest(getActivity(), url, new HttpCallbackListener() {
						@Override
						public void onSuccess(String response) {
							Map<String, Object> m2 = new HashMap<String, Object>();
							try {
								// The response is URL-decoded before JSON parsing.
								String decoded = URLDecoder.decode(response, "utf-8");
								Object obj = JSON.parseObject(decoded).get("results");
								List<Map<String, Object>> lt = JSON.parseObject(obj + "",new TypeReference<List<Map<String, Object>>>() {});
								// Every result with a geometry overwrites cityLanLng, so with two
								// results the second one's lat and lng are kept.
								for (Map<String, Object> main : lt) {
									for (Map.Entry<String, Object> entry : main.entrySet()) {
										// 获取经纬度信息
										if("geometry".equals(entry.getKey())){
											Map<String, Object> m =JSON.parseObject(entry.getValue().toString()+"", new TypeReference<Map<String, Object>>() {});
											JSONObject ob = JSON.parseObject(m.get("location").toString());
											m2 = JSON.parseObject(ob+"",new TypeReference<Map<String, Object>>() {});
											cityLanLng.setLat(Double.valueOf(m2.get("lat").toString()));
											cityLanLng.setLng(Double.valueOf(m2.get("lng").toString()));
										}
									}
								}
								// 更改地图当前位置
								LatLng cenpt = new LatLng(cityLanLng.getLat(),cityLanLng.getLng());
								// Zoom 12 shows the whole city; a matching location fix later
								// animates to 13.
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(12).build());
								mBaiduMap.setMapStatus(mMapStatusUpdate);
								if(m2.get("lng") != null){
									cityLanLng.setLng(Double.valueOf(m2.get("lng").toString()));
								}
								// The point list is fetched only after the map has been centred.
								getRbSaleServiceData();
							} catch (UnsupportedEncodingException e) {
								// A decoding failure skips both centring and the point request.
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
	}
	
	Handler handler = new Handler(){
        @SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	// The derived lists are recreated for every message before the switch.
        	mListLatLng = new ArrayList<LatLng>();
        	mListLng = new ArrayList<Float>();
        	mListLat = new ArrayList<Float>();
        	switch (msg.what) {
            case 1:
            	// Each point is "lng,lat": "116.40,39.91" gives lng 116.40 and lat 39.91, and
            	// LatLng then takes them in the order lat, lng.
            	for(int i=0;i<mListPoint.size();i++){
        			String[] split = mListPoint.get(i).split(",");
        			mListLng.add(Float.valueOf(split[0]));
        			mListLat.add(Float.valueOf(split[1]));
        		}
            	 for (int i = 0; i<mListLng.size(); i++) {
            		 LatLng point = new LatLng(mListLat.get(i), mListLng.get(i));
            		 mListLatLng.add(point);
            	 }
            	 // One bitmap descriptor is shared by every marker added in this pass.
            	 BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
                 for (int i = 0; i < mListLatLng.size(); i++) {
                 	OverlayOptions option = new MarkerOptions().position(mListLatLng.get(i)).icon(bitmap);
     	    		mBaiduMap.addOverlay(option);
     	    	}
                 break;
        	}
        	// Runs for any message, so the layout is hidden even when what is not 1.
        	mLinearLayout.setVisibility(View.GONE);
   		}
	};
	
	Handler handler2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	switch (msg.what) {
            case 2:
            	mLinearLayout.setVisibility(View.GONE);
            	// 弹出对话框显示错误原因
        		DialogPrompt.showDialogPrompt(getActivity(),"该地区没有售后服务网点！", new DialogPrompt.OnPromptDialogListener() {
        			@Override
        			public void backPromptDialog(int code) {
        				
        			}
        		});
                 break;
        	}
   		}
	};
	
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Clearing mMapView makes the listener's null check drop location fixes that arrive after
		// destruction.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and fixes after onDestroy are ignored.
			if (location == null || mMapView == null){
				return;  
			}
			// The direction is fixed at 100, whatever heading the device has.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			// 判断当前所在城市是否服务城市
			String city = location.getCity();
			// Only fixes inside the selected city move the map or set the start point; a null city
			// fails this check.
			if(MainActivity.getQueryCityName().equals(city)){
				mBaiduMap.setMyLocationData(locData);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
		        // 保存起点坐标
                StartNode start = StartNode.getInstance();
                // The current address and coordinates become the origin in the StartNode
                // singleton.
                start.setAddressName(location.getAddrStr());
                start.setLat(location.getLatitude());
                start.setLng(location.getLongitude());
                
				MapStatus.Builder builder = new MapStatus.Builder();
				// Zoom 13 is one step closer than the city-wide view set after geocoding.
				builder.target(ll).zoom(13.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
			isFirstLoc = false;
		}
		/**
		 * POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
