/*
 * Provides a single shared OnRefreshListener object that SmartRefresh layouts can register.
 */
package cn.beldarix.playshadow.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

object PinglunRefreshListener : OnRefreshListener{
    override fun onRefresh(it: RefreshLayout) {

    }
}
