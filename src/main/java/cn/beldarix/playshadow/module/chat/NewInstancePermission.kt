/*
 * Handles the permission result for opening a chat. Once the permission is granted, it stores the
 * conversation id in ChatActivity's static field and then starts that screen with the title, chat
 * type and id as extras. Either kind of denial shows the same storage permission dialog.
 */
package cn.beldarix.playshadow.module.chat

import android.content.Intent
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission

class NewInstancePermission(private val conversationId: String, private val mContext: BaseActivity,
                                private val title: String, private val chatType: String) : BasePermission{
    override fun grantPermission(name: String) {
        ChatActivity.conversationId = conversationId
        mContext.startActivity(Intent(mContext, ChatActivity::class.java)
                .putExtra("nameTitle",title)
                .putExtra("emConversationType",chatType)
                .putExtra("conversationId",conversationId))
    }

    override fun deniedAskPermission(name: String) {
        mContext.showPermissionDialog("需要访问 \"存储卡权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        mContext.showPermissionDialog("需要访问 \"存储卡权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
