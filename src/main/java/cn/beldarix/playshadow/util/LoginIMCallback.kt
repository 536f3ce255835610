/*
 * Handles the result of a chat server login by logging whether it succeeded or failed.
 */
package cn.beldarix.playshadow.util

import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

/**
 * 登录即时通讯服务器回调
 */
class LoginIMCallback : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("登录聊天服务器成功", "环信")
        // This runs only on success: groups and conversations are loaded into the client once
        // login completes.
        EMClient.getInstance().groupManager().loadAllGroups()
        EMClient.getInstance().chatManager().loadAllConversations()
    }

    override fun onProgress(p0: Int, p1: String?) {
    }

    override fun onError(p0: Int, p1: String?) {
        LogUtil.show("登录聊天服务器失败", "环信")
    }
}
