// Stand-in for the Baidu map SDK's search module: a point of interest and its distance (m).
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public int distance;
}
