/*
 * Opens YueduquanwenActivity for the tapped item, passing the whole VideoInfoBean rather than an
 * id, with the hosting activity's context.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.module.setting.YueduquanwenActivity

class OpenReadingClickListener(private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        // Rapid repeat taps flagged by FastClickUtil are ignored.
        if (!FastClickUtil.isFastClick()) {
            YueduquanwenActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean))
        }
    }
}
