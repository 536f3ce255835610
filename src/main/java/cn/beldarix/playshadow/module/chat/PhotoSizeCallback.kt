/*
 * Receives an image's measured width and height and scales it to half the screen width, keeping
 * its aspect ratio. It stores the size on the bean and applies it to both the left and the right
 * photo views.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean

class PhotoSizeCallback(private val view: View, private val recycler: ChatInitChatRecycler, private val info: MessageBean, private val position: Int) : GetWidthHeightCallback {
    override fun getWidthHeight(info: BaseDataBean, width: Int, height: Int) {
        val radio = (height.toFloat()) / (width.toFloat()) // 高比宽
        val radioWidth = (width.toFloat()) / (height.toFloat())// 宽比高
        val screenWidth = App.displayW / 2 // 直接计算出宽度  屏幕宽度的一半
        // Both branches give height = half the screen width × height / width. For example, an
        // 800×400 image on a 1080-wide screen becomes 540×270.
        if (height > width) {
            //垂直的
            info.widthImg = screenWidth
            info.heightImg = (screenWidth.toFloat() * radio).toInt()
        } else {
            //水平的
            info.widthImg = screenWidth
            info.heightImg = (screenWidth.toFloat() / radioWidth).toInt()
        }
        viewSetLayoutParamsWh(view.findViewById(R.id.photo_chat_left), info.widthImg, info.heightImg)
        viewSetLayoutParamsWh(view.findViewById(R.id.photo_chat_right), info.widthImg, info.heightImg)
        // The image loads only when the bean passed in is a MessageBean; that parameter shadows
        // the class's info field.
        if (info is MessageBean) {
            view.findViewById<ImageView>(R.id.photo_chat_left).setImageURLRound(info.imagePath)
            view.findViewById<ImageView>(R.id.photo_chat_right).setImageURLRound(info.imagePath)
        }
        // During the first load, each size result scrolls the list to its last item.
        if (recycler.activity.isFirstLoad) {
            recycler.recyclerView.scrollToPosition(recycler.mAdapter.itemCount - 1)
        }
    }
}
