/*
 * Shows a title and back button, then starts a location client in high-accuracy mode with bd09ll
 * coordinates. The first location it reports is written into the address text as latitude and
 * longitude, after which the client is stopped.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 周边：定位当前位置并显示。
 */
public class AroundActivity extends BaseActivity {

    private LocationClient mLocationClient;
    private TextView address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around);
        ((TextView) findViewById(R.id.title)).setText("周边");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        address = (TextView) findViewById(R.id.address);
        address.setText("正在定位...");
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                address.setText("当前位置：" + location.getLatitude() + "，" + location.getLongitude());
                // Stopping after the first callback means the text shows a single fix and is not
                // updated while the screen stays open.
                mLocationClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Also stops the client when the screen closes before any location has arrived.
        mLocationClient.stop();
        super.onDestroy();
    }
}
