/*
 * Shows a destination on an AMap 2D map, with an info window and a drop-in bounce. It also tracks
 * the user's position with a custom marker and an accuracy circle. The arguments carry the
 * destination, phone number and address. initView fetches the map once, registers this fragment as
 * location source and click listener, places the destination marker and starts a
 * MarkerRotationListener. Through the LocationSource contract the map calls activate, which starts
 * a high-accuracy AMapLocationClient whose fixes reach onLocationChanged. The first fix creates
 * the circle and marker and hands the marker to the rotation listener; later fixes move them.
 * onPause stops location and resets hasCentered, so the next fix builds the overlay again.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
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

public class MapFragment extends BaseBackFragment implements AMapLocationListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {

    /**
     * May be null. Together with phoneNum, it decides which title and snippet the destination
     * marker gets.
     */
    private String addr;
    private String phoneNum;

    @BindView(R.id.map)
    MapView mMapView;

    /**
     * Null until initView, which fetches it from mMapView only while it is still null, so setupMap
     * runs once per instance.
     */
    AMap aMap = null;

    //地图定位客户端
    private AMapLocationClient locationClient;

    //地图定位参数配置类
    private AMapLocationClientOption locationOption;

    //目的地
    private LatLng destination;

    //目的地的地址标记
    private Marker addressMarker;

    //地图定位变化时的监听器
    private OnLocationChangedListener locationChangedListener;

    //在地图上画的我的位置标记图标
    private Marker myLocationMarker;

    //标记旋转的定位变化监听器
    private MarkerRotationListener locationTracker;

    //是否已经定位到当前位置并显示
    private boolean hasCentered = false;

    //画圆圈时画的圆圈
    private Circle accuracyCircle;

    //圆圈的边框颜色
    private static final int strokeColor = Color.argb(180, 3, 145, 255);
    /**
     * An alpha of 10 out of 255 keeps the circle's fill nearly transparent, while the stroke above
     * uses 180.
     */
    private static final int fillColor = Color.argb(10, 0, 0, 180);


    public static MapFragment newInstance(LatLng latLng, String phoneNum, String addr) {
        Bundle args = new Bundle();
        args.putParcelable("latlng", latLng);
        args.putString("phoneNum", phoneNum);
        args.putString("addr", addr);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map);
        ButterKnife.bind(this, getContentView());

        // The MapView needs the fragment lifecycle passed on to it; onResume, onPause,
        // onSaveInstanceState and onDestroy below pass on the rest.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @Override
    public void initData() {
        super.initData();

        //接收参数
        Bundle args = getArguments();
        // Null when the caller passed no location; initView then skips the destination marker and
        // the camera move.
        destination = args.getParcelable("latlng");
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

        if (aMap == null) {
            aMap = mMapView.getMap();
            setupMap();
        }

        //初始化标记的旋转监听器，并开始监听
        locationTracker = new MarkerRotationListener(mContext);
        if(locationTracker != null) {
            locationTracker.startListening();
        }

        //如果有目的地，在地图上标记出来
        if(destination != null) {
            //显示需求或者资源的地址和标记
            addDestinationMarker();

            //移动地图到目的地
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(destination, 18);
            // Jumps, without animation, to zoom level 18 centred on the destination.
            aMap.moveCamera(update);

            addressMarker.showInfoWindow();
            // Must run after moveCamera, because bounceMarker converts positions through the map's
            // current projection.
            bounceMarker(addressMarker);
        }

        //当前位置和旋转的标记点在onLocationChanged方法中添加
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers are compared by id, so clicks on the user's own marker do nothing.
        if(addressMarker != null && marker.getId().equals(addressMarker.getId())) {
            marker.showInfoWindow();
        }

        // Returning true consumes every marker click, so the map's default marker-click handling
        // never runs.
        return true;
    }

    @Override
    public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
        // Tapping anywhere on the map closes the destination's info window.
        if (addressMarker != null) {
            addressMarker.hideInfoWindow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Already null here if onPause has run deactivate.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if(locationTracker != null) {
            locationTracker.startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(locationTracker != null) {
            locationTracker.stopListening();
            // Detaching the marker keeps the listener from moving it while paused.
            // onLocationChanged attaches it again on the first fix after hasCentered is reset.
            locationTracker.setMarker(null);
        }
        mMapView.onPause();

        //停止定位更新
        deactivate();
        //重置为false（未定位）状态
        hasCentered = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 显示需求或者资源的地址和标记
     */
    private void addDestinationMarker() {
        MarkerOptions markerOption = new MarkerOptions()
                .position(destination)
                .visible(true);
        // There are four cases: phone only, address only, both (phone in the title, labelled
        // address in the snippet), and neither, in which case the marker gets no title or snippet.
        if(!AppUtils.isEmpty(phoneNum) && AppUtils.isEmpty(addr)) {
            markerOption.title("电话：")
                    .snippet(phoneNum);//只显示电话
        } else if(AppUtils.isEmpty(phoneNum) && !AppUtils.isEmpty(addr)){
            String content = wrapText(addr);
            markerOption.title("地址：")
                    .snippet(content);//只显示地址
        } else if(!AppUtils.isEmpty(phoneNum) && !AppUtils.isEmpty(addr)) {
            markerOption.title("电话：" + phoneNum);
            markerOption.snippet(wrapText("地址：" + addr));//两个都显示：换行显示
        }
        addressMarker = aMap.addMarker(markerOption);
    }

    /**
     * 每句话断句成17个字一行
     */
    private String wrapText(String content) {
        // Null or empty input is returned unchanged.
        if(content == null || content.length() == 0) {
            return content;
        }
        String resultContent = "";
        int subLength = 17;
        int contentLength = content.length();
        int start = 0;
        int end = 0;
        // Example: a 40-character address becomes 17 characters, a line break, 17 more, a line
        // break and the last 6, with no break after the final piece.
        while(true) {
            end = start + subLength;
            if(end > contentLength) {
                end = contentLength;
            }
            resultContent = resultContent + content.substring(start, end);
            if(end < contentLength) {
                resultContent += "\n";
            }
            // Stops once a piece reaches the end of the string, so a length that is an exact
            // multiple of 17 gives no empty trailing line.
            if(end >= contentLength) {
                break;
            }
            start = end;
        }
        return resultContent;
    }

    /**
     * 定位所需的配置
     */
    private void setupMap() {
        // Registering as LocationSource makes the map call activate and deactivate; enabling
        // my-location two lines below is what prompts the map to activate it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 是否显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 是否可触发定位
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    /**
     * 地图数据变化后的回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null listener means deactivate has run, so fixes that arrive after it are ignored.
        if (locationChangedListener != null && location != null) {
            // An error code of 0 marks a valid fix; other codes are only logged.
            if (location != null && location.getErrorCode() == 0) {
                LatLng user = new LatLng(location.getLatitude(), location.getLongitude());

                // hasCentered is false on the first fix and on the first fix after each pause,
                // which builds the circle and marker; later fixes only move them.
                if (!hasCentered) {
                    hasCentered = true;
                    //加遮罩层
                    addAccuracyCircle(user, location.getAccuracy());
                    //添加自定义的标记
                    addMyLocationMarker(user);
                    //设置标记旋转监听器监听的标记
                    locationTracker.setMarker(myLocationMarker);

                } else {
                    //更新遮罩层
                    accuracyCircle.setCenter(user);
                    // The radius follows the reported accuracy in metres, so the circle shrinks as
                    // the fix improves.
                    accuracyCircle.setRadius(location.getAccuracy());
                    //更新自定义标记
                    myLocationMarker.setPosition(user);
                }
            } else {
                String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Animates the marker dropping onto its position. It starts 100 screen pixels above, computed
     * through the current projection, and a BounceInterpolator over about 1500 ms brings it down
     * with bounces.
     */
    public void bounceMarker(final Marker marker) {
        // A Handler created without a looper argument binds to the calling thread's looper, so
        // this must be called from a looper thread such as the UI thread used by initView.
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();

        final Projection proj = aMap.getProjection();
        final LatLng startPosition = marker.getPosition();
        Point startPoint = proj.toScreenLocation(startPosition);
        startPoint.offset(0, -100);
        final LatLng endPosition = proj.fromScreenLocation(startPoint);

        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation(elapsed / 1500);
                // At t = 0 the marker sits at endPosition, the raised point, and at t = 1 at
                // startPosition, its real location; t = 0.5 puts it at the midpoint.
                double lng = t * startPosition.longitude + (1 - t) * endPosition.longitude;
                double lat = t * startPosition.latitude + (1 - t) * endPosition.latitude;
                LatLng lngLat = new LatLng(lat, lng);
                marker.setPosition(lngLat);

                // Reschedules itself every 16 ms, about one frame, until the interpolated value
                // reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // A client is created only when none exists. deactivate sets it to null, so activating
        // after a pause builds a new one.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(mContext);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            // Fixes from this client go to onLocationChanged, which was registered as its listener
            // above.
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // The client is destroyed and not merely stopped, so a later activate has to create a
            // new one, which its null check does.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 给当前位置增加一个灰蓝色的圆圈遮罩层
     */
    private void addAccuracyCircle(LatLng latlng, double radius) {
        // Removes the previous circle so that at most one accuracy circle is on the map.
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(fillColor);
        options.strokeColor(strokeColor);
        options.center(latlng);
        options.radius(radius);

        accuracyCircle = aMap.addCircle(options);
    }

    /**
     * 给用户当前位置添加一个自定义标记
     */
    private void addMyLocationMarker(LatLng latLng) {
        // Creates the marker only once; later calls leave it where it is, and position updates
        // come from the else branch of onLocationChanged.
        if(myLocationMarker != null) {
            return;
        }
        BitmapDescriptor des = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.navi_map_gps_locked));
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        // Anchors the icon's centre, rather than its bottom edge, on the position.
        options.anchor(0.5f, 0.5f);
        options.position(latLng);

        myLocationMarker = aMap.addMarker(options);
        myLocationMarker.setTitle("我的位置");
    }
}
