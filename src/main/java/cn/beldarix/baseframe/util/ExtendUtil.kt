/*
 * Extension helpers for an Android app cover five jobs: casting a Context to BaseActivity, showing
 * toasts with custom layouts, reading and writing typed values in one SharedPreferences file named
 * "data", putting colored HTML into TextViews, and formatting or parsing timestamps and ages. Each
 * preference property maps to one fixed key and default, and each setter writes with apply(),
 * which commits in the background. The time helpers build a SimpleDateFormat or Calendar with the
 * device's default locale and time zone on each call. The toast helpers need a BaseActivity
 * receiver because they take their Toast from its toast() call.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.LayoutRes
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.TypeFaceTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

//activity获取
fun Context.act(): BaseActivity {
    // Only a BaseActivity receiver is returned; any other Context, such as an application context,
    // throws RuntimeException, so call this only where the receiver is known to be that activity.
    if (this is BaseActivity) {
        return this
    } else {
        throw RuntimeException("don't call act in other mContext")
    }
}

//toast
fun BaseActivity.showToast(msg: String?, @LayoutRes toastLayoutId: Int = R.layout.toast_widget, duration: Int = Toast.LENGTH_SHORT) {
    // A null message is skipped by let and an empty one by isEmpty, so neither shows a toast.
    msg?.let {
        if (!TextUtils.isEmpty(msg)) {
            val toast = this.toast()
            val v = LayoutInflater.from(this).inflate(toastLayoutId, null)
            toast.view = v
            toast.duration = duration
            // The toast sits above the bottom edge by one eighth of the screen height; on a 1920
            // px tall screen that is 240 px.
            toast.setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
            (v.findViewById(R.id.toast_widget_message) as TypeFaceTextView).text = msg
            toast.show()
        }
    }
}

/**
 * Unlike showToast, this variant has no empty check and fills a different view id, so its layout
 * must contain toast_widget_message_tip.
 */
fun BaseActivity.showToastCenter(message: String = "发布成功", @LayoutRes toastLayoutId: Int = R.layout.toast_widget_img, duration: Int = Toast.LENGTH_SHORT) {
    val toast = this.toast()
    val v = LayoutInflater.from(this).inflate(toastLayoutId, null)
    (v.findViewById(R.id.toast_widget_message_tip) as TypeFaceTextView).text = message
    toast.view = v
    toast.duration = duration
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

/**
 * This centered variant writes into toast_widget_message_center, so a replacement layout needs
 * that id.
 */
fun BaseActivity.showToastCenterText(message: String = "保存成功\n可以在草稿箱查看哦~", @LayoutRes toastLayoutId: Int = R.layout.toast_widget_center, duration: Int = Toast.LENGTH_SHORT) {
    val toast = this.toast()
    val v = LayoutInflater.from(this).inflate(toastLayoutId, null)
    (v.findViewById(R.id.toast_widget_message_center) as TypeFaceTextView).text = message
    toast.view = v
    toast.duration = duration
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

//sharedpreference
fun Context.sharedPreferences(): SharedPreferences {
    // Mode 0 is MODE_PRIVATE; every property below reads and writes this same "data" file.
    return getSharedPreferences("data", 0)
}

/**
 * The stored key differs from the property name, so changing a key string orphans values already
 * saved under the old key.
 */
var SharedPreferences.phoneIMEI: String
    get() {
        return this.getString("getPhoneIMEI", "")
    }
    set(value) = this.edit().putString("getPhoneIMEI", value).apply()

var SharedPreferences.rankId: Int
    get() {
        return this.getInt("setRankId", 0)
    }
    set(value) = this.edit().putInt("setRankId", value).apply()

var SharedPreferences.roundId: Int
    get() {
        return this.getInt("setRoundId", 0)
    }
    set(value) = this.edit().putInt("setRoundId", value).apply()

var SharedPreferences.actionId: Int
    get() {
        return this.getInt("setActionId", 0)
    }
    set(value) = this.edit().putInt("setActionId", value).apply()

/**
 * This writes false, and firstApp defaults to true, so firstApp reads true only until this has
 * been called once.
 */
fun SharedPreferences.setFirstApp() =
        this.edit().putBoolean("firstApp", false).apply()

val SharedPreferences.firstApp: Boolean
    get() {
        return this.getBoolean("firstApp", true)
    }

/**
 * The JvmName annotations give Java callers getIsMute/setIsMute instead of the names Kotlin
 * derives from an "is" prefix.
 */
@get:JvmName("getIsMute")
@set:JvmName("setIsMute")
var SharedPreferences.isMute: Boolean
    get() {
        return this.getBoolean("setIsMute", false)
    }
    set(value) = this.edit().putBoolean("setIsMute", value).apply()

/**
 * This flag defaults to true when unset, unlike the other booleans here.
 */
var SharedPreferences.playNoWifi: Boolean
    get() {
        return this.getBoolean("setPlayNoWifi", true)
    }
    set(value) = this.edit().putBoolean("setPlayNoWifi", value).apply()

@get:JvmName("getIsWeichengnian")
@set:JvmName("setIsWeichengnian")
var SharedPreferences.isWeichengnian: Boolean
    get() {
        return this.getBoolean("setIsWeichengnian", false)
    }
    set(value) = this.edit().putBoolean("setIsWeichengnian", value).apply()

@get:JvmName("getIsWeichengnianUpdatePwd")
@set:JvmName("setIsWeichengnianUpdatePwd")
var SharedPreferences.isWeichengnianUpdatePwd: Boolean
    get() {
        return this.getBoolean("setIsWeichengnianUpdatePwd", false)
    }
    set(value) = this.edit().putBoolean("setIsWeichengnianUpdatePwd", value).apply()

var SharedPreferences.pianhao1: Int
    get() {
        return this.getInt("setPianhao1", 0)
    }
    set(value) = this.edit().putInt("setPianhao1", value).apply()

var SharedPreferences.pianhao2: Int
    get() {
        return this.getInt("setPianhao2", 0)
    }
    set(value) = this.edit().putInt("setPianhao2", value).apply()

var SharedPreferences.pianhao3: Int
    get() {
        return this.getInt("setPianhao3", 0)
    }
    set(value) = this.edit().putInt("setPianhao3", value).apply()

var SharedPreferences.vipStatus: Int
    get() {
        return this.getInt("setVipStatus", 0)
    }
    set(value) = this.edit().putInt("setVipStatus", value).apply()

var SharedPreferences.keyBoardHeight: Int
    get() {
        // With no stored height this returns 1604 / 2 = 802.
        return this.getInt("keyboardHeight", 1604 / 2)
    }
    set(value) = this.edit().putInt("keyboardHeight", value).apply()

var SharedPreferences.longitude: Double
    get() {
        // The value is stored as a Float, so about seven significant digits survive; 117.123456789
        // comes back near 117.12346.
        return java.lang.Float.valueOf(this.getFloat("setLongitude", 0.0.toFloat())).toDouble()
    }
    set(value) = this.edit().putFloat("setLongitude", value.toFloat()).apply()

var SharedPreferences.latitude: Double
    get() {
        return java.lang.Float.valueOf(this.getFloat("setLatitude", 0.0.toFloat())).toDouble()
    }
    set(value) = this.edit().putFloat("setLatitude", value.toFloat()).apply()

var SharedPreferences.city: String
    get() {
        // This is the default city returned when none has been stored.
        return this.getString("setCity", "合肥市")
    }
    set(value) = this.edit().putString("setCity", value).apply()

var SharedPreferences.token: String
    get() {
        return this.getString("setToken", "")
    }
    set(value) = this.edit().putString("setToken", value).apply()

var SharedPreferences.renzheng: Int
    get() {
        return this.getInt("setRenzheng", 0)
    }
    set(value) = this.edit().putInt("setRenzheng", value).apply()

var SharedPreferences.renzhengIng: Int
    get() {
        return this.getInt("setRenzhengIng", 0)
    }
    set(value) = this.edit().putInt("setRenzhengIng", value).apply()

var SharedPreferences.name: String
    get() {
        return this.getString("setName", "")
    }
    set(value) = this.edit().putString("setName", value).apply()

var SharedPreferences.url: String
    get() {
        return this.getString("setUrl", "")
    }
    set(value) = this.edit().putString("setUrl", value).apply()

var SharedPreferences.wanYingHao: String
    get() {
        return this.getString("setWanYingHao", "")
    }
    set(value) = this.edit().putString("setWanYingHao", value).apply()

var SharedPreferences.id: Int
    get() {
        return this.getInt("setId", 0)
    }
    set(value) = this.edit().putInt("setId", value).apply()

/**
 * This "is" property holds an Int rather than a Boolean; the JvmName annotations fix its Java
 * accessor names.
 */
@get:JvmName("getIsManager")
@set:JvmName("setIsManager")
var SharedPreferences.isManager: Int
    get() {
        return this.getInt("setIsManager", 0)
    }
    set(value) = this.edit().putInt("setIsManager", value).apply()


//提示
fun Context.showTextContent(textView: TextView, num: String) {
    // getColor returns an ARGB int, which is written into the font tag in decimal; num is placed
    // into the markup as given.
    textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.main_color) + ">" + num + " </font><font color=" + resources.getColor(R.color.black) + ">人订阅</font>")
}

//拼接评论内容
fun Context.showPinglunContent(textView: TextView, content: String, replyName: String?) {
    // The content is first passed through StringUtil.decode, then HTML-escaped so characters like
    // < show as text rather than markup.
    val contentTemp = TextUtils.htmlEncode(StringUtil.decode(content))
    // With no reply name, only the content is shown in black; otherwise it shows "回复 " in gray,
    // the escaped name in black, then the colon and content in gray.
    if (TextUtils.isEmpty(replyName)) {
        textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.black) + ">" + contentTemp + "</font>")
    } else {
        textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.gray_9) + ">回复 </font><font color=" + resources.getColor(R.color.black) + ">" + TextUtils.htmlEncode(replyName ?: "") + "</font><font color=" + resources.getColor(R.color.gray_9) + ">：" +  contentTemp + "</font>")
    }
}

//long转换时间
fun Long.toSumTime(): String {
    // abs makes a future timestamp read the same as a past one at the same distance.
    val time = Math.abs(System.currentTimeMillis() - this)
    val minute = 60 * 1000
    val hour = minute * 60
    val day = hour * 24
    val s: String
    // The buckets are under one minute, minutes, hours, under 259200000 ms (three days), then a
    // plain date.
    if (0 <= time && minute > time) {
        s = "刚刚"
    } else if (minute <= time && hour > time) {
        // Minutes round up by adding 1: 90 s gives 1 + 1 = 2, and exactly 60 s also gives 2.
        s = (time / minute + 1).toInt().toString() + "分钟之前"
    } else if (hour <= time && day > time) {
        // Hours are floored: 5400000 ms (1.5 h) gives 1.
        s = (time / hour).toInt().toString() + "小时前"
    } else if (day <= time && 259200000 > time) {
        s = (time / day).toInt().toString() + "天前"
    } else {
        s = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
    }
    return s
}

//long转换时间
fun Long.toSumTime2(): String {
    // The buckets go by elapsed milliseconds, not calendar days: a stamp from late yesterday
    // viewed ten hours later falls under 24 h and shows only its time.
    val time = Math.abs(System.currentTimeMillis() - this)
    val minute = 60 * 1000
    val hour = minute * 60
    val day = hour * 24
    val s: String
    if (0 <= time && day > time) {
        s = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(this))
    } else if (day <= time && 172800000 > time) {
        s = "昨天 " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))
    } else if (day <= time && 259200000 > time) {
        s = "前天 " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))
    } else {
        // Past 72 hours, the year is dropped only when the formatted year of the stamp matches the
        // current year.
        if (SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(this)) == SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())) {
            s = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(this))
        } else {
            s = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
        }
    }
    return s
}

//long转换时间
fun Long.toBirthday() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))

/**
 * DateFormat.parse(String) need not consume the whole text, so "1990-05-01" yields the start of
 * 1990; text that does not begin with a year throws ParseException.
 */
fun String.toYear(): Date {
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return sdf.parse(this)
}

//long转换时间
fun Long.toYearWx() = SimpleDateFormat("yyyy年", Locale.getDefault()).format(Date(this))

//long转换时间
fun Long.toDayWx() = SimpleDateFormat("dd", Locale.getDefault()).format(Date(this))

//long转换时间
fun Long.toYearMonthDayWx() = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(Date(this))


//date转换时间
fun Date.toYearMonthDayWx() = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(this)

//long转换时间
fun Long.toMonthWx() = SimpleDateFormat("MM月", Locale.getDefault()).format(Date(this))

//string转换时间戳
fun String.toDateLong() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(this).time

//date转换时间
fun Date.toMonth() = SimpleDateFormat("MM月dd日", Locale.getDefault()).format(this)

//long转成date
fun Long.toDate() = Date(this)

//date toWeek
fun Date.toWeek() = this.time.toWeek()

//long toWeek
fun Long.toWeek(): String {
    // Calendar numbers its days from SUNDAY = 1 to SATURDAY = 7; week stays empty only for a value
    // outside that range. The day is taken in the default time zone.
    var week = ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(this)
    when (calendar.get(Calendar.DAY_OF_WEEK)) {
        1 -> week = "周日"
        2 -> week = "周一"
        3 -> week = "周二"
        4 -> week = "周三"
        5 -> week = "周四"
        6 -> week = "周五"
        7 -> week = "周六"
    }
    return week
}

//calendar toWeek
fun Calendar.toWeek(): String {
    // Same mapping as Long.toWeek, but read from the receiver calendar with its own time zone.
    var week = ""
    when (this.get(Calendar.DAY_OF_WEEK)) {
        1 -> week = "周日"
        2 -> week = "周一"
        3 -> week = "周二"
        4 -> week = "周三"
        5 -> week = "周四"
        6 -> week = "周五"
        7 -> week = "周六"
    }
    return week
}

//calendar转换几月几日
fun Calendar.toMonthDay() = SimpleDateFormat("MM月dd", Locale.getDefault()).format(this.time)

//calendar转换时间
fun Calendar.toYear() = SimpleDateFormat("yyyy", Locale.getDefault()).format(this.time)

//calendar转换时间
fun Calendar.toHH() = SimpleDateFormat("HH", Locale.getDefault()).format(this.time)

//calendar转换时间
fun Calendar.toMM() = SimpleDateFormat("mm", Locale.getDefault()).format(this.time)

//calendar转换时间
fun Calendar.toYearMonthDay() = SimpleDateFormat("yyyy年MM月dd", Locale.getDefault()).format(this.time)

//calendar转换时间
fun Calendar.toYearMonthDayFormatLine() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this.time)

//转换时间
fun Calendar.toYearMonthDayHourMinute() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(this.time)

/**
 * The pattern uses 24-hour HH and lowercase mm for minutes.
 */
fun Calendar.toYearMonthDayHourMinuteSecond() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(this.time)

/**
 * This formats only the time of day from the calendar's instant; the date part is dropped.
 */
fun Calendar.toHourMinuteSecond() = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(this.time)

/**
 * The millisecond stamp is read as a wall-clock time in the default zone, not as a duration.
 */
fun Long.toHourMinuteSecond() = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(this))

/**
 * Age is a plain difference of calendar years: someone born in December of year Y and checked in
 * January of Y+10 gets 10, though only nine full years have passed.
 */
fun Long.toAge(): Int {
    val birthday = this.toDate().toYear()
    val now = Date().toYear()
    return now - birthday
}

/**
 * This returns the year as an Int, while String.toYear returns a Date.
 */
fun Date.toYear() = SimpleDateFormat("yyyy", Locale.getDefault()).format(this).toInt()

fun String.toAge(): Int {
    // An empty string gives 0 instead of reaching the parse, which would throw.
    if (this.isEmpty()) return 0
    else {
        // The text is parsed to a Date by String.toYear, then turned into an Int year by
        // Date.toYear; text starting "1995" gives 1995.
        val birthday = this.toYear().toYear()
        val now = Date().toYear()
        return now - birthday
    }

}

/**
 * Same year-only difference as Long.toAge, with no month or day check.
 */
fun Date.toAge(): Int {
    val birthday = this.toYear()
    val now = Date().toYear()
    return now - birthday
}
