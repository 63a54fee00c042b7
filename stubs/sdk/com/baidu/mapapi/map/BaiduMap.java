// Stand-in for Baidu's BaiduMap: the real Baidu map renderer does not run on the JVM here.
// Keeps the map state; each marker is a small clickable child view of the MapView, the open info window is the
// InfoWindow's own view. Callers may come from any thread: views are only touched on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<View> mMarkerViews = new ArrayList<View>(); // 仅在主线程使用
    private View mInfoWindowView;                                   // 仅在主线程使用
    private volatile OnMarkerClickListener mMarkerClickListener;
    private volatile int mMapType;
    private volatile boolean mMyLocationEnabled;
    private volatile MyLocationData mMyLocationData;
    private volatile MapStatus mMapStatus;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mapStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position);
        final int icon = markerOptions.icon == null ? 0 : markerOptions.icon.resourceId;
        mMainHandler.post(() -> {
            ImageView view = new ImageView(mMapView.getContext());
            if (icon != 0) {
                view.setImageResource(icon);
            }
            view.setOnClickListener(v -> {
                OnMarkerClickListener listener = mMarkerClickListener;
                if (listener != null) {
                    listener.onMarkerClick(marker);
                }
            });
            mMarkerViews.add(view);
            mMapView.addView(view);
        });
        return marker;
    }

    public void clear() {
        mMainHandler.post(() -> {
            for (View view : mMarkerViews) {
                mMapView.removeView(view);
            }
            mMarkerViews.clear();
            removeInfoWindow();
        });
    }

    public void showInfoWindow(final InfoWindow infoWindow) {
        mMainHandler.post(() -> {
            removeInfoWindow();
            mInfoWindowView = infoWindow.view;
            mMapView.addView(mInfoWindowView);
        });
    }

    public void hideInfoWindow() {
        mMainHandler.post(this::removeInfoWindow);
    }

    private void removeInfoWindow() {
        if (mInfoWindowView != null) {
            mMapView.removeView(mInfoWindowView);
            mInfoWindowView = null;
        }
    }
}
