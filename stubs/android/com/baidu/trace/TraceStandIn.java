// Stands in for Baidu's track service (鹰眼): tracks kept in memory, per entity.
package com.baidu.trace;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TraceStandIn {

    private static final Map<String, TreeMap<Long, LatLng>> tracks = new HashMap<>();

    /** Records where the entity was at the time (Unix seconds). */
    public static synchronized void record(String entityName, long time, LatLng point) {
        TreeMap<Long, LatLng> track = tracks.get(entityName);
        if (track == null) {
            track = new TreeMap<>();
            tracks.put(entityName, track);
        }
        track.put(time, point);
    }

    /** The entity's points from startTime to endTime (Unix seconds, both included), oldest first. */
    public static synchronized List<LatLng> query(String entityName, long startTime, long endTime) {
        TreeMap<Long, LatLng> track = tracks.get(entityName);
        if (track == null || startTime > endTime) {
            return new ArrayList<>();
        }
        return new ArrayList<>(track.subMap(startTime, true, endTime, true).values());
    }
}
