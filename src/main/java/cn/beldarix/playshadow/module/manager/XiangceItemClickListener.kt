/*
 * Handles taps on photo album grid items. A long press starts a drag through the shared
 * ItemTouchHelper. A tap opens MyImagePreviewActivity with one ImageInfo per photo and the tapped
 * index. The helper and adapter are passed as Ref.ObjectRef holders and read only when an event
 * fires, so they may be assigned after this listener is created. Either one still being null at
 * that point makes the !! calls throw.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.playshadow.R

import com.lzy.ninegrid.ImageInfo

import kotlin.jvm.internal.Ref

class XiangceItemClickListener(
    private val itemTouchHelper: Ref.ObjectRef<ItemTouchHelper?>,
    private val adapter: Ref.ObjectRef<BaseRecyclerAdapter<*>>,
    private val list: ArrayList<PhotoListBean>,
    private val baseActivity: BaseActivity
) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        // Drag-to-reorder begins from the held view holder.
        itemTouchHelper.element!!.startDrag(holder)
    }

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        /**
         * 点击事件
         */
        if (holder is MainViewHolder) {
            if (!FastClickUtil.isFastClick()) {
                // The index comes from the adapter's getRealPosition rather than the position
                // argument.
                val pos = adapter.element!!.getRealPosition(holder)
                val view = holder.itemView
                val listImgInfo = ArrayList<ImageInfo>()
                // Every entry takes the clicked cell's size and on-screen location, while only the
                // image path differs.
                list.forEach { bean ->
                    val imageInfo = ImageInfo()
                    imageInfo.bigImageUrl = bean.photoPath
                    imageInfo.thumbnailUrl = bean.photoPath
                    imageInfo.imageViewWidth = view.findViewById<ImageView>(R.id.img_xiangce)
                        .width
                    imageInfo.imageViewHeight = view.findViewById<ImageView>(R.id.img_xiangce)
                        .height
                    val points = IntArray(2)
                    view.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                    imageInfo.imageViewX = points[0]
                    // Subtracts the status bar height from the window Y so the coordinate is
                    // measured below it.
                    imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                    listImgInfo.add(imageInfo)
                }

                val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(
                    "IMAGE_INFO",
                    listImgInfo
                )
                bundle.putInt("CURRENT_ITEM", pos)
                intent.putExtras(bundle)
                baseActivity.startActivity(intent)
                // Passing 0 for both animations removes the default window transition.
                baseActivity.overridePendingTransition(0, 0)
            }
        }
    }
}
