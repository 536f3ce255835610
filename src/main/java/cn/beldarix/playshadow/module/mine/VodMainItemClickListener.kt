/*
 * Opens VodPlayActivity2 at the tapped position of list. The entrance type, page number and item
 * hash are read from the adapter held in mAdapter when the tap happens, not when the listener is
 * built.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.vod.VodPlayActivity2

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class VodMainItemClickListener(val baseActivity: BaseActivity, val list: ArrayList<BaseDataBean>, val mAdapter: Ref.ObjectRef<out BaseRecyclerAdapter<*>>): BaseRecyclerAdapter.OnItemClickListener{
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        VodPlayActivity2.newInstance(baseActivity,list,position,mAdapter.element.entranceType,mAdapter.element.pageNum,true,mAdapter.element.itemHash)
    }
}
