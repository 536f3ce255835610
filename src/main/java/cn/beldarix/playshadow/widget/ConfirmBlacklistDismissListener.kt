/*
 * Implements the dialog dismiss callback by passing every dismiss type straight to the inherited
 * default.
 */
package cn.beldarix.playshadow.widget

import cn.beldarix.baseframe.base.BaseDialogFragment

class ConfirmBlacklistDismissListener : BaseDialogFragment.OnDismissListener {

    override fun onDismissClick(type: Int) {
        super.onDismissClick(type)
    }

}
