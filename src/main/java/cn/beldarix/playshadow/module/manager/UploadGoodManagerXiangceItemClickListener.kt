/*
 * Handles taps on the photo grid's items: a long press starts a drag through the item touch
 * helper, and a tap opens a full-screen preview of every photo in the list. The helper and adapter
 * come in Ref wrappers, so their current values are read at each click and may be assigned after
 * this listener is built.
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

class UploadGoodManagerXiangceItemClickListener
(private val mItemTouchHelper:Ref.ObjectRef<ItemTouchHelper?>,
 private val mAdapter:Ref.ObjectRef<BaseRecyclerAdapter<*>>,
 private val list:ArrayList<PhotoListBean>,
 private val baseActivity:BaseActivity
): BaseRecyclerAdapter.OnItemClickListener {
    // The helper's element must be set before any long press, because !! throws if it is still
    // null.
    override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        mItemTouchHelper.element!!.startDrag(holder)
    }

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        // Taps on holders that are not MainViewHolder and repeated fast taps are ignored.
        if (holder is MainViewHolder && !FastClickUtil.isFastClick()) {
            // The tapped item's index in the photo list, passed to the preview as its starting
            // page.
            val pos = mAdapter.element.getRealPosition(holder)
            val linearLayout = holder.itemView

            val listImgInfo = arrayListOf<ImageInfo>()
            var p = 0
            list.forEach {
                val imageInfo = ImageInfo()
                imageInfo.bigImageUrl = it.photoPath//URL
                imageInfo.thumbnailUrl = it.photoPath//URL
                // Every entry gets the tapped cell's size and window position, so the preview's
                // open animation starts from that cell whichever photo it shows.
                imageInfo.imageViewWidth = linearLayout.findViewById<ImageView>(R.id.img_xiangce).width
                imageInfo.imageViewHeight = linearLayout.findViewById<ImageView>(R.id.img_xiangce).height
                val arrays = IntArray(2)
                linearLayout.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(arrays)//获得在窗口中的位置
                imageInfo.imageViewX = arrays[0]//至窗口左边的距离px
                // For example, a cell 300px below the window top with a 60px status bar gives
                // imageViewY = 240.
                imageInfo.imageViewY = arrays[1] - AppUtil.getStatusBar(baseActivity)//至窗口顶部的距离px - 状态栏高度
                listImgInfo.add(imageInfo)
                p++
            }

            val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
            val b = Bundle()
            b.putSerializable("IMAGE_INFO", listImgInfo)//图片数据的集合
            b.putInt("CURRENT_ITEM", pos)//图片下标，从0开始
            intent.putExtras(b)
            baseActivity.startActivity(intent)
            // Passing 0 for both animations turns off the system transition between the two
            // activities.
            baseActivity.overridePendingTransition(0, 0)
        }
    }
}
