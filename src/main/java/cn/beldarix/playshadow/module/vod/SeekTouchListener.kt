/*
 * Watches touches on the seek bar. In small screen mode it turns off horizontal scrolling of
 * managerHor from the press until release or cancel. The touch is never consumed.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View

import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil

import com.aliyun.vodplayerview.widget.AliyunScreenMode

class SeekTouchListener(private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // In small screen mode, horizontal paging is locked while the seek bar is being touched
        if (event.action == MotionEvent.ACTION_DOWN) {
            LogUtil.show("======down-seek=========", "down")
            if (adapter.activity.mCurrentScreenMode == AliyunScreenMode.Small) {
                adapter.activity.managerHor.setIsCanScrollHor(false)
            }
        }
        // CANCEL is handled like UP, so scrolling also comes back when the gesture is cut short.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            LogUtil.show("======up-=seek========", "down")
            if (adapter.activity.mCurrentScreenMode == AliyunScreenMode.Small) {
                adapter.activity.managerHor.setIsCanScrollHor(true)
            }
        }
        // Returning false leaves the event unconsumed, so the seek bar still receives and handles
        // the drag.
        return false
    }
}
