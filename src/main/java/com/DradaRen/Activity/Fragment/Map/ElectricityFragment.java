/*
 * Shows charging stations for the city chosen in MainActivity on a Baidu map inside a support
 * Fragment. Each onResume rebuilds the map and location client and, while the shared Flag is set,
 * geocodes the city name on a worker thread, centres the map there and then posts the city to the
 * server. The station list is split into parallel lists, turned into markers by a Handler, and a
 * marker tap fills the EndNode singleton, shows a popup and arms the bottom bar, which fetches
 * that station's details and opens ElectricityMessageActivity. Location fixes inside the chosen
 * city update the StartNode singleton and recentre the map.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.DradaRen.Activity.MAP.ElectricityMessageActivity;
import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Application.MyApplication;
import com.DradaRen.Entity.CityLanLng;
import com.DradaRen.Entity.EndNode;
import com.DradaRen.Entity.Flag;
import com.DradaRen.Entity.StartNode;
import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.DialogPrompt;
import com.DradaRen.Ui.DialogPrompt.OnPromptDialogListener;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("HandlerLeak")
public class ElectricityFragment extends Fragment {

    // 标准类
    private Flag f = Flag.getInstance();
    // 声明变量
    private MapView mMapView;                                           // 地图视图
    /**
     * Reassigned by initView on every onResume, so listeners and overlays set earlier belong to
     * the same map only while the MapView is unchanged.
     */
    private BaiduMap mBaiduMap;                                         // 百度地图
    /**
     * Created once and registered with each new LocationClient that initView builds.
     */
    private MyLocationListenner myListener = new MyLocationListenner(); // 定位监听
    private LocationClient mLocClient;                                  // 定位客户对象
    private boolean isFirstLoc = true;                                  // 是否首次定位
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
    private InfoWindow mInfoWindow;
    private String queryCity;
    // 地址变量
    private List<LatLng> mListLatLng;
    /**
     * mListLng, mListLat, mListStaCode, mListStaName and mListAddress are filled side by side from
     * each station record. A position means the same station in all of them only when every record
     * carries each of the five keys.
     */
    private List<Float> mListLng;
    private List<Float> mListLat;
    private BitmapDescriptor mCurrentMarker;
    private List<String> mListId = new ArrayList<>();
    private List<String> mListStaCode;
    private List<String> mListStaName;
    private List<String> mListAddress;
    private List<String> mListPoint = new ArrayList<>();
    private List<Map<String, Object>> mListInfo;
    /**
     * Process-wide singleton holding the geocoded centre of the chosen city.
     */
    CityLanLng cityLanLng = CityLanLng.getInstance();
    //控件
    private LinearLayout mLinearLayout;
    /**
     * Bottom bar shown after a marker tap; clicking it runs getData for the station at index.
     */
    private LinearLayout diBuLay = null;
    private View rootView = null;
    /**
     * Position of the last tapped marker in mListLatLng, later used by getData to pick the station
     * code.
     */
    private int index = 0;
    private int OrderTime_OK = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting the shared flag here lets the next onResume start the geocode and station load.
        f.setFlag(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Baidu SDK must be initialised before the layout holding the MapView is inflated.
        SDKInitializer.initialize(MyApplication.applicationContext); // 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        // 创建视图
        rootView = inflater.inflate(R.layout.fragment_electricity, container, false);
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        // 控件初始化
        mLinearLayout = (LinearLayout) v.findViewById(R.id.ll);
        // This layout acts as a loading cover and is hidden again by either handler once the
        // result is known.
        mLinearLayout.setVisibility(View.VISIBLE);
        // rootView is the view returned by onCreateView, so it is the same view as v when called
        // from onResume.
        diBuLay = (LinearLayout) rootView.findViewById(R.id.diBuLay);
        // 地图显示
        mMapView = (MapView) v.findViewById(R.id.mapView1);
        mMapView.showZoomControls(false); // 缩放控件
        mBaiduMap = mMapView.getMap();    // 地图初始化
        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);              // 开启定位
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        // A new client is made on each resume; onPause and onDestroy stop it.
        mLocClient = new LocationClient(getActivity());    // 创建定位对象
        mLocClient.registerLocationListener(myListener);   // 注册定位监听
        option.setOpenGps(true);                           // 打开gps
        option.setCoorType("bd09ll");                      // 设置坐标类型
        option.setScanSpan(5);                             // 设置定位请求间隔
        mLocClient.setLocOption(option);
        mLocClient.start();                                // 开启定位
    }

    /**
     * 取得充电桩数据
     */
    private void getRbElectricityData() {
        // The chosen city is posted to this endpoint, and the reply is expected to carry itemCount
        // and staList.
        String urlPath = UrlPath.UrlMap1;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("city", MainActivity.getQueryCity());
        XUtil.Post(urlPath, map, new CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The reply is parsed, turned back into text by string concatenation and parsed
                // again into a plain Map.
                JSONObject object = JSON.parseObject(response);
                String result = "" + object;
                Map<String, Object> m1 = JSON.parseObject(result, new TypeReference<Map<String, Object>>() {
                });
                Object staList = m1.get("staList");
                // An itemCount of "0" skips marker setup and sends message 2 so handler2 shows the
                // "no stations" dialog.
                if (m1.get("itemCount").toString().equals("0")) {
                    Message mes = new Message();
                    mes.what = 2;
                    // handler2 handles the message on the thread that created the fragment's
                    // fields.
                    handler2.sendMessage(mes);
                } else {
                    // 解析返回数据
                    Success(staList);
                    // 标记点击事件
                    mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            Button button = new Button(getActivity());
                            button.setBackgroundResource(R.drawable.popup);
                            button.setTextSize(13f);
                            // Every stored point is compared with the tapped marker's position; if
                            // two stations share a point, the later one wins because the loop does
                            // not stop.
                            for (int i = 0; i < mListLatLng.size(); i++) {
                                if (marker.getPosition().equals(mListLatLng.get(i))) {
                                    index = i;
                                    button.setText(mListStaName.get(i));
                                    button.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            mBaiduMap.hideInfoWindow();
                                        }
                                    });
                                    // The tapped station becomes the route destination held in the
                                    // EndNode singleton.
                                    EndNode end = EndNode.getInstance();
                                    end.setAddressName(mListAddress.get(i));
                                    end.setLat(mListLat.get(i));
                                    end.setLng(mListLng.get(i));
                                    LatLng ll = marker.getPosition();
                                    // The -50 y offset lifts the popup button above the marker
                                    // icon.
                                    mInfoWindow = new InfoWindow(button, ll, -50);
                                    mBaiduMap.showInfoWindow(mInfoWindow); // show InfoWindow
                                    diBuLay.setVisibility(View.VISIBLE);
                                    diBuLay.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            getData();
                                        }
                                    });
                                }
                            }
                            // Returning true marks the tap as handled by this listener.
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests the detail of the last tapped station and hands the raw reply to
     * ElectricityMessageActivity under the "message" extra.
     */
    public void getData() {
        // For example, after a tap on the third marker index is 2, so the code at position 2 of
        // mListStaCode builds the URL.
        String urlPath = UrlPath.UrlElectricity(mListStaCode.get(index));

        HttpUtil.sendHttpRequest(getActivity(), urlPath, new HttpCallbackListener() {

            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(getActivity(), ElectricityMessageActivity.class);
                intent.putExtra("message", response);
                startActivity(intent);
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
     * 成功取得充电桩数据,标记图标
     *
     * @param list
     */
    public void Success(Object list) {
        // 创建地址集合
        mListLng = new ArrayList<Float>();
        mListLat = new ArrayList<Float>();
        mListStaCode = new ArrayList<String>();
        mListStaName = new ArrayList<String>();
        mListAddress = new ArrayList<String>();
        // The staList object is turned back into JSON text so it can be parsed as a typed list of
        // maps.
        List<Map<String, Object>> lt = JSON.parseObject("" + list, new TypeReference<List<Map<String, Object>>>() {
        });
        // A record such as {"lng":116.40412,"lat":39.91,"staCode":"A1",...} appends 116.40412f to
        // mListLng and 39.91f to mListLat. At 116 degrees a float steps by about 0.0000076,
        // roughly a metre.
        for (Map<String, Object> mains : lt) {
            for (Entry<String, Object> entry : mains.entrySet()) {
                if ("lng".equals(entry.getKey())) {
                    mListLng.add(Float.valueOf(entry.getValue().toString()));
                } else if ("lat".equals(entry.getKey())) {
                    mListLat.add(Float.valueOf(entry.getValue().toString()));
                } else if ("staCode".equals(entry.getKey())) {
                    mListStaCode.add(entry.getValue().toString());
                } else if ("staName".equals(entry.getKey())) {
                    mListStaName.add(entry.getValue().toString());
                } else if ("staAddress".equals(entry.getKey())) {
                    mListAddress.add(entry.getValue().toString());
                }
            }
        }
        // Marker drawing is handed to the Handler rather than done inside the network callback.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The point list is reset on every message, before the what check.
            mListLatLng = new ArrayList<LatLng>();
            if (msg.what == 1) {
                // 标记点集合
                for (int i = 0; i < mListLng.size(); i++) {
                    // LatLng takes latitude first, so the lat list comes before the lng list here.
                    LatLng point = new LatLng(mListLat.get(i), mListLng.get(i));
                    mListLatLng.add(point);
                }
                // Every station marker uses the same icon.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
                OverlayOptions option;
                // 设置定位点
                for (int i = 0; i < mListLatLng.size(); i++) {
                    option = new MarkerOptions().position(mListLatLng.get(i)).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                }
                // Hides the loading cover once all markers are added.
                mLinearLayout.setVisibility(View.GONE);
            }
        }
    };
    Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                mLinearLayout.setVisibility(View.GONE);
                // The dialog callback is empty, so closing the prompt only dismisses it.
                DialogPrompt.showDialogPrompt(getActivity(), "该地区没有充电桩！", new OnPromptDialogListener() {

                    @Override
                    public void backPromptDialog(int i) {
                    }
                });
            }
        }
    };

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs for each fix the client reports.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())    // 精度圈
                    .direction(100)                    // 设定图标方向
                    .latitude(location.getLatitude())  // 纬度
                    .longitude(location.getLongitude()) // 经度
                    .build();

            // The fix is applied only when the reverse-geocoded city equals the chosen city name.
            // Otherwise the map stays on the geocoded city centre and StartNode is left as it was.
            if (MainActivity.getQueryCityName().equals(location.getCity())) {
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // The device position becomes the route origin held in the StartNode singleton.
                StartNode start = StartNode.getInstance();
                start.setAddressName(location.getAddrStr());
                start.setLat(location.getLatitude());
                start.setLng(location.getLongitude());
                // 设置显示范围大小
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 13 is one step closer than the zoom 12 used for the city centre.
                builder.target(ll).zoom(13.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            isFirstLoc = false;
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onPause() {
        // Stopping the client here pairs with the new client that initView starts on the next
        // resume.
        mLocClient.stop();
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // getView returns rootView, so the views and the new location client are bound to the
        // inflated layout on each resume.
        initView(getView());
        mMapView.onResume();
        // The geocode and station load run only while the shared flag is true.
        if (f.getFlag()) {
            // The network call runs on a new thread so it stays off the calling thread.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // The city name is encoded for use in the query string.
                    String str = StringUtil.getUTF8XMLString(MainActivity.getQueryCityName());
                    String url = "http://maps.google.cn/maps/api/geocode/json?address=" + str;
                    // 取得服务器内容
                    HttpUtil.sendHttpRequest(getActivity(), url, new HttpCallbackListener() {

                        @Override
                        public void onSuccess(final String response) {
                            Map<String, Object> m2 = new HashMap<>();
                            try {
                                // The reply is URL-decoded as UTF-8 before JSON parsing.
                                JSONObject object = JSON.parseObject(URLDecoder.decode(response, "utf-8"));
                                Object results = object.get("results");
                                List<Map<String, Object>> lt = JSON.parseObject("" + results,
                                        new TypeReference<List<Map<String, Object>>>() {
                                        });
                                // Each result with a geometry overwrites cityLanLng, so the last
                                // result sets the centre.
                                for (Map<String, Object> m : lt) {
                                    for (Entry<String, Object> entry : m.entrySet()) {
                                        if ("geometry".equals(entry.getKey())) {
                                            Map<String, Object> m1 = JSON.parseObject(entry.getValue().toString(),
                                                    new TypeReference<Map<String, Object>>() {
                                            });
                                            // geometry.location holds the lat and lng numbers read
                                            // below.
                                            JSONObject ob = JSON.parseObject(m1.get("location").toString());
                                            m2 = JSON.parseObject(ob + "", new TypeReference<Map<String, Object>>() {
                                            });
                                            cityLanLng.setLat(Double.valueOf(m2.get("lat").toString()));
                                            cityLanLng.setLng(Double.valueOf(m2.get("lng").toString()));
                                        }
                                    }
                                }
                                // With no results, the centre falls back to whatever cityLanLng
                                // held before.
                                LatLng cenpt = new LatLng(cityLanLng.getLat(), cityLanLng.getLng());
                                // 定义地图状态
                                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
                                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                // 改变地图状态
                                mBaiduMap.setMapStatus(mMapStatusUpdate);
                                if (m2.get("lng") != null) {
                                    cityLanLng.setLng(Double.valueOf(m2.get("lng").toString()));
                                }
                                // Stations are requested only after the geocode reply has been
                                // parsed, so the map is centred before markers appear.
                                getRbElectricityData();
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
        // Stopping the client before disabling the location layer and destroying the map keeps
        // fixes from reaching a destroyed view.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }


}
