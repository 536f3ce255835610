/*
 * Opens the "more" menu for one comment row and chains it to a confirmation dialog. On a tap, it
 * first posts a sticky event that carries the row's pinglun_gengduo button, and only then shows
 * PinglunMoreDialogFragment. The type that menu dismisses with picks one AppTipDialogFragment and
 * its Delete, Pingbi or Blacklist listener. Each of those listeners gets the same adapter, info
 * and holder this listener was built with. Both dialogs use adapter.baseActivity's support
 * fragment manager.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

/**
 * root is the row view that the button is looked up in; adapter, info and holder are passed
 * unchanged to the chosen confirmation listener.
 */
internal class MoreButtonClickListener(private val root: View, private val adapter: PinglunAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        // Posted sticky under PinglunMoreDialogFragment's class name before the dialog exists, so
        // a later subscriber still gets the pinglun_gengduo button.
        val dialogEvent = MoreDialogEvent()
        // The lookup runs on every click, so the event always carries the button of the row this
        // listener belongs to.
        dialogEvent.view = root.findViewById<ImageButton>(R.id.pinglun_gengduo)
        EventBusUtil.postSticky(EventMessage(PinglunMoreDialogFragment::class.java.name, dialogEvent))
        val fragment = PinglunMoreDialogFragment.newInstance()
        fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Each of the three types opens its own confirmation dialog on the activity's fragment
            // manager. Any other type does nothing further.
            override fun onDismissClick(type: Int) {
                super.onDismissClick(type)
                if (type == PinglunMoreDialogFragment.TYPE_DELETE) {
                    val tipFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
                    tipFragment.setOnDismissListener(DeleteTipDismissListener(adapter, info, holder))
                    // All three confirmation dialogs share the AppTipDialogFragment class name as
                    // their tag.
                    tipFragment.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else if (type == PinglunMoreDialogFragment.TYPE_PINGBI) {
                    val tipFragment = AppTipDialogFragment.newInstance("确定屏蔽该用户评论吗？")
                    tipFragment.setOnDismissListener(PingbiTipDismissListener(adapter, info, holder))
                    tipFragment.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else if (type == PinglunMoreDialogFragment.TYPE_HEIMINGDAN) {
                    val tipFragment = AppTipDialogFragment.newInstance("确定把该用户加入黑名单吗？")
                    tipFragment.setOnDismissListener(BlacklistTipDismissListener(adapter, info, holder))
                    tipFragment.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        })
        // The dismiss listener is attached before show, so it is already in place when a menu
        // choice is made.
        fragment.show(adapter.baseActivity.supportFragmentManager, PinglunMoreDialogFragment::class.java.name)
    }
}
