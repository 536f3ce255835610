/*
 * Feeds a ViewPager from a fixed fragment list; the page count comes from that list alone, and tab
 * titles are matched to pages by index.
 */
package cn.beldarix.baseframe.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.beldarix.baseframe.base.BaseFragment

/**
 * ViewPager 的 fragment 适配器
 * @param titles 标签标题（与 TabLayout 一起使用时）
 */
class FragmentAdapter(fm: FragmentManager, private val mList: List<BaseFragment>, private val titles: List<String>? = null) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // getOrNull gives null when no titles were passed or the list is shorter; for example,
        // with three pages and two titles, page 2 gets no title.
        return titles?.getOrNull(position)
    }
}
