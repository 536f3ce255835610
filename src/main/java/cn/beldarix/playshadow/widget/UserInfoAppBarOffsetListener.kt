/*
 * Restyles the user info header as its AppBarLayout scrolls, by turning the vertical offset into a
 * collapse fraction. The fraction fades in the white background of title_layout. The four header
 * icons stay white below 0.35 and above that take main_color adjusted by the fraction. Touches on
 * tool_bar are only enabled from 0.95 onward. The listener also records on the shared
 * UserInfoLayout whether the bar is fully collapsed, and it writes isExpand only when that state
 * changes. Every view is looked up again from the given root on each callback.
 */
package cn.beldarix.playshadow.widget

import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.TintDrawableHelper
import cn.beldarix.baseframe.widget.MyToolbar
import cn.beldarix.playshadow.R

class UserInfoAppBarOffsetListener(private val view:View, private val layout:UserInfoLayout):AppBarLayout.OnOffsetChangedListener{
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Does nothing at all when the callback receives a null bar.
        appBarLayout?.also{
            LogUtil.show("=======verticalOffset=====" + verticalOffset + "" +
                    "========(Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange)======" +
                    Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange(), "offset")
            // The offset runs from 0 down to minus the total scroll range, so the fraction goes
            // from 0 to 1. For example, an offset of -150 over a range of 300 gives 0.5. With a
            // zero range the float division yields NaN or infinity instead of throwing.
            view.findViewById<LinearLayout>(R.id.title_layout).setBackgroundColor(StringUtil.changeColorAlpha(view.resources.getColor(R.color.white), Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange()))
            // While the bar is less than 35% collapsed, the icons stay plain white whatever the
            // exact fraction is.
            if (Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange() < 0.35f) { // 顶部
                view.findViewById<ImageButton>(R.id.setting_img).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.shezhi), view.resources.getColor(R.color.white)))
                view.findViewById<ImageButton>(R.id.back_imgbtn).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.ic_back_white), view.resources.getColor(R.color.white)))
                view.findViewById<ImageButton>(R.id.more).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.yonghujubao), view.resources.getColor(R.color.white)))
                view.findViewById<ImageButton>(R.id.more_mine).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.xiaoxi), view.resources.getColor(R.color.white)))
            } else {
                // Past that point each icon is tinted with main_color passed through
                // changeColorAlpha with the same fraction, so the tint keeps changing as the bar
                // collapses further.
                view.findViewById<ImageButton>(R.id.setting_img).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.shezhi), StringUtil.changeColorAlpha(view.resources.getColor(R.color.main_color), Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange())))
                view.findViewById<ImageButton>(R.id.back_imgbtn).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.ic_back_white), StringUtil.changeColorAlpha(view.resources.getColor(R.color.main_color), Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange())))
                view.findViewById<ImageButton>(R.id.more).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.yonghujubao), StringUtil.changeColorAlpha(view.resources.getColor(R.color.main_color), Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange())))
                view.findViewById<ImageButton>(R.id.more_mine).setImageDrawable(TintDrawableHelper.tintDrawable(view.resources.getDrawable(R.drawable.xiaoxi), StringUtil.changeColorAlpha(view.resources.getColor(R.color.main_color), Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange())))
            }

            // Toolbar touches stay off until the bar is at least 95% collapsed; for example, a
            // fraction of 0.9 still leaves them disabled.
            if (Math.abs(verticalOffset * 1F) / appBarLayout.getTotalScrollRange() < 0.95f) {
                view.findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(false)
            } else {
                view.findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(true)
            }

            // Fully collapsed means no scroll range is left; an offset of -300 with a range of 300
            // takes this branch.
            if (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset) <= 0) { // 折叠
                // The flag is flipped and logged only on a transition, so repeated callbacks in
                // the same state change nothing.
                if (layout.isExpand) {
                    layout.isExpand = false
                    LogUtil.show("完全折叠", "expand")
                }
            } else { // 展开
                if (!layout.isExpand) {
                    layout.isExpand = true
                    LogUtil.show("展开", "expand")
                }
            }
        }
    }

}
