/*
 * Reads an entity name and optional start and end times from the launching intent, turns the times
 * into Unix seconds and asks TraceStandIn.query for the track points in that window. Each returned
 * point becomes a marker on the map. The camera then moves to the last point at zoom 18, and the
 * text view shows how many points there are. An empty result only shows the no-track message.
 */
package com.dalvirex.baidu.trackshow;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.TraceStandIn;
import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.utils.Utils;

import org.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The delivery track of "entityName" between "startTime" and "endTime" (until now when empty).
 */
public class TrackActivity extends BaseActivity {

    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.tv_track)
    private TextView tv_track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_activity);
        setTitleWithBack("配送轨迹");
        // A missing or unparseable startTime becomes 0 and endTime becomes the present time in
        // seconds, so an entityName alone asks for its whole track up to now.
        List<LatLng> points = TraceStandIn.query(getIntent().getStringExtra("entityName"),
                seconds(getIntent().getStringExtra("startTime"), 0),
                seconds(getIntent().getStringExtra("endTime"), System.currentTimeMillis() / 1000));
        if (points.isEmpty()) {
            tv_track.setText("暂无轨迹");
            // Returning here leaves the map at its starting position with no markers.
            return;
        }
        for (LatLng point : points) {
            bmapView.getMap().addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        }
        // The list is known to be non-empty here, so its last element always exists to centre on.
        bmapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(points.get(points.size() - 1), 18));
        tv_track.setText("轨迹点：" + points.size());
    }

    /** The order's time ("yyyy-MM-dd HH:mm:ss") in Unix seconds, or the default when it has none. */
    private long seconds(String time, long empty) {
        if (!Utils.isStrCanUse(time)) {
            return empty;
        }
        try {
            // Parsing uses the device's default time zone, and dividing the milliseconds by 1000
            // drops the sub-second part.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return empty;
        }
    }
}
