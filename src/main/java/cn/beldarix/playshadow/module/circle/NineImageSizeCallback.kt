/*
 * Gets a source image's width and height through GetWidthHeightCallback and works out a display
 * size from them. That size is written back into the item's widthImg and heightImg. The picture
 * list and that size are then handed to the row's NineImageView.
 */
package cn.beldarix.playshadow.module.circle

import android.view.View
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.nine.NineImageView

class NineImageSizeCallback(private val itemView:View,private val listPicture:List<String>):GetWidthHeightCallback {
    override fun getWidthHeight(info: BaseDataBean, width: Int, height: Int) {
        // The ratio is height over width, so a value above 1 means a portrait image.
        val radio:Float = height.toFloat()/width.toFloat()
        // getDimension returns pixels. For example, with a 1080 px screen at density 3: 1080 -
        // 2*36 - 2*18 = 972.
        val maxWidth = (App.displayW-App.instance().resources.getDimension(R.dimen.dp_12)*2-App.instance().resources.getDimension(R.dimen.dp_6)*2).toInt()
        // Portrait images use 60% of the width and a height ratio of at most 1.2
        if (height > width){
            info.widthImg = (maxWidth *0.6).toInt()
            var newRadio:Float = radio
            // A 1000x2000 image gives a ratio of 2.0, which is capped to 1.2, so the size becomes
            // 583x699.
            if (radio > 1.2f){
                newRadio = 1.2f
            }
            info.heightImg = (info.widthImg * newRadio).toInt()
        }else{
            // Square and landscape images use the full width with their true ratio, so 2000x1000
            // becomes 972x486.
            info.widthImg = maxWidth
            info.heightImg = (info.widthImg * radio).toInt()
        }
        // The size stored on the item is the same one passed to the view, so both stay in step.
        itemView.findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture, info.widthImg,info.heightImg, StringUtil.dp2px(18f))
    }
}
