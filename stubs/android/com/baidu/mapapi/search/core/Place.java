// Stands in for Baidu's place data: one row of stubs/android/places.tsv, read from the working directory.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Place {

    public final String name, address, city, province, street;
    public final LatLng location;
    private static List<Place> all;

    private Place(String[] f) {
        name = f[0];
        address = f[1];
        city = f[2];
        province = f[3];
        street = f[4];
        location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
    }

    /** Every place, in table order. */
    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<>();
            try {
                List<String> lines = Files.readAllLines(Paths.get("stubs/android/places.tsv"), StandardCharsets.UTF_8);
                for (String line : lines.subList(1, lines.size())) {
                    list.add(new Place(line.split("\t")));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** Metres between two points (flat-earth approximation, good for a city). */
    public static double distance(LatLng a, LatLng b) {
        double y = Math.toRadians(b.latitude - a.latitude);
        double x = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return 6371000 * Math.sqrt(x * x + y * y);
    }

    /** Places within maxMetres of the point, nearest first. */
    public static List<Place> near(final LatLng point, double maxMetres) {
        List<Place> list = new ArrayList<>();
        for (Place p : all()) {
            if (distance(point, p.location) <= maxMetres) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return list;
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.city = city;
        info.location = location;
        return info;
    }
}
