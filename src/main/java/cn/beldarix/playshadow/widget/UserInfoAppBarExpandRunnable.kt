/*
 * Runnable that finds appBarLayout inside the given view and asks UserInfoLayout to scroll by that
 * bar's total scroll range.
 */
package cn.beldarix.playshadow.widget

import android.support.design.widget.AppBarLayout
import android.view.View

import cn.beldarix.playshadow.R

class UserInfoAppBarExpandRunnable(private val view:View, private val layout:UserInfoLayout) : Runnable {

    override fun run() {
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        layout.scrollAppbarLayout(appBarLayout.getTotalScrollRange())
    }

}
