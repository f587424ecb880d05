// Stands in for Baidu Map SDK's BitmapDescriptor: an image resource for a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
