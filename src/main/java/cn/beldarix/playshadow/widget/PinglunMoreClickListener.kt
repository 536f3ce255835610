/*
 * Handles the more button of a comment row. It opens the more-actions dialog and then, depending
 * on the action picked, a confirmation tip for deleting the comment, blocking the user's comments
 * or blacklisting the user. The button view is posted as a sticky event before the dialog is
 * shown, and both dialogs are shown through the fragment manager of the adapter's activity.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.MoreDialogEvent
import cn.beldarix.playshadow.module.comment.PinglunMoreDialogFragment
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

internal class PinglunMoreClickListener(private val root: View, private val adapter: PinglunRecyclerAdapter, private val info: BaseDataBean,
                                 private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {

        var moreDialogEvent = MoreDialogEvent()
        moreDialogEvent.setView(root.findViewById<ImageButton>(R.id.pinglun_gengduo))
        // Sticky, so EventBus keeps the event for a subscriber that registers after this call; it
        // is keyed by the dialog's class name.
        EventBusUtil.postSticky(EventMessage(PinglunMoreDialogFragment::class.java.name, moreDialogEvent))

        val fragment = PinglunMoreDialogFragment.newInstance()
        fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // type is the action the dialog reports when it closes. Any type other than the three
            // below opens no tip.
            override fun onDismissClick(type: Int) {
                super.onDismissClick(type)

                if (type == PinglunMoreDialogFragment.TYPE_DELETE) {

                    val tipFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
                    // The tip's result is handled by the listener set here. The three branches
                    // differ only in their question text and listener.
                    tipFragment.setOnDismissListener(ConfirmDeleteDismissListener())
                    tipFragment.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)

                } else if (type == PinglunMoreDialogFragment.TYPE_PINGBI) {

                    val tipFragment = AppTipDialogFragment.newInstance("确定屏蔽该用户评论吗？")
                    tipFragment.setOnDismissListener(ConfirmBlockDismissListener())
                    tipFragment.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)

                } else if (type == PinglunMoreDialogFragment.TYPE_HEIMINGDAN) {

                    val tipFragment = AppTipDialogFragment.newInstance("确定把该用户加入黑名单吗？")
                    tipFragment.setOnDismissListener(ConfirmBlacklistDismissListener())
                    tipFragment.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)

                }

            }
        })
        fragment.show(adapter.baseActivity.supportFragmentManager, PinglunMoreDialogFragment::class.java.name)
    }
}
