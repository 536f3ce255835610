/*
 * Creates and caches one listener for each kind of Hyphenate chat SDK event: connection, messages,
 * contacts and groups. Each getter builds its listener on the first call and returns that same
 * object on every later call. The connection, message and group getters also store the activity
 * they are given. Callbacks that show UI or delete data read that stored activity and post their
 * work to its UI thread. Received messages are posted to EventBus and may raise notifications, a
 * destroyed group's conversation is deleted, and most other callbacks only write a log line.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.bean.MessageEvent

import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMError
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMucSharedFile
import com.hyphenate.util.NetUtils

import org.greenrobot.eventbus.EventBus

/**
 * As a Kotlin object this is a process-wide singleton, so every caller shares one cached listener
 * of each kind and one stored activity per kind.
 */
object IMListener {

    /**
     * 监听连接状态
     */
    private var connectionListener:EMConnectionListener? = null

    /**
     * Holds a strong reference to the activity from the latest getConnectionListener call; nothing
     * here clears it.
     */
    private var connectionContext: BaseActivity? = null

    /**
     * The listener is built once; every call records its BaseActivity, and the callbacks use the
     * activity from the latest call.
     */
    fun getConnectionListener(mContext: BaseActivity):EMConnectionListener{
        // The assignment comes before the null check, so repeat calls that reuse the cached
        // listener still update the activity it uses.
        connectionContext = mContext
        // Only the first call builds the anonymous listener; later calls skip straight to the
        // return.
        if(connectionListener == null){
            connectionListener = object :EMConnectionListener{
                override fun onConnected() {
                    //连接到服务器
                    LogUtil.show("聊天服务器已连接","环信")
                }

                // The error is compared with EMError constants; the toast and the login screen
                // touch the UI, so all handling is posted to the stored activity's UI thread.
                override fun onDisconnected(error: Int) {
                    //与聊天服务器断开
                    val mContext = connectionContext ?: return
                    mContext.runOnUiThread(object : Runnable {
                        override fun run() {
                            // For example, USER_LOGIN_ANOTHER_DEVICE or USER_REMOVED each show a
                            // toast and open the login fragment, while any other code falls
                            // through to the network check.
                            when (error) {
                                EMError.USER_LOGIN_ANOTHER_DEVICE -> {
                                    // 显示帐号在其他设备登录
                                    LogUtil.show("帐号在其他设备登录","环信")
                                    showToast(mContext,"帐号在其他设备登录")
                                    // The third argument repeats the toast text, so the login
                                    // screen receives the reason for the logout.
                                    mContext.startLoginFragment(true,false,"帐号在其他设备登录")
                                }
                                EMError.USER_REMOVED->{
                                    LogUtil.show("账号已被删除","环信")
                                    showToast(mContext,"账号被删除")
                                    mContext.startLoginFragment(true,false,"账号已被删除")
                                }
                                else ->{
                                    //连接不到聊天服务器
                                    if (NetUtils.hasNetwork(mContext))
                                        // If the device has a network, the failure is only logged;
                                        // the user sees a toast only when the network itself is
                                        // down.
                                        LogUtil.show("连接不到聊天服务器","环信")
                                    else {
                                        showToast(mContext, "当前网络不可用")
                                        LogUtil.show("当前网络不可用，请检查网络设置","环信")
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
        // The not-null assertion holds here, because the branch above assigns the field whenever
        // it was null.
        return connectionListener!!
    }

    /**
     * 消息状态回执
     */
    private var msgListener:EMMessageListener? = null

    /**
     * Holds the activity used by onMessageReceived for its foreground check and notifications;
     * each getMsgListener call replaces it.
     */
    private var msgContext: BaseActivity? = null
    /**
     * Same caching rule as getConnectionListener: the callbacks use the activity from the latest call.
     */
    fun getMsgListener(mContext: BaseActivity):EMMessageListener{
        // As in getConnectionListener, the assignment comes before the cache check, so a reused
        // listener picks up the newest activity.
        msgContext = mContext

        if(msgListener == null){
            msgListener = object : EMMessageListener{
                override fun onMessageReceived(messages: MutableList<EMMessage>) {
                    // The event is posted from whatever thread the SDK calls this on, before the
                    // activity lookup. Subscribers receive the messages even on the path that
                    // returns early.
                    val event = MessageEvent()
                    event.messageList.addAll(messages)
                    EventBus.getDefault().post(event)
                    //收到消息
                    LogUtil.show("======收到消息======" + Thread.currentThread().name,"环信")
                    val mContext = msgContext ?: return
                    mContext.runOnUiThread(object :Runnable {
                        override fun run() {
                            // Each message is checked on its own. For example, if ChatActivity is
                            // in the foreground showing conversation A and messages arrive for A
                            // and B, only B produces a notification. When ChatActivity is not in
                            // the foreground, every message produces one initNotify call, even if
                            // several belong to the same conversation.
                            messages.forEach{
                                if (AppManager.isForeground(mContext, ChatActivity::class.java.name) &&
                                    it.conversationId()== ChatActivity.conversationId) {
                                    //显示在前台
                                } else {
                                    //显示在后台
                                    val messageBean = MessageBean()
                                    // Only the conversation id is copied into the bean handed to
                                    // NotifyUtil; no other field of the message is set here.
                                    messageBean.conversationId = it.conversationId()
                                    NotifyUtil.initNotify(mContext, messageBean)
                                }
                            }
                        }
                    })

                }

                // This callback and the remaining message callbacks only write a log line; they
                // post no event and do no UI work.
                override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
                    //收到透传消息
                    LogUtil.show("====收到透传消息========","环信")
                }

                override fun onMessageRead(messages: MutableList<EMMessage>) {
                    //收到已读回执
                    LogUtil.show("=====收到已读回执=======","环信")
                }

                override fun onMessageDelivered(message: MutableList<EMMessage>) {
                    //收到已送达回执
                    LogUtil.show("===收到已送达回执=========","环信")
                }

                override fun onMessageRecalled(messages: MutableList<EMMessage>) {
                    //消息被撤回
                    LogUtil.show("======消息被撤回======","环信")
                }

                override fun onMessageChanged(message: EMMessage, change: Any) {
                    //消息状态变动
                    LogUtil.show("====消息状态变动========","环信")
                }
            }
        }
        return msgListener!!
    }

    /**
     * 监听好友请求
     */
    private var addFriendListener:EMContactListener? = null

    /**
     * Unlike the other getters, this one stores no activity. All five contact callbacks ignore
     * their arguments and only log.
     */
    fun getFriendListener(mContext: BaseActivity):EMContactListener{
        if(addFriendListener == null){
            addFriendListener = object :EMContactListener{
                override fun onContactInvited(username: String?, reason: String?) {
                    //收到好友邀请
                    LogUtil.show("======收到好友邀请======","环信")
                }

                override fun onContactDeleted(username: String?) {
                    //好友被删除时回调此方法
                    LogUtil.show("======被删除时回调此方法======","环信")
                }

                override fun onFriendRequestAccepted(username: String?) {
                    //好友请求被同意
                    LogUtil.show("======好友请求被同意======","环信")
                }

                override fun onContactAdded(username: String?) {
                    //增加联系人时回调此方法
                    LogUtil.show("======增加联系人时回调此方法======","环信")
                }

                override fun onFriendRequestDeclined(username: String?) {
                    //好友请求被拒绝
                    LogUtil.show("======好友请求被拒绝======","环信")
                }

            }
        }
        // The assertion holds because the block above assigns the field whenever it was null.
        return addFriendListener!!
    }

    private var mGroupChangeListener:EMGroupChangeListener? = null

    /**
     * Read only by onGroupDestroyed, which needs an activity to reach the UI thread.
     */
    private var groupContext: BaseActivity? = null

    fun getGroupChangeListener(mContext:BaseActivity):EMGroupChangeListener{
        // The activity is updated on every call, before the cache check, matching the other
        // getters.
        groupContext = mContext
        if(mGroupChangeListener == null){
            mGroupChangeListener = object :EMGroupChangeListener{
                // Apart from onGroupDestroyed, every group callback only writes a log line and
                // ignores its parameters.
                override fun onUserRemoved(groupId: String?, groupName: String?) {
                    //当前登录用户被管理员移除出群组
                    LogUtil.show("当前登录用户被管理员移除出群组","环信")
                }

                override fun onInvitationAccepted(groupId: String?, invitee: String?, reason: String?) {
                    //群组邀请被接受
                    LogUtil.show("群组邀请被接受","环信")
                }

                override fun onInvitationDeclined(groupId: String?, invitee: String?, reason: String?) {
                    //群组邀请被拒绝
                    LogUtil.show("群组邀请被拒绝","环信")
                }

                override fun onOwnerChanged(groupId: String?, newOwner: String?, oldOwner: String?) {
                    //转移群组所有者权限
                    LogUtil.show("转移群组所有者权限","环信")
                }

                override fun onInvitationReceived(groupId: String?, groupName: String?, inviter: String?, reason: String?) {
                    //当前用户收到加入群组邀请
                    LogUtil.show("当前用户收到加入群组邀请","环信")
                }

                override fun onMemberExited(groupId: String?, member: String?) {
                    //群组成员主动退出事件
                    LogUtil.show("群组成员主动退出事件","环信")
                }

                override fun onSharedFileDeleted(groupId: String?, fileId: String?) {
                    //群组删除共享文件事件
                    LogUtil.show("群组删除共享文件事件","环信")
                }

                override fun onSharedFileAdded(groupId: String?, sharedFile: EMMucSharedFile?) {
                    //群组增加共享文件事件
                    LogUtil.show("群组增加共享文件事件","环信")
                }

                override fun onAutoAcceptInvitationFromGroup(groupId: String?, inviter: String?, inviteMessage: String?) {
                    //自动同意加入群组
                    LogUtil.show("自动同意加入群组","环信")
                }

                override fun onRequestToJoinDeclined(groupId: String?, groupName: String?, decliner: String?, reason: String?) {
                    //加群申请被拒绝
                    LogUtil.show("加群申请被拒绝","环信")
                }

                override fun onRequestToJoinReceived(groupId: String?, groupName: String?, applicant: String?, reason: String?) {
                    //用户申请加入群
                    LogUtil.show("用户申请加入群","环信")
                }

                override fun onRequestToJoinAccepted(groupId: String?, groupName: String?, accepter: String?) {
                    //加群申请被对方接受
                    LogUtil.show("加群申请被对方接受","环信")
                }

                override fun onAdminRemoved(groupId: String?, administrator: String?) {
                    //取消某管理员权限
                    LogUtil.show("取消某管理员权限","环信")
                }

                override fun onMuteListAdded(groupId: String?, mutes: MutableList<String>?, muteExpire: Long) {
                    //有成员被禁言
                    LogUtil.show("有成员被禁言","环信")
                }

                override fun onMemberJoined(groupId: String?, member: String?) {
                    //群组加入新成员事件
                    LogUtil.show("群组加入新成员事件","环信")
                }

                override fun onMuteListRemoved(groupId: String?, mutes: MutableList<String>?) {
                    //有成员从禁言列表中移除
                    LogUtil.show("有成员从禁言列表中移除","环信")
                }

                override fun onGroupDestroyed(groupId: String?, groupName: String?) {
                    //群组被解散
                    LogUtil.show("群组被解散","环信")
                    // A null group id skips everything past the log line, because no conversation
                    // can be identified.
                    if (groupId != null) {
                        val mContext = groupContext ?: return
                        // The deletion and the EventBus post both run on the stored activity's UI
                        // thread.
                        mContext.runOnUiThread(object :Runnable{
                            override fun run() {
                                // If deleteConversation throws, the exception is printed and no
                                // delete event is posted.
                                try {
                                    // The group id is used as the conversation id, and the true
                                    // flag asks the SDK to remove the stored messages as well.
                                    EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                                    // The event carries only the isDelete flag, not the group id,
                                    // so subscribers learn that a conversation was removed but not
                                    // which one.
                                    val event = MessageEvent()
                                    event.isDelete = true
                                    EventBus.getDefault().post(event)
                                } catch (e:Exception) {
                                    e.printStackTrace();
                                }
                            }

                        })

                    }
                }

                override fun onAdminAdded(groupId: String?, administrator: String?) {
                    //添加成员管理员权限
                    LogUtil.show("添加成员管理员权限","环信")
                }

                override fun onAnnouncementChanged(groupId: String?, announcement: String?) {
                    //群公告更改事件
                    LogUtil.show("群公告更改事件","环信")
                }
            }
        }
        // The assertion holds because the block above assigns the field whenever it was null.
        return mGroupChangeListener!!
    }
}
