// Stands in for Baidu Map SDK's OverlayOptions.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
