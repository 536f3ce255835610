/*
 * Opens the item's external URL in WebViewActivity, titled with its external name, using the
 * hosting activity's context.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.base.WebViewActivity

class OpenExternalLinkClickListener(private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        // Does nothing when FastClickUtil.isFastClick() returns true, which keeps rapid repeat
        // taps from opening several pages.
        if (!FastClickUtil.isFastClick()) {
            WebViewActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean).externalUrl, (info as VideoInfoBean).externalName, false, "", false, true)
        }
    }
}
