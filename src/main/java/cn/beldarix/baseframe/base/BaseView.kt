/*
 * Contract for a screen that callers switch between loading, failed and empty states and ask for a
 * token.
 */
package cn.beldarix.baseframe.base

interface BaseView {

    fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean = true, isShowProgress: Boolean = false, progress: Int = 0)

    fun setFailView(errorText: String)



    //没有数据
    fun setNoDataView()

    fun loadingIsVisible(): Boolean

    fun getToken(): String

    fun httpMessage(message: String) {

    }


}
