/*
 * Sizes a chat video thumbnail once its source dimensions are known, then loads the thumbnail into
 * it. The computed size is stored on the bean passed to the callback and applied to both the left
 * and right container and image views of the item. On the activity's first load, it also scrolls
 * the list to the last adapter item.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean

// 图片尺寸确定回调
class ChatImageSizeCallback(private val itemView: View, private val owner: ChatRecyclerCallback,
                            private val info: MessageBean, private val position: Int) : GetWidthHeightCallback {
    /**宽度固定为屏幕宽度的一半，高度按原图宽高比例计算*/
    override fun getWidthHeight(info: BaseDataBean, width: Int, height: Int) {
        // Both branches give the same result: the width is half the screen and the height keeps
        // the source aspect ratio. For example, a 400x800 source on a 1080-wide screen gives 540
        // by 540*2.0=1080, and an 800x400 source gives 540 by 540/2.0=270.
        val radio = height.toFloat()/width
        val radioWidth = width.toFloat()/height
        val screenWidth = App.getDisplayW()/2 //设置显示的图片宽度为屏幕宽度的一半
        if (height>width){
            // The info parameter shadows the constructor's info, so the sizes are written to the
            // bean passed in by the caller.
            info.widthImg = screenWidth
            info.heightImg = (screenWidth * radio).toInt()
        }else{
            info.widthImg = screenWidth
            info.heightImg = (screenWidth/radioWidth).toInt()
        }
        var viewGroup = itemView.findViewById<RelativeLayout>(R.id.vod_layout_chat_left)
        viewSetLayoutParamsWh(viewGroup,info.widthImg,info.heightImg)
        viewGroup = itemView.findViewById(R.id.vod_layout_chat_right)
        viewSetLayoutParamsWh(viewGroup,info.widthImg,info.heightImg)

        var imageView = itemView.findViewById<ImageView>(R.id.vod_chat_left)
        viewSetLayoutParamsWh(imageView,info.widthImg,info.heightImg)
        imageView = itemView.findViewById<ImageView>(R.id.vod_chat_right)
        viewSetLayoutParamsWh(imageView,info.widthImg,info.heightImg)
        // 设置图片
        if (info is MessageBean) {
            // The smart cast to MessageBean is what makes vodThumbPath reachable, and both sides
            // get the same rounded thumbnail.
            imageView = itemView.findViewById(R.id.vod_chat_left)
            imageView.setImageURLRound(info.vodThumbPath)
            imageView = itemView.findViewById(R.id.vod_chat_right)
            imageView.setImageURLRound(info.vodThumbPath)
        }
        // 首次加载时滚动到最下面
        if (owner.activity.isFirstLoad){
            // This runs on every size callback for as long as isFirstLoad is true.
            owner.recyclerView.scrollToPosition(owner.mAdapter.itemCount-1)
        }
    }
}
