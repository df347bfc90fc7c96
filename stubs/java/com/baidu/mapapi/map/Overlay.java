package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's layer base class (com.baidu.mapapi.map.Overlay): what MapView.getOverlays holds.
 */
public abstract class Overlay {
}
