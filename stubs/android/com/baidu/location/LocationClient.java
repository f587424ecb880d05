// Stands in for Baidu location SDK's LocationClient: the device's position is a setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * start() reports one fix at the system properties baidu.lat / baidu.lon (default 34.7466,
 * 113.6254, in Zhengzhou), with the address of the nearest place in the places table.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("baidu.lat", "34.7466"));
        location.longitude = Double.parseDouble(System.getProperty("baidu.lon", "113.6254"));
        location.radius = 40;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if ("all".equals(option.addrType)) {
            Place p = Place.near(new LatLng(location.latitude, location.longitude), Double.MAX_VALUE).get(0);
            location.province = p.province;
            location.city = p.city;
            location.street = p.street;
            location.addrStr = p.province + p.city + p.address;
        }
        final List<BDLocationListener> to = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : to) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** The one fix of start() is all the stand-in reports, so there is nothing to stop. */
    public void stop() {
    }
}
