/*
 * Orders Baidu map PoiInfo results by ascending distance by returning the difference of their
 * distance fields; arguments that are not PoiInfo throw ClassCastException.
 */
package cn.beldarix.baseframe.util;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Comparator;

public class PoiSortComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2) {
        PoiInfo point1 = (PoiInfo) o1;
        PoiInfo point2 = (PoiInfo) o2;

        int po1 = point1.distance;
        int po2 = point2.distance;

        return po1 - po2;
    }
}
