/*
 * Drives the location screen with the Baidu map SDK. init sets up the map view, its gestures and a
 * location client, and also a reverse geocoder when the inherited needAddress flag is set. After
 * start, each fix arrives in onReceiveLocation, which moves the location marker and reports the
 * coordinates to the callback. The first fix also recentres the map and asks the geocoder for
 * nearby places, and onGetReverseGeoCodeResult turns that answer into Position objects. Calls must
 * come in the order init, start, then onDestroy, with onResume and onPause passed on to the map
 * view.
 */
package cc.velroro.hotapp.map;

import android.app.Activity;
import android.view.View;

import cc.velroro.hotapp.HotAppApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationPresenter extends LocationPresenter implements BDLocationListener,
        OnGetGeoCoderResultListener {
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private UiSettings uiSettings;

    private final String logTag = "BaiduMapSettings";
    private final MapView mapView;
    private HotAppApplication app;
    private final Activity activity;
    private GeoCoder geoCoder;

    /**
     * Cleared by the first fix, so recentring the map and the reverse geocode run once per
     * presenter. Later fixes only move the marker and notify the callback.
     */
    boolean firstFix = true;

    private final int zoomLevel = 19;

    public BaiduLocationPresenter(Activity activity, final MapView mapView) {
        this.activity = activity;
        app = (HotAppApplication) activity.getApplication();
        this.mapView = mapView;
    }

    @Override
    public void init() {
        initBaiduMap();
        initGeoCoder();
    }

    /**
     * 根据定位信息查询兴趣点，如果需要的话
     */
    private void initGeoCoder() {
        // When needAddress is false, geoCoder stays null. onReceiveLocation checks the same flag
        // before using it, and onDestroy checks it for null.
        if (needAddress) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
    }

    /**
     * 设置 地图参数
     */
    private void initBaiduMap() {
        baiduMap = mapView.getMap();
        MapStatus mapStatus = new MapStatus.Builder().zoom(zoomLevel).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(update);

        baiduMap.setMyLocationEnabled(true);

        // The client is created here, so init must run before start. start does nothing while
        // locationClient is still null.
        locationClient = new LocationClient(activity);

        locationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 每半小时自动更新位置
        option.setScanSpan(1000 * 60 * 30);
        option.setIsNeedAddress(true);
        option.setLocationMode(
                LocationClientOption.LocationMode.Battery_Saving);
        locationClient.setLocOption(option);
        initUiSettings();
    }

    /**
     * 设置地图UI
     */
    protected void initUiSettings() {
        uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setOverlookingGesturesEnabled(false);
            uiSettings.setCompassEnabled(true);
        }

        // getChildAt returns null when the map has fewer children, so a missing child throws a
        // NullPointerException here. The empty catch absorbs it and leaves the other views as they
        // are.
        try {
            // 隐藏地图的第二、第三个子视图
            View zoomView = mapView.getChildAt(1);
            zoomView.setVisibility(View.GONE);

            View zoomView2 = mapView.getChildAt(2);
            zoomView2.setVisibility(View.GONE);

        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void start() {
        // start begins the periodic updates, and the explicit request gets a first fix without
        // waiting out the 30-minute scan span.
        if (locationClient != null) {
            locationClient.start();
            // 主动定位一次
            locationClient.requestLocation();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || mapView == null) {
            return;
        }

        // The fix radius becomes the marker's accuracy. The direction set below is a constant, not
        // a value read from the fix.
        MyLocationData.Builder locBuilder = new MyLocationData.Builder();
        locBuilder.accuracy(location.getRadius());

        // 方向，顺时针0-360
        locBuilder.direction(100.0F);

        locBuilder.latitude(location.getLatitude()).longitude(location.getLongitude());

        MyLocationData myLocationData = locBuilder.build();
        // Updated on every fix, including the later periodic ones, so the marker follows the
        // device.
        baiduMap.setMyLocationData(myLocationData);

        if (firstFix) {
            firstFix = false;
            // Only the first fix recentres the camera, and the zoom stays at the level set in
            // initBaiduMap.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(location
                    .getLatitude(), location.getLongitude
                    ()));
            baiduMap.animateMapStatus(update);

            if (needAddress) {
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(new LatLng(location.getLatitude(), location.getLongitude()));
                // The answer arrives later in onGetReverseGeoCodeResult. geoCoder was created by
                // initGeoCoder under this same flag.
                geoCoder.reverseGeoCode(option);
            }
        }

        // Runs on every fix, after the first-fix work, so the callback receives each new
        // coordinate pair.
        if (callback != null) {
            this.callback.onPositionChanged(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onDestroy() {
        // Updates stop before the listener is unregistered and before the map view is destroyed.
        // The geocoder is released only when initGeoCoder created it.
        if (locationClient != null) {
            locationClient.stop();
            baiduMap.setMyLocationEnabled(false);
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 根据定位信息查兴趣点
     *
     * @param result
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed search or a null POI list reports an empty list, so the activity still hides
        // its progress bar.
        List<Position> list = new ArrayList<Position>();
        // Each POI becomes one Position with its address, name and coordinates, in the order the
        // search returned them.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {//获取成功
            List<PoiInfo> poiList = result.getPoiList();
            if (poiList != null) {
                for (int i = 0, size = poiList.size(); i < size; i++) {
                    Position position = new Position();
                    position.setAddress(poiList.get(i).address);
                    position.setName(poiList.get(i).name);
                    position.setLatitude(poiList.get(i).location.latitude);
                    position.setLongitude(poiList.get(i).location.longitude);
                    list.add(position);
                }
            }
        }
        if (callback != null) {
            // 101 is the same provider value that initLocation in GetLocationActivity uses to
            // choose this presenter.
            callback.onPositionsFound(list, 101);
        }
    }
}
