/*
 * Handles a tap on a works grid item by opening VodPlayActivity2 at the tapped position. It passes
 * the whole list and the adapter's entrance type, page number, last-page flag and item hash.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil

class VodZuopinClickListener(private var list: ArrayList<BaseDataBean>, private val baseActivity: BaseActivity, private var mAdapter: BaseRecyclerAdapter<*>) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        // A burst of fast taps returns here, so only one player screen opens.
        if (FastClickUtil.isFastClick()) {
            return
        }
        val bean = list[position]
        // Items that are not VideoInfoBean ignore the tap.
        if (bean is VideoInfoBean) {
            // The two zeros and bean.userId are passed to the player as given.
            VodPlayActivity2.newInstance(baseActivity,list,position,mAdapter.getEntranceType(),mAdapter.pageNum,mAdapter.isLastPage,mAdapter.getItemHash(),0,0,bean.userId)

        }
    }

}
