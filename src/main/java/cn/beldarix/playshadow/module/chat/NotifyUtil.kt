/*
 * Each conversation has one notification slot, keyed by the hash of its id. The pending intent
 * carries the conversation id and chat type for MainActivity.
 */
package cn.beldarix.playshadow.module.chat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean

/**
 * Raises the "new message" notification of a conversation. Its id is conversationId.hashCode(), the
 * id ChatActivity cancels; a tap opens MainActivity, which opens that chat.
 */
object NotifyUtil {
    private const val CHANNEL_ID = "chat_message"

    fun initNotify(mContext: BaseActivity, bean: MessageBean) {
        // Without a conversation id there is no notification, because both the intent extra and
        // the ids need it.
        val conversationId = bean.conversationId ?: return
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26 on; creating the same channel id again does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "私信", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = Intent(mContext, MainActivity::class.java)
                .putExtra(MainActivity.KEY_ACTION_MESSAGE, conversationId)
                .putExtra(MainActivity.KEY_ACTION_MESSAGE_TYPE, bean.conversationChatType)
        // The request code is per conversation, so each chat keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one; two ids with equal hashes
        // would share it.
        val pendingIntent = PendingIntent.getActivity(mContext, conversationId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("您有一条新消息")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        // Reusing the id means a newer message replaces the conversation's earlier notification
        // instead of stacking.
        manager.notify(conversationId.hashCode(), notification)
    }
}
