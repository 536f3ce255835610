/*
 * Keeps tab styling and the ViewPager in step with XTabLayout selection. On each selection it
 * resets every tab label to 14sp at normal weight and then sets the chosen tab to 16sp with fake
 * bold. It then scrolls viewpager to that tab with animation. Reselecting or unselecting a tab
 * does nothing.
 */
package cn.beldarix.playshadow.widget

import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

class UserInfoPagerTabListener(private val view:View, private val layout:UserInfoLayout):XTabLayout.OnTabSelectedListener{
    override fun onTabReselected(tab: XTabLayout.Tab) {

    }

    override fun onTabUnselected(tab: XTabLayout.Tab) {

    }

    override fun onTabSelected(tab: XTabLayout.Tab) {
        // The loop count comes from the size of mList in UserInfoLayout; the safe calls skip any
        // tab or custom view that comes back null.
        val size = layout.mList.size
        for (i in 0 until size) {
            val tabItem = view.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i)
            tabItem?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tabItem?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = false

        }
        tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = true
        view.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(tab.position, true);
    }
}
