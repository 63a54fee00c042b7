/*
 * Shows the store's location on a Baidu map inside a tab fragment. initView inflates the layout,
 * initFindViewById takes the MapView from it and keeps its BaiduMap, and initData centers that map
 * at zoom 12 on coordinates read statically from StoreInfoActivity and adds a marker there.
 * initData depends on mBaiduMap having been set by initFindViewById.
 */
package com.DradaRen.Activity.Fragment.StoreTab;

import android.view.LayoutInflater;
import android.view.View;

import com.DradaRen.Activity.StoreCheck.StoreInfoActivity;
import com.DradaRen.R;
import com.DradaRen.Utils.BaseFragment;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 店铺地址
 */
public class StoreAddressFragment extends BaseFragment {

    View view;

    MapView mMapView;  //地图控件
    BaiduMap mBaiduMap;  //地图对象

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so no container layout params are applied; the same view is
        // stored in the field and handed back to the base class.
        view = inflater.inflate(R.layout.fragment_store_address, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        mMapView = (MapView) view.findViewById(R.id.addressMap);
        // Kept so initData can change the camera state and add overlays without looking the view
        // up again.
        mBaiduMap = mMapView.getMap();
    }

    /**
     * The center and the marker share one LatLng, so the marker sits in the middle of the first
     * view; each call to addOverlay adds a new marker rather than moving an existing one.
     */
    @Override
    public void initData() {
        //设置地图中心点
        LatLng cenpt = new LatLng(StoreInfoActivity.getLat(), StoreInfoActivity.getLng());

        //地图状态将要发生变化
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
        //定义MapStatusUpdate，设置地图状态改变
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //定义图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.dingwei);

        //定义Maker坐标点
        OverlayOptions option = new MarkerOptions()
                .position(cenpt)
                .icon(bitmap);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
