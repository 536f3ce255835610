/*
 * Binds photos of the big upload list: each row gets a rounded image of width by heightImg and a
 * delete label of the same width. Clicks on the label go to a DeleteTipClickListener, which
 * confirms the deletion and removes the row. Its constructor values are public properties so that
 * listener can reach mAdapter, activity and baseActivity.
 */
package cn.beldarix.playshadow.module.manager

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import kotlin.jvm.internal.Ref

class XiangceAdapterBig(
    val activity: UploadGoodManagerActivity,
    list: ArrayList<PhotoListBean>,
    val dp8: Int,
    val width: Int,
    val heightImg: Int,
    val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<*>>,
    val baseActivity: BaseActivity,
    layoutId: Int,
    items: MutableList<PhotoListBean>
) :
    BaseRecyclerAdapter<PhotoListBean>(
        layoutId,
        items
    ) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            holder.itemView.apply {
                // Padding is dp8 on top, right and bottom, and 0 on the left.
                findViewById<FrameLayout>(R.id.img_xiangce_layout).setPadding(0, dp8, dp8, dp8)
                findViewById<ImageView>(R.id.img_xiangce).apply {
                    // The image is not square here: width comes from the adapter, with the
                    // qualifier needed because a bare width inside apply means the ImageView's own
                    // width. Height comes from heightImg, and the self-assignment below makes the
                    // view apply both.
                    layoutParams.width =
                        this@XiangceAdapterBig.width
                    layoutParams.height =
                        heightImg
                    layoutParams = layoutParams
                }
                findViewById<TypeFaceTextView>(R.id.delete_tip_text).apply {
                    layoutParams.width =
                        this@XiangceAdapterBig.width
                }
                // Clears any background from a recycled row before photoPath loads.
                findViewById<ImageView>(R.id.img_xiangce).background = null
                findViewById<ImageView>(R.id.img_xiangce).setImageURLRound(info.photoPath)
                findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.VISIBLE
                // The listener gets the holder rather than a position, so the row index is worked
                // out when the label is tapped.
                findViewById<TypeFaceTextView>(R.id.delete_tip_text)
                    .setOnClickListener(DeleteTipClickListener(this@XiangceAdapterBig, info, holder))
            }

        }
    }
}
