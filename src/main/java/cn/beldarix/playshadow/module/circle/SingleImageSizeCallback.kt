/*
 * Sizes a single-image row once the source image's width and height are known. Portrait images are
 * narrowed and their ratio is capped, while others use the full available width. The result is
 * stored in the item's widthImg and heightImg, then applied to both the frame and the image view.
 * For VideoInfoBean items it also loads a rounded image: seal when it is non-empty, otherwise url
 * with ossVodThumb appended.
 */
package cn.beldarix.playshadow.module.circle

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.ossVodThumb

class SingleImageSizeCallback(private val itemView:View):GetWidthHeightCallback {
    override fun getWidthHeight(info: BaseDataBean, width: Int, height: Int) {
        val radio:Float = height.toFloat()/width.toFloat()
        // This is a var because the portrait branch shrinks it in place before copying it into
        // widthImg.
        var maxWidth = (App.displayW-App.instance().resources.getDimension(R.dimen.dp_12)*2-App.instance().resources.getDimension(R.dimen.dp_6)*2).toInt()
        // Portrait images use 60% of the width and a height ratio of at most 1.2
        if (height > width){
            // For example, 972 available pixels become 583, and a 1000x2000 source then gets a
            // height of 583*1.2 = 699.
            maxWidth = (maxWidth *0.6).toInt()
            info.widthImg = maxWidth
            var newRadio:Float = radio
            if (radio > 1.2f){
                newRadio = 1.2f
            }
            info.heightImg = (info.widthImg * newRadio).toInt()
        }else{
            info.widthImg = maxWidth
            info.heightImg = (info.widthImg * radio).toInt()
        }
        // The frame and the image get identical sizes so the container matches the picture
        // exactly.
        itemView.findViewById<FrameLayout>(R.id.img_vod_single_layout).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
        itemView.findViewById<ImageView>(R.id.img_vod_single).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
        // Other bean types get resized views but no image is loaded into them.
        if (info is VideoInfoBean){
            // The corner radius is 4dp converted to pixels, and the computed width and height are
            // passed to the loader as well.
            itemView.findViewById<ImageView>(R.id.img_vod_single).setImageURLRound(if (info.seal.isNullOrEmpty()){info.url+ossVodThumb}else{info.seal},StringUtil.dp2px(4f),false,info.widthImg,info.heightImg)
        }
    }
}
