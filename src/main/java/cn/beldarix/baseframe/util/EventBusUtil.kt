/*
 * Sends registration, posting and sticky-event cleanup through the default EventBus, so every
 * caller shares one bus. register and unRegister check the current state first, so repeated or
 * unmatched calls do nothing.
 */
package cn.beldarix.baseframe.util

import org.greenrobot.eventbus.EventBus

/**
 * EventBus 的统一入口
 */
object EventBusUtil {

    //注册（已注册的不重复注册）
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unRegister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    //粘性事件
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    /**
     * Drops every stored sticky event, so subscribers registered afterwards get none of the
     * earlier postSticky events.
     */
    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
