/*
 * Confirms and performs deletion of one photo in the big photo list of a XiangceAdapterBig. A tap
 * that passes FastClickUtil opens an AppTipDialogFragment, and only its confirm callback changes
 * state. That callback queues the PhotoListBean in the activity's mListDeleteBig when its id is
 * nonzero, removes the row, notifies the adapter held in mAdapter, and refreshes the count label
 * and empty hint.
 */
package cn.beldarix.playshadow.module.manager

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

class DeleteTipClickListener
(private val adapter: XiangceAdapterBig
        ,private val info:PhotoListBean
        ,private val viewHolder: RecyclerView.ViewHolder):View.OnClickListener {
    override fun onClick(v: View) {
        if (!FastClickUtil.isFastClick()){
            // The row index is resolved from the holder at tap time, and the confirm callback
            // removes that same index from list and from the notified adapter.
            val pos = adapter.mAdapter.element.getRealPosition(viewHolder)
            val dialog = AppTipDialogFragment.newInstance("确定删除该照片吗？")
            dialog.setOnDismissListener(object :UploadGoodManagerDismissListener(){
                override fun onConfirmClick() {
                    if (info.id!=0){
                        adapter.activity.mListDeleteBig.add(info)
                    }
                    adapter.list.removeAt(pos)
                    adapter.mAdapter.element.notifyItemRemoved(pos)
                    // With 4 photos, deleting one makes the label read 3 over
                    // SELECT_LIMIT_NUM_BIG.
                    adapter.activity.findViewById<TypeFaceTextView>(R.id.photo_num_tip_text_big).text=("${adapter.list.size}/${UploadGoodManagerActivity.SELECT_LIMIT_NUM_BIG}")
                    if (adapter.list.isEmpty()){
                        adapter.activity.findViewById<TypeFaceTextView>(R.id.recycler_view_tip_text_big).visibility=View.VISIBLE
                    }
                }
            })
            dialog.show(adapter.baseActivity.supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
    }

}
