/*
 * The three overloads pass the call down: the form with info drops it, and the two-int form calls
 * getImageWidthHeightResult, which does nothing by default.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.bean.BaseDataBean

/**
 * 图片宽高的回调（getImageWidthHeight），三种形式依次转交，实现其中一种即可
 */
interface GetWidthHeightCallback {
    fun getWidthHeight(info: BaseDataBean, width: Int, height: Int) {
        getWidthHeight(width, height)
    }

    fun getWidthHeight(width: Int, height: Int) {
        getImageWidthHeightResult(width, height)
    }

    fun getImageWidthHeightResult(w: Int, h: Int) {
    }
}
