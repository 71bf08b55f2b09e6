/*
 * Hosts PickCoordinateFragment with the LatLng, phone number and address extras, creating it only
 * when none was restored. It also reports resume and pause to MobclickAgent.
 */
package com.dorsario.client.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps2d.model.LatLng;
import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.fragment.map.PickCoordinateFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class MapActivity extends SupportActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jq_common_activity);

        Intent intent = getIntent();
        // An AMap LatLng parcelable; null if the extra is absent, and passed on as is.
        LatLng latLng = intent.getParcelableExtra("LatLng");
        String phoneNum = intent.getStringExtra("phoneNum");
        String addr = intent.getStringExtra("addr");

        pickFragment = findFragment(PickCoordinateFragment.class);
        if (pickFragment == null) {
            pickFragment = PickCoordinateFragment.newInstance(latLng,phoneNum,addr);
            loadRootFragment(R.id.fl_container,pickFragment);        // 加载根Fragment
        }
    }

    /**
     * Holds either the restored fragment or the new instance created in onCreate.
     */
    PickCoordinateFragment pickFragment;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
