/*
 * Keeps one process-wide stack of activities that callers push onto, and answers questions about
 * its newest entry. isActivityTop matches the top entry's class name against a given activity and
 * then asks isForeground whether the system's first running task has that class on top.
 * clearCurrentActivity and finishAllActivity remove entries and finish them.
 */
package cn.beldarix.baseframe.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import cn.beldarix.baseframe.util.LogUtil

import java.util.Stack

/**
 * Activity堆栈式管理
 * */
object AppManager{

    private val activityStack = Stack<Activity>()

    /*添加Activity*/
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }
    /*获取当前activity*/
    fun currentActivity(): Activity {
        // Throws NoSuchElementException if nothing has been added yet.
        return activityStack.lastElement()
    }

    fun isActivityTop(activity: Activity): Boolean {
        if(activityStack.size>0 && activityStack.lastElement()!=null) {
            LogUtil.show("==top=="+ (activity.javaClass.getName() == activityStack.lastElement().javaClass.getName())+"===" + (activity.javaClass.getName() == activityStack.lastElement().javaClass.getName() && isForeground(activity as Context, activity.javaClass.getName()))+"=======","log_s")
            // The check uses class names, so another instance of the same class on top also passes
            // the first test. The second test must also confirm it with the running task.
            return activity.javaClass.getName() == activityStack.lastElement().javaClass.getName() && isForeground(activity as Context, activity.javaClass.getName())
        }else{
            return false
        }
    }

    fun clearCurrentActivity(currentActivity: Activity) {
        // Only tracked activities are finished, so a second call with the same activity does
        // nothing.
        if (activityStack.contains(currentActivity)) {
            activityStack.remove(currentActivity)
            currentActivity.finish()
        }
    }
    /*结束所有Activity*/
    fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        // The stack is cleared after the loop, so it is not changed while it is being iterated.
        activityStack.clear()
    }
    /* 是否在前台显示 */
    fun isForeground(context: Context, className: String): Boolean {
        if (TextUtils.isEmpty(className)) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only one task is requested, so only that task's top activity is compared.
        val list = am.getRunningTasks(1)

        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn.className) {
                return true
            }
        }
        return false
    }





}
