/*
 * Provides an open dismiss listener whose seven callbacks each just call the interface's own
 * default through super, so it adds no behavior; a subclass can override only the callbacks it
 * needs and leave the others at their defaults.
 */
package cn.beldarix.playshadow.module.manager

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.BaseDataBean

open class UploadGoodManagerDismissListener : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        super.onConfirmClick()
    }

    override fun onConfirmClick(content: String) {
        super.onConfirmClick(content)
    }

    override fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {
        super.onConfirmClick(info, isSure)
    }

    override fun onConfirmClick(content: String, id: Int) {
        super.onConfirmClick(content, id)
    }

    override fun onDismissClick(type: Int) {
        super.onDismissClick(type)
    }

    override fun onDismiss(contentComment: CharSequence) {
        super.onDismiss(contentComment)
    }

    override fun onShareClick(type: Int) {
        super.onShareClick(type)
    }
}
