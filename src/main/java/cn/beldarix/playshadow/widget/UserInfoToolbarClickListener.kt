/*
 * Shared toolbar click listener whose only effect is writing a log line tagged toolbar.
 */
package cn.beldarix.playshadow.widget

import android.view.View

import cn.beldarix.baseframe.util.LogUtil

object UserInfoToolbarClickListener : View.OnClickListener{
    override fun onClick(it: View?) {
        LogUtil.show("======paishe_layout=======", "toolbar")
    }

}
