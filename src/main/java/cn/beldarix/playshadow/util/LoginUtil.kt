/*
 * Keeps login state aligned across stored preferences, the push alias and the chat client.
 * setLoginInfo saves the token and user id, binds the push alias to that id, and then logs into
 * chat. clearLoginInfo undoes these steps: it resets the stored fields, removes the alias, logs
 * out of chat and detaches its listeners.
 */
package cn.beldarix.playshadow.util

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setIsManager
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.setWanYingHao
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.playshadow.module.chat.IMListener
import cn.jpush.android.api.JPushInterface

import com.hyphenate.chat.EMClient

object LoginUtil {

    /**
     * 设置登录信息
     */
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        val sp = App.instance().sharedPreferences()
        sp.setToken(info.token)
        sp.setId(info.userId)
        JPushInterface.setAlias(App.instance(), info.userId, info.userId.toString())
        loginIM(mContext)//登录即时通信
    }

    /**
     * 清除登录信息
     */
    fun clearLoginInfo(mContext: BaseActivity) {
        val sp = App.instance().sharedPreferences()
        // The alias is deleted with the stored id, so this must run before setId(0) resets that
        // id.
        JPushInterface.deleteAlias(App.instance(), sp.getId())
        sp.setToken("")
        sp.setId(0)
        sp.setIsManager(0)
        sp.setWanYingHao("")
        sp.setUrl("")
        EMClient.getInstance().logout(true)
        // Each remove call only takes effect if IMListener returns the same listener instances
        // that were registered for this context.
        EMClient.getInstance().removeConnectionListener(IMListener.getConnectionListener(mContext))
        EMClient.getInstance().chatManager().removeMessageListener(IMListener.getMsgListener(mContext))
        EMClient.getInstance().contactManager().removeContactListener(IMListener.getFriendListener(mContext))
        EMClient.getInstance().groupManager().removeGroupChangeListener(IMListener.getGroupChangeListener(mContext))
    }

    /**
     * 登录即时通信
     */
    private fun loginIM(mContext: BaseActivity) {
        if (mContext.isLogin()) {
            // Login is skipped when isLogin() is false, and the outcome goes to LoginIMCallback.
            EMClient.getInstance().login(mContext.getUserID().toString(), "YOUR_IM_PASSWORD", LoginIMCallback())
        }
    }
}
