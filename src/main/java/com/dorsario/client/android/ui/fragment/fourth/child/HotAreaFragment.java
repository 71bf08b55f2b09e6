/*
 * Shows one hot area on an AMap 2D map. The area given to newInstance is stored in the arguments
 * and read back in initData. initView then centres the camera on it, at a zoom chosen from its
 * radius, and draws a translucent circle of that radius. The fragment is also the map's
 * LocationSource: once the my-location layer is enabled, the map calls activate, which starts a
 * high-accuracy location client. Each fix comes back to onLocationChanged and moves a single
 * custom marker, and that marker is handed to a MarkerRotationListener that is stopped and
 * detached in onPause. Each lifecycle call is forwarded to the MapView so it tracks the fragment's
 * state.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.dorsario.client.android.entity.HotAreaDetail;
import com.dorsario.client.android.util.MarkerRotationListener;

public class HotAreaFragment extends BaseBackFragment implements AMapLocationListener, LocationSource {

    /**
     * Nearly opaque blue outline (alpha 250 of 255) for the area circle.
     */
    private static final int strokeColor = Color.argb(250, 3, 145, 255);
    /**
     * Fill alpha is only 20 of 255, so the map stays readable inside the circle.
     */
    private static final int fillColor = Color.argb(20, 0, 0, 180);

    AMap aMap;
    @BindView(R.id.map)
    MapView mMapView;

    /**
     * True once a successful fix has placed the marker and attached it to locationHelper; onPause
     * resets it so the next fix attaches the marker again after the helper was cleared.
     */
    private boolean located = false;
    /**
     * Created in activate, then stopped, destroyed and nulled in deactivate, so a non-null value
     * means updates are running.
     */
    private AMapLocationClient locationClient;
    /**
     * Callback the map hands over in activate; onLocationChanged ignores fixes while this is null,
     * as it is after deactivate.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClientOption locationOption;
    private HotAreaDetail areaDetail;
    /**
     * Created once by addLocationMarker and afterwards only moved, so it survives pause and
     * resume.
     */
    private Marker locationMarker;
    private Circle areaCircle;
    private MarkerRotationListener locationHelper;

    public HotAreaFragment() {
        aMap = null;
    }

    public static HotAreaFragment newInstance(HotAreaDetail detail) {

        Bundle args = new Bundle();
        // The key "area" must match the one read back in initData.
        args.putSerializable("area", detail);

        HotAreaFragment fragment = new HotAreaFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_map);
        // Binding must follow setContentView so that mMapView exists before the saved state is
        // forwarded to it.
        ButterKnife.bind(this,getContentView());

        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();

        // If the argument is absent this stays null, and initView then skips both the camera move
        // and the circle.
        areaDetail = (HotAreaDetail) getArguments().getSerializable("area");
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void initView() {
        super.initView();

        // The map and the location source are set up only on the first initView of this instance.
        if(aMap == null) {
            aMap = mMapView.getMap();
            enableMyLocation();
        }

        // 开始监听
        locationHelper = new MarkerRotationListener(this.mContext);
        if(locationHelper != null)
            locationHelper.startListening();

        // 设置中心点
        if(areaDetail != null) {
            LatLng latLng = new LatLng(areaDetail.getLat(), areaDetail.getLng());
            // For example, a radius of 3000 is above 2000 and at most 5000, so the zoom is 13.
            int zoomLevel = getZoomLevel(areaDetail.getRadius());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));

            areaCircle = aMap.addCircle(new CircleOptions()
                    .center(new LatLng(areaDetail.getLat(), areaDetail.getLng()))
                    .radius(areaDetail.getRadius())
                    .fillColor(fillColor)
                    .strokeColor(strokeColor)
                    .strokeWidth(1));
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        if(locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        if(locationHelper != null) {
            locationHelper.startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 停止监听，释放资源
        if(locationHelper != null) {
            locationHelper.stopListening();
            // Detaching the marker while paused means the helper holds nothing; the next
            // successful fix attaches it again because located is reset below.
            locationHelper.setMarker(null);
        }

        mMapView.onPause();
        // This stops and destroys the location client and clears the callback, so fixes arriving
        // before the next activate are dropped.
        deactivate();
        located = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 启用定位
     */
    private void enableMyLocation() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认定位按钮
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (locationListener != null && location != null) {
            if (location != null && location.getErrorCode() == 0) {
                LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                // The first fix of each active period creates or reuses the marker and gives it to
                // the helper; later fixes only move it.
                if(!located) {
                    located = true;
                    addLocationMarker(currentLocation);
                    locationHelper.setMarker(locationMarker);
                } else {
                    locationMarker.setPosition(currentLocation);
                }

                // areaCircle comes from initView, which creates it only when areaDetail was
                // non-null (outside every hot area there is no circle).
                if (areaCircle != null) areaCircle.setRadius(areaDetail.getRadius());

            } else {
                // A non-zero error code is logged with its text, and the fix is dropped.
                Log.e("AmapErr","定位失败," + location.getErrorCode()+ ": " + location.getErrorInfo());
            }
        }
    }

    /**
     * Activates this provider.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // Repeated activate calls only replace the listener; the client is built and started once,
        // until deactivate nulls it.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this.mContext);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // Destroying the client here means activate builds a fresh one next time.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 添加定位标注
     */
    private void addLocationMarker(LatLng current) {
        // A marker left from an earlier active period is moved instead of a second one being
        // added.
        if(locationMarker != null) {
            locationMarker.setPosition(current);
            return;
        }

        BitmapDescriptor bitmapDescriptor =
                BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(),R.drawable.navi_map_gps_locked));

        MarkerOptions options = new MarkerOptions();
        options.icon(bitmapDescriptor);
        // Centres the icon on the fix position.
        options.anchor(0.5f,0.5f);
        options.position(current);

        locationMarker = aMap.addMarker(options);
        locationMarker.setTitle("我的位置");
    }

    /**
     * 根据半径选择缩放级别
     */
    private int getZoomLevel(double radius) {
        // Larger areas get a wider view: 2000 gives 14, 5000 gives 13, 8000 gives 12 and 12000
        // gives 11; any radius of 2000 or less, including zero, gives 14.
        if(radius <= 2000) {
            return 14;
        } else if(radius <= 5000 && radius > 2000) {
            return 13;
        } else if(radius <= 10000 && radius > 5000) {
            return 12;
        } else {
            return 11;
        }
    }

}
