// Stand-in for the Baidu map SDK: the coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
