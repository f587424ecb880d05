// Stands in for Baidu Map SDK's BaiduMap: the map's status, overlays and listeners.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    /** A new map looks at Beijing, zoom 12. */
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    final List<MarkerOptions> markers = new ArrayList<>();
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Moves the map at once, telling the status listener the start, the change and the finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus from = status;
        status = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(from);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** Only markers are drawn; other overlays are not offered. */
    public void addOverlay(OverlayOptions options) {
        markers.add((MarkerOptions) options);
        view.invalidate();
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(status.target);
        }
    }
}
