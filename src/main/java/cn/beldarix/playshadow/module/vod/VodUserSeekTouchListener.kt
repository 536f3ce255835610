/*
 * Widens the touch target of a video row's seek bar. A touch within a tall band around the bar is
 * moved onto the bar's centre line, clamped to its width and passed on to the bar. In small screen
 * mode, horizontal paging stays off while a finger is down.
 */
package cn.beldarix.playshadow.module.vod

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import com.aliyun.vodplayerview.widget.AliyunScreenMode

class VodUserSeekTouchListener(private val adapter: VodUserRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder)
    : View.OnTouchListener {

    /**
     * This is set when a gesture starts inside the band, so its UP or CANCEL still reaches the
     * seek bar after the finger has left the band.
     */
    private var downInBand = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            LogUtil.show("======down-=========", "down")
            downInBand = false
            if (adapter.activity.mCurrentScreenMode == AliyunScreenMode.Small) {
                adapter.activity.managerHor.setIsCanScrollHor(false)
            }
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            LogUtil.show("======up-=========", "down")
            if (adapter.activity.mCurrentScreenMode == AliyunScreenMode.Small) {
                adapter.activity.managerHor.setIsCanScrollHor(true)
            }
        }

        val seekRect = Rect()
        (info as VideoInfoBean).seekBar.getHitRect(seekRect)
        // The band reaches 500 px above and below the bar's hit rect; events outside it return
        // false and go to other handlers.
        return if ((event.y >= seekRect.top - 500 && event.y <= seekRect.bottom + 500) ||
                (downInBand && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL))) {
            if (event.action == MotionEvent.ACTION_DOWN) downInBand = true
            val y = (seekRect.top + seekRect.height() / 2).toFloat()
            /*将x限制在进度条宽度范围内*/
            val x = when {
                // With left 40 and width 600, event x 20 gives 0 and event x 700 gives 600, while
                // x 340 maps to 300.
                event.x - seekRect.left < 0 -> 0f
                event.x - seekRect.left > seekRect.width() -> seekRect.width().toFloat()
                else -> event.x - seekRect.left
            }
            val me = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
            (info as VideoInfoBean).seekBar.onTouchEvent(me)
        } else {
            false
        }
    }
}
