/*
 * Lets the user pick a point on an AMap 2D map and returns it to the hosting activity as the
 * "location" extra with RESULT_OK. The starting coordinate, phone number and address come in as
 * arguments, and a single address marker shows them in an info window. Tapping the map, or
 * choosing a place in SearchPoiFragment (request code 18), moves that marker and replaces the
 * picked coordinate. The fragment is also the map's location source: activate starts an
 * AMapLocationClient whose fixes draw an accuracy circle and an own-location marker. onPause stops
 * the client and clears locationFixed, so the first fix after the next activation redraws the
 * circle.
 */
package com.dorsario.client.android.ui.fragment.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.MarkerRotationListener;

public class PickCoordinateFragment extends BaseBackFragment implements
        AMapLocationListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, LocationSource {

    /**
     * Map taken from mMapView in init and fetched only once; every marker, circle and camera call
     * below goes through it, so it must be set before showCoordinateMarker or any location fix
     * runs.
     */
    AMap aMap = null;

    /**
     * Created in activate, then stopped, destroyed and set back to null in deactivate, so a
     * non-null value means location updates are running.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Listener the map hands to activate; onLocationChanged ignores every fix while it is null,
     * that is, after deactivate.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Marker for the picked point, added once in showCoordinateMarker and afterwards only moved,
     * shown or hidden.
     */
    private Marker addressMarker;
    /**
     * Own-location marker added on the first fix and kept for the fragment's life;
     * addLocationMarker will not add a second one.
     */
    private Marker myLocationMarker;

    /**
     * Started in init and onResume and stopped in onPause, where its marker is also cleared; it is
     * given myLocationMarker on each first fix.
     */
    private MarkerRotationListener locationTracker;
    private Circle accuracyCircle;
    /**
     * False until the first successful fix after an activation; it picks between drawing new map
     * objects and moving the existing ones.
     */
    private boolean locationFixed = false;
    /**
     * Alpha 180 of 255 keeps the outline clearly visible, while the fill below uses alpha 10 and
     * stays almost transparent.
     */
    private static final int strokeColor = Color.argb(180, 3, 145, 255);
    private static final int fillColor = Color.argb(10, 0, 0, 180);

    /**
     * Point returned by onDone; it stays null when no start point was passed and nothing has been
     * picked, and then the result extra is null.
     */
    private LatLng coordinate = null;
    private String phoneNum = null;
    private String addr = null;

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    private void log(String message) {
        Log.i("PickCoordinateFragment", message);
    }

    /**
     * Packs the arguments under the keys that initData reads back; any of the three may be null.
     */
    public static PickCoordinateFragment newInstance(LatLng coordinate, String
            phoneNum, String addr) {
        Bundle args = new Bundle();
        args.putParcelable("LatLng", coordinate);
        args.putString("phoneNum", phoneNum);
        args.putString("addr", addr);
        PickCoordinateFragment fragment = new PickCoordinateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ends the whole activity with the result rather than popping the fragment, so this picker
     * expects to be the content of its own activity.
     */
    @OnClick(R.id.tv_done)
    public void onDone() {
        Intent intent = new Intent();
        intent.putExtra("location", coordinate);
        _mActivity.setResult(Activity.RESULT_OK, intent);
        _mActivity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pick_coordinate);
        ButterKnife.bind(this, getContentView());
        // MapView needs each lifecycle call forwarded; onResume, onPause, onSaveInstanceState and
        // onDestroy below do the same.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();

        // getArguments is only set by newInstance; the reads pass null defaults, so a missing
        // phone number or address is simply treated as empty.
        Bundle args = getArguments();
        coordinate = args.getParcelable("LatLng");
        phoneNum = args.getString("phoneNum", null);
        addr = args.getString("addr", null);
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void initView() {
        super.initView();
        init();
    }

    /**
     * The null check keeps the map lookup and listener setup to one time even if init runs again;
     * the address marker is added on every call.
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            initMapListeners();
        }
        locationTracker = new MarkerRotationListener(mContext);
        if (null != locationTracker) {
            locationTracker.startListening();
        }

        showCoordinateMarker();
    }

    @Override
    public void initListener() {
        super.initListener();
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("onClick()");
                // 18 is the request code that onFragmentResult checks for.
                startForResult(SearchPoiFragment.newInstance(), 18);
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String id = marker.getId();

        if (null != addressMarker && id.equals(addressMarker.getId())) {
            marker.showInfoWindow();
        }

        return true; // 事件被处理，无需继续
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        log("onFragmentResult");
        // On RESULT_OK the chosen place becomes the pick: the stale info window is hidden, the
        // marker moves and the camera zooms to level 18 there; any other result code is only
        // logged.
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                coordinate = data.getParcelable("coordinate");
                addressMarker.hideInfoWindow();
                setMarkerPosition(coordinate);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate,
                        18f));
            } else {
                log("error");
            }

        }
    }

    @Override
    public void onDestroy() {
        // In the usual flow onPause has already run deactivate and nulled locationClient, so the
        // null check covers that case.
        super.onDestroy();
        mMapView.onDestroy();
        if (null != locationClient)
            locationClient.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (null != locationTracker) {
            locationTracker.startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != locationTracker) {
            locationTracker.stopListening();
            locationTracker.setMarker(null);
        }

        mMapView.onPause();
        // Stopping here and clearing locationFixed means the first fix after resuming draws a
        // fresh accuracy circle, while the existing own-location marker is reused.
        deactivate();
        locationFixed = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * The marker is added even without a coordinate, hidden, so later picks only reposition it.
     * Text depends on which values are non-empty: phone only gives title "电话：" and the number as
     * snippet; address only gives title "地址：" and the wrapped address; both put the phone in the
     * title and the wrapped "地址：" plus address in the snippet; neither adds no text. The info
     * window opens and the camera moves only when a coordinate exists.
     */
    private void showCoordinateMarker() {
        MarkerOptions mkOption = new MarkerOptions();
        if (null == coordinate) {
            mkOption.visible(false);
        } else {
            mkOption.position(coordinate).visible(true);
        }
        if (!AppUtils.isEmpty(phoneNum) && AppUtils.isEmpty(addr)) {
            mkOption.title("电话：").snippet(phoneNum);
        } else if (AppUtils.isEmpty(phoneNum) && !AppUtils.isEmpty(addr)) {
            String addrStr = wrapText(addr);
            mkOption.title("地址：").snippet(addrStr);
        } else if (!AppUtils.isEmpty(phoneNum) && !AppUtils.isEmpty(addr)) {
            mkOption.title("电话：" + phoneNum);
            String addrStr = wrapText("地址：" + addr);
            mkOption.snippet(addrStr);
        }
        addressMarker = aMap.addMarker(mkOption);
        if (null != coordinate) {
            addressMarker.showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate,
                    18f));
        }
    }

    /**
     * Makes the marker visible as well, because it starts hidden when no coordinate was passed in.
     */
    private void setMarkerPosition(LatLng coordinate) {
        addressMarker.setPosition(coordinate);
        addressMarker.setVisible(true);
    }

    /**
     * Registering this as the location source makes the map call activate and deactivate once
     * my-location is enabled.
     */
    private void initMapListeners() {
        aMap.setOnMapClickListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
    }

    // 每17个字符插入一个换行
    private String wrapText(String txt) {
        // Null or empty text is returned unchanged. For 40 characters the loop yields 17, newline,
        // 17, newline, 6; for 34 it yields 17, newline, 17 with no trailing newline, because a
        // newline is added only while characters remain.
        if (null == txt || 0 == txt.length())
            return txt;

        String text = "";
        int len = txt.length();
        int start = 0;
        int step = 17;
        while (true) {
            int end = start + step;
            if (end > len) {
                end = len;
            }
            text += txt.substring(start, end);

            if (end < len) {
                text += "\n";
            }

            if (end >= len)
                break;
            start = end;
        }

        return text;
    }

    @Override
    public void onMapClick(LatLng coordinate) {
        this.coordinate = coordinate;
        addressMarker.hideInfoWindow();
        setMarkerPosition(coordinate);
    }

    /**
     * 监听自定义定位小蓝点的位置发送改变时，回调函数
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location != null) {
            Log.e("amap", "onMyLocationChange 定位成功， lat: "
                    + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型
                int locationType = bundle.getInt("locationType");

                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: "
                        + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }

        } else {
            Log.e("amap", "定位失败");
        }
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LatLng coordinate = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                // First fix: draw the circle with the fix accuracy as radius, add the marker and
                // give it to the tracker; the camera jumps to the fix only when no pick exists, so
                // a given or chosen point stays in view.
                if (!locationFixed) { // 首次定位
                    locationFixed = true;
                    drawAccuracyCircle(coordinate, amapLocation.getAccuracy());
                    addLocationMarker(coordinate);
                    locationTracker.setMarker(myLocationMarker);

                    if (null == this.coordinate) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                                (coordinate, 18f));
                    }
                } else { // 重复定位
                    // Later fixes move the existing circle and marker instead of adding new ones.
                    accuracyCircle.setCenter(coordinate);
                    accuracyCircle.setRadius(amapLocation.getAccuracy());
                    myLocationMarker.setPosition(coordinate);
                }
            } else {
                // Non-zero error codes are logged and leave the circle and marker where they were.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is built only when none exists, so repeated activation while running keeps
        // the current client and only updates the listener.
        locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);

            // 设置为高精度定位模式
            locationOption
                    .setLocationMode(AMapLocationClientOption
                            .AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Destroying and nulling the client makes the next activate build and start a new one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private void drawAccuracyCircle(LatLng coordinate, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(fillColor);
        options.strokeColor(strokeColor);
        options.center(coordinate);
        options.radius(radius);

        // Removing the previous circle keeps a single accuracy circle on the map after a pause and
        // resume.
        if (null != accuracyCircle)
            accuracyCircle.remove();
        accuracyCircle = aMap.addCircle(options);
    }

    private void addLocationMarker(LatLng coordinate) {
        if (null != myLocationMarker)
            return;

        BitmapDescriptor drawable = BitmapDescriptorFactory.fromBitmap
                (BitmapFactory.decodeResource(getResources(),
                        R.drawable
                                .navi_map_gps_locked));

        MarkerOptions options = new MarkerOptions();
        options.icon(drawable);
        // Anchoring at 0.5, 0.5 centres the icon on the position instead of putting its bottom
        // edge there.
        options.anchor(0.5f, 0.5f);
        options.position(coordinate);
        myLocationMarker = aMap.addMarker(options);
        myLocationMarker.setTitle("mylocation");
    }
}
