/*
 * Switches the player's screen mode on tap, reading the current state from the full-screen button
 * and passing the item's isFit flag through to changeScreenMode.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean

import com.aliyun.vodplayerview.widget.AliyunScreenMode

class ToggleScreenModeClickListener(private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        val fullImgBtn = (info as VideoInfoBean).fullImgBtn
        // A selected button leads to Small, an unselected one to Full.
        if (fullImgBtn.isSelected) {
            adapter.activity.changeScreenMode(AliyunScreenMode.Small, (info as VideoInfoBean).isFit)
        } else {
            adapter.activity.changeScreenMode(AliyunScreenMode.Full, (info as VideoInfoBean).isFit)
        }

    }
}
