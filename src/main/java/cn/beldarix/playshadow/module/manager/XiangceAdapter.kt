/*
 * Binds each photo of the upload list into a square thumbnail of side width with a delete label of
 * the same width. The label opens a confirmation dialog. On confirm the item leaves the adapter's
 * list, items with a nonzero id are queued in activity.mListDelete, the adapter held in mAdapter
 * is notified, and the activity's counter and empty hint are updated. It follows the same steps as
 * XiangceAdapterBig with DeleteTipClickListener, but inlines the listener and uses the non-big
 * view ids and SELECT_LIMIT_NUM.
 */
package cn.beldarix.playshadow.module.manager

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import kotlin.jvm.internal.Ref

class XiangceAdapter (
        private val activity:UploadGoodManagerActivity
        ,list: ArrayList<PhotoListBean>,
        private val dp8:Int
        ,private val dp2:Int
        ,private val width:Int
        ,private val mAdapter:Ref.ObjectRef<BaseRecyclerAdapter<*>>
        ,private val baseActivity:BaseActivity
        ,layId:Int
        ,list1: MutableList<PhotoListBean>
) : BaseRecyclerAdapter<PhotoListBean>(layId, list1) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Holders that are not a MainViewHolder are left untouched.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val info = list[position]
            // Left padding is 0, top and bottom are dp8, and right is dp2.
            holder.itemView.findViewById<FrameLayout>(R.id.img_xiangce_layout).setPadding(0,dp8,dp2,dp8)
            // The image becomes a width-by-width square; assigning layoutParams back makes the
            // view lay out again with the new size.
            val lp = holder.itemView.findViewById<ImageView>(R.id.img_xiangce).layoutParams
            lp.width = width
            lp.height = width
            holder.itemView.findViewById<ImageView>(R.id.img_xiangce).layoutParams = lp
            holder.itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).layoutParams.width=width
            // Resource id 0 clears any background left on a recycled row before the rounded image
            // from photoPath loads.
            holder.itemView.findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(0)
            holder.itemView.findViewById<ImageView>(R.id.img_xiangce).setImageURLRound(info.photoPath)
            holder.itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility=View.VISIBLE
            holder.itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if (!FastClickUtil.isFastClick()){
                        // The position is looked up at click time, not taken from the bind-time
                        // position. notifyItemRemoved does not rebind the rows below, so their
                        // bind-time positions go stale after an earlier removal.
                        val pos = mAdapter.element.getRealPosition(holder)
                        val dialog = AppTipDialogFragment.newInstance("确定删除该照片吗？")
                        dialog.setOnDismissListener(object :UploadGoodManagerDismissListener(){
                            override fun onConfirmClick() {
                                // Items with id 0 are only dropped from the list; any other id is
                                // also queued in activity.mListDelete.
                                if (info.id!=0){
                                    activity.mListDelete.add(info)
                                }
                                list.removeAt(pos)
                                mAdapter.element.notifyItemRemoved(pos)
                                // With 5 photos and one deleted, the label reads 4 over
                                // SELECT_LIMIT_NUM.
                                activity.findViewById<TypeFaceTextView>(R.id.photo_num_tip_text).setText(("${list.size}/${UploadGoodManagerActivity.SELECT_LIMIT_NUM}"))
                                // Shows recycler_view_tip_text once the last photo is gone;
                                // nothing in this adapter hides it again.
                                if (list.isEmpty()){
                                    activity.findViewById<TypeFaceTextView>(R.id.recycler_view_tip_text).visibility=View.VISIBLE
                                }
                            }
                        })
                        dialog.show(baseActivity.supportFragmentManager,AppTipDialogFragment::class.java.name)
                    }
                }
            })
        }
    }
}
