package cn.beldarix.playshadow.module.comment

import cn.beldarix.baseframe.base.BaseDialogFragment

/**
 * Declares no members, so every OnDismissListener callback keeps its interface default.
 */
class BlacklistTipDismissListener : BaseDialogFragment.OnDismissListener
