/*
 * Gathers app-wide helpers: a device identifier cached in the app's SharedPreferences, regex
 * validators, dp/px and color math, date and URL string conversions, view measurements, and
 * permission-gated actions that start a phone call or the video recorder. State is shared only
 * through those preferences. getPhoneIMEI stores the identifier it first derives, so later calls
 * return the same one. getSoftKeyboardHeight stores the height that getKeyBoardHeight reads, so
 * that reader only sees a value after a measurement has been saved. Every validator runs an
 * emptiness check and then isMatches, and the call and video methods all go through
 * requestPermissions, which runs the action or a permission dialog once the request result
 * arrives.
 */
package cn.beldarix.baseframe.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextUtils
import android.view.WindowManager
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam
import com.tbruyelle.rxpermissions2.RxPermissions
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object StringUtil {

    private const val EMAIL =
        "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    private const val IP = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)"
    /**
     * Eleven digits: a listed three-digit prefix followed by exactly eight more, e.g.
     * "13812345678" matches while "12812345678" does not.
     */
    private const val MOBILE = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$"
    /**
     * Accepts only all-digit strings of exactly 15 or 18 characters.
     */
    private const val MOBILE_CARD = "(^\\d{18}$)|(^\\d{15}$)"
    /**
     * Needs an http or https scheme and at least two dot-separated host labels, with an optional
     * path. The pattern has no anchors, but isMatches uses matches(), so the whole string must
     * fit.
     */
    private const val URL = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?"

    /**
     * 获取手机IMEI
     */
    @SuppressLint("HardwareIds")
    fun getPhoneIMEI(): String {
        // The preferences value is checked first, so once any identifier has been stored the
        // telephony lookup is skipped on every later call.
        var imel = getPhoneIMEI(App.instance().sharedPreferences())
        if (TextUtils.isEmpty(imel)) {
            val telephonyManager =
                App.instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager == null) {
                // Without a device id the current time in milliseconds becomes the identifier.
                // Storing it keeps the value stable across later calls instead of producing a new
                // time each call.
                imel = "" + System.currentTimeMillis().toString()
                setPhoneIMEI(imel)
            } else if (ActivityCompat.checkSelfPermission(
                    App.instance(),
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                imel = "" + System.currentTimeMillis().toString()
                setPhoneIMEI(imel)
            } else {
                // deviceId may be null; the Elvis fallback lets the empty check below replace it
                // with the timestamp too.
                imel = telephonyManager.deviceId ?: ""
                if (TextUtils.isEmpty(imel))
                    imel = "" + System.currentTimeMillis().toString()
                setPhoneIMEI(imel)
            }
        }
        return imel
    }

    /**
     * 获得手机型号
     */
    fun getPhoneMode(): String = Build.MODEL
    /**
     * JvmName renames these getters so they do not clash on the JVM with the getPhoneMode and
     * getPhoneIMEI functions, which already compile to those names. Each read recomputes the
     * value.
     */
    val phoneMode: String @JvmName("phoneModeValue") get() = getPhoneMode()
    val phoneIMEI: String @JvmName("phoneIMEIValue") get() = getPhoneIMEI()

    /**
     * 获得手机生产厂家
     */
    fun getPhoneFactory(): String = Build.BRAND

    /**
     * 存储手机IMEI
     */
    fun setPhoneIMEI(imei: String) {
        setPhoneIMEI(App.instance().sharedPreferences(), imei)
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(dpValue: Float): Int {
        val scale =
            App.instance().resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5,
        // which truncates to 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 的单位
     */
    fun px2dp(pxValue: Float): Int {
        val scale =
            App.instance().resources.displayMetrics.density
        // The same rounding in reverse: 28 px at density 2.75 is 10.18, plus 0.5 truncates to 10
        // dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 手机号码
     * @param str String
     * @return Boolean
     */
    fun isPhoneNo(str: String): Boolean =
        !TextUtils.isEmpty(str) && isMatches(str, Pattern.compile(MOBILE))

    /**
     * 身份证号码
     * @param str String
     * @return Boolean
     */
    fun isCardNo(str: String): Boolean =
        !TextUtils.isEmpty(str) && isMatches(str, Pattern.compile(MOBILE_CARD))

    /**
     * URL
     * @param str String
     * @return Boolean
     */
    fun isUrl(str: String): Boolean =
        !TextUtils.isEmpty(str) && isMatches(str, Pattern.compile(URL))

    /**
     * IP地址
     * @param str String
     * @return Boolean
     */
    fun isIp(str: String): Boolean =
        !TextUtils.isEmpty(str) && isMatches(str, Pattern.compile("$IP(\\.$IP){3}"))

    /**
     * 邮箱地址
     * @param str String
     * @return Boolean
     */
    fun isEmail(str: String): Boolean =
        !TextUtils.isEmpty(str) && isMatches(str, Pattern.compile(EMAIL))

    /**
     * 改变color的alpha值
     * @param color 要改变的color
     * @param fraction 改变比率
     * @return
     */
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        var newColor = color
        val red = Color.red(newColor)
        val green = Color.green(newColor)
        val blue = Color.blue(newColor)
        var alpha = Color.alpha(newColor)
        // Only alpha is scaled, and toInt truncates, so alpha 255 at fraction 0.5 becomes 127
        // while red, green and blue stay unchanged.
        alpha = (alpha * fraction).toInt()
        newColor = Color.argb(alpha, red, green, blue)
        return newColor
    }

    /**
     * 正则表达式校验
     * @param str String
     * @param regex Pattern
     * @return Boolean
     */
    private fun isMatches(str: String, regex: Pattern): Boolean {
        // The trim drops every character up to and including space, so whitespace-only input
        // fails. The regex still sees the untrimmed string, so leading or trailing spaces make
        // these patterns fail.
        return str.trim { it <= ' ' }.isNotEmpty() && regex.matcher(str).matches()
    }

    /**
     * 转换时间类型
     * @param str String
     * @return String
     */
    @Throws(ParseException::class)
    fun toTime(str: String): String {
        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Throws ParseException when the text does not start in this pattern. Parsing and then
        // formatting with the same pattern pads the fields, so single-digit month, day or time
        // parts come back as two digits.
        val date: Date = sdf.parse(str)
        return sdf.format(date)
    }

    /**
     * 转换时间类型
     * @param time Long
     * @return String
     */
    fun toTime(time: Long): String {
        // time is epoch milliseconds, and the formatter uses the device's default time zone.
        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = Date(time)
        return sdf.format(date)
    }

    /**
     * 转换时间类型
     * @return String
     */
    fun toTime(): String {
        // Returns only the current month and day, as two digits each joined by a dash.
        val sdf =
            SimpleDateFormat("MM-dd", Locale.CHINA)
        val date = Date(System.currentTimeMillis())
        return sdf.format(date)
    }

    /**
     * 转换时间类型  yyyy-MM-dd HH:mm:ss
     * @return String
     */
    fun toTimeYMDHMS(): String {
        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = Date(System.currentTimeMillis())
        return sdf.format(date)
    }

    /**
     * 编码
     * @param content String?
     * @return String
     */
    fun encode(content: String?): String {
        // The output is meant for decode below: "a b+c" encodes to "a%20b%2Bc" and decodes back to
        // "a b+c".
        return if (content == null || content.isEmpty()) {
            ""
        } else {
            // Null or empty input returns an empty string without calling the encoder.
            // A space becomes %20, not "+", which decode keeps as a literal "+".
            URLEncoder.encode(content, "UTF-8").replace("+", "%20")
        }
    }

    /**
     * 解码
     * @param content String?
     * @return String
     */
    fun decode(content: String?): String {
        if (TextUtils.isEmpty(content)) return ""
        var content1 = content ?: ""
        // A lone "%", as in "100%", is escaped to "%25" before decoding, so it comes back as
        // "100%" rather than reaching the decoder as a broken escape.
        try {
            // 不带两位十六进制值的%替换为%25
            content1 = content1.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
            // A raw "+" would otherwise decode to a space; escaping it first keeps it, so "a+b"
            // decodes to "a+b".
            content1 = content1.replace("\\+".toRegex(), "%2B")
            content1 = URLDecoder.decode(content1, "UTF-8")
        } catch (e: Exception) {
            // On a decoding failure the string is returned as rewritten by the two replacements
            // above, not as the original input.
            return content1
        }
        return content1
    }

    /**
     * 获取录音条宽度
     *
     * @param context
     * @param width 最小宽度
     * @param seconds 音频(秒)
     * @return
     */
    fun getRecorderViewWidth(context: Context, width: Int, seconds: Int): Int {
        val LAYOUT_AUDIO_LENGHT_MAX = 0.6f// 占比长度最大
        val LAYOUT_AUDIO_LENGHT_MIN = 0.12f// 占比长度最小
        // The usable width is the display width from App.getDisplayW() minus the dp_60 dimension.
        // The bar starts at 12% of it and grows by one full usable width per 60 seconds.
        @Suppress("DEPRECATION")
        val mScreenWidth =
            App.getDisplayW() - context.resources.getDimension(R.dimen.dp_60)// 窗口宽度
        val mSetSecond = LAYOUT_AUDIO_LENGHT_MIN * mScreenWidth// 最小长度
        val mCurrentSeconds = mSetSecond + seconds * mScreenWidth / 60// 当前长度(这里直接+最小的宽度)
        // The 60% cap is applied last, so it wins over the minimum width. With a usable width of
        // 1000 and width 200, 10 seconds gives 120 + 166.67, which becomes 286 after toInt and is
        // kept. 60 seconds gives 1120, which is capped to 600.
        return Math.min(
            Math.max(mCurrentSeconds.toInt(), width).toFloat(),
            mScreenWidth * LAYOUT_AUDIO_LENGHT_MAX
        ).toInt()
    }

    /**
     * 获取键盘的高度
     */
    fun getSoftKeyboardHeight(activity: Activity): Int {
        val r = Rect()
        //获取当前界面可视部分
        activity.window.decorView.getWindowVisibleDisplayFrame(r)
        // This is the height of the visible window area, which an open keyboard shrinks.
        val displayHeight = r.bottom - r.top
        //获取屏幕的高度
        @Suppress("DEPRECATION")
        val availableHeight = activity.resources.displayMetrics.heightPixels
        //此处就是用来获取键盘高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        val softInputHeight = availableHeight - displayHeight - AppUtil.getStatusBar(activity)
        LogUtil.show("$displayHeight====displayHeight", "keyboard")
        LogUtil.show("$availableHeight====availableHeight", "keyboard")
        LogUtil.show("$softInputHeight====softInputHeight", "keyboard")
        // The height is screen height minus visible height minus status bar, e.g. 2000 - 1200 - 60
        // = 740. A zero result is not saved, so a measurement taken while the keyboard is closed
        // keeps the last stored height for getKeyBoardHeight.
        if (softInputHeight != 0) {
            setKeyBoardHeight(activity.sharedPreferences(), softInputHeight)
        }
        return softInputHeight
    }

    /**
     * 获取键盘高度
     */
    fun getKeyBoardHeight(): Int = getKeyBoardHeight(App.instance().sharedPreferences())

    /**
     * 权限申请
     */
    fun requestPermissions(
        baseActivity: BaseActivity,
        basePermission: BasePermission,
        permission: String,
        permission2: String? = null,
        permission3: String? = null,
        permission4: String? = null
    ) {
        // Unused optional slots repeat the first permission, so request always gets four
        // arguments. RxPermissions emits one boolean, true only when every requested permission is
        // granted. The reported name lists only the permissions actually passed, joined by commas.
        RxPermissions(baseActivity)
            .request(
                permission,
                permission2 ?: permission,
                permission3 ?: permission,
                permission4 ?: permission
            )
            .subscribe(
                { granted ->
                    val name = listOfNotNull(permission, permission2, permission3, permission4).joinToString(",")
                    // grantPermission and deniedAskPermission are the only callbacks called here;
                    // errors are printed and completion does nothing.
                    if (granted) {
                        basePermission.grantPermission(name)
                    } else {
                        basePermission.deniedAskPermission(name)
                    }
                },
                { it.printStackTrace() },
                {}
            )
    }

    /**
     * 拨打电话
     * @param mContext BaseActivity
     * @param phoneNum String
     */
    fun callPhoneToActivity(mContext: BaseActivity, phoneNum: String) {
        requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why CALL_PHONE is requested first.
                mContext.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNum")))
            }

            override fun deniedAskPermission(name: String) {
                // Both denial callbacks show the same dialog.
                mContext.showPermissionDialog()
            }

            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog()
            }
        }, Manifest.permission.CALL_PHONE)
    }

    /**
     * 初始化视频参数配置
     */
    fun initVideoParams(
        mContext: BaseActivity
    ) {
        requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                val mVideoCodec: VideoCodecs = VideoCodecs.H264_HARDWARE
                val mVideoQuality: VideoQuality = VideoQuality.SSD
                // Durations are in milliseconds: 60 000 is one minute and 900 000 is fifteen
                // minutes. The same pair bounds recording, import and clip lengths.
                val min = 60 * 1000
                val max = 15 * 60 * 1000
                val gop = 5
                val bitrate = 2000

                val mCrop: Boolean = false
                val videoParam = AliyunSnapVideoParam.Builder()
                    .setResolutionMode(3)
                    .setRatioMode(2)
                    .setRecordMode(2)//设置拍摄模式
                    .setNeedClip(mCrop)//设置是否需要支持多段拍摄
                    .setMaxDuration(max)//设置拍摄最大时间
                    .setMinDuration(min)//设置拍摄最小时间
                    .setVideoQuality(mVideoQuality)//设置拍摄视频质量
                    .setGop(gop)//设置关键帧间隔
                    .setVideoBitrate(bitrate)//设置视频码率
                    .setVideoCodec(mVideoCodec)//设置视频编码方式
                    .setMinVideoDuration(min)//设置导入视频的最小时长
                    .setMaxVideoDuration(max)//设置导入视频的最大时长
                    .setMinCropDuration(min)//设置多段拍摄最小时长
                    .setFrameRate(25)//设置视频帧率
                    .setCropMode(VideoDisplayMode.FILL)
                    .build()

                // Recording starts only after the storage, camera and audio permissions are all
                // granted; any denial shows the permission dialog instead.
                AlivcSvideoRecordActivity.startRecord(mContext, videoParam, "svideo")
            }

            override fun deniedAskPermission(name: String) {
                mContext.showPermissionDialog()
            }

            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 初始化视频参数配置
     */
    fun initVideoParams(
        mContext: BaseActivity,
        cover: String,
        nameMusic: String,
        author: String,
        id: Int,
        time: Int,
        url: String,
        collect: Int,
        price: Double,
        isPayed: Int
    ) {
        requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // This is the same recorder configuration as the single-argument overload; only
                // the launch below differs.
                val mVideoCodec: VideoCodecs = VideoCodecs.H264_HARDWARE
                val mVideoQuality: VideoQuality = VideoQuality.SSD
                val min = 60 * 1000
                val max = 15 * 60 * 1000
                val gop = 5
                val bitrate = 2000

                val mCrop: Boolean = false
                val videoParam = AliyunSnapVideoParam.Builder()
                    .setResolutionMode(3)
                    .setRatioMode(2)
                    .setRecordMode(2)//设置拍摄模式
                    .setNeedClip(mCrop)//设置是否需要支持多段拍摄
                    .setMaxDuration(max)//设置拍摄最大时间
                    .setMinDuration(min)//设置拍摄最小时间
                    .setVideoQuality(mVideoQuality)//设置拍摄视频质量
                    .setGop(gop)//设置关键帧间隔
                    .setVideoBitrate(bitrate)//设置视频码率
                    .setVideoCodec(mVideoCodec)//设置视频编码方式
                    .setMinVideoDuration(min)//设置导入视频的最小时长
                    .setMaxVideoDuration(max)//设置导入视频的最大时长
                    .setMinCropDuration(min)//设置多段拍摄最小时长
                    .setFrameRate(25)//设置视频帧率
                    .setCropMode(VideoDisplayMode.FILL)
                    .build()

                // The extra arguments are passed through to the recorder unchanged, after the
                // fixed parameters.
                AlivcSvideoRecordActivity.startRecord(
                    mContext, videoParam, "svideo",
                    cover, nameMusic, author, id, time, url, collect, price, isPayed
                )
            }

            override fun deniedAskPermission(name: String) {
                mContext.showPermissionDialog()
            }

            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 人民币
     */
    val RMBTip: String @JvmName("RMBTipValue") get() = getRMBTip()
    /**
     * RMBTip calls this on every read, so the entity is parsed anew each time.
     */
    fun getRMBTip(): String {
        // The "&yen" entity renders as the yuan sign.
        return Html.fromHtml("&yen").toString()
    }

    /**
     * 安卓 9.0 以上刘海区域铺满
     */
    fun setFullScreenMode(activity: Activity) {
        val window = activity.window
        // Below API 28 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 全面屏手机允许显示到刘海
            try {
                val lp = window.attributes
                // The field is reached through reflection and made accessible before it is
                // written. Any failure is caught and printed, leaving the window as it was.
                val method =
                    WindowManager.LayoutParams::class.java.getDeclaredField("layoutInDisplayCutoutMode")
                method.isAccessible = true
                method[lp] = 1
                // Assigning the params back to the window is what applies the changed field.
                window.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 获取指定大小的微信头像
     * @param url String
     * @return String
     */
    fun getWxHeaderUrl(url: String?): String {
        // A null url returns "". Otherwise the url is split on "/" and its last segment is
        // replaced with "0".
        url?.apply {
            val listUrl = arrayListOf<String>()
            listUrl.addAll(split("/"))
            if (listUrl[listUrl.size - 1] != "46" ||
                listUrl[listUrl.size - 1] != "64" ||
                listUrl[listUrl.size - 1] != "96" ||
                listUrl[listUrl.size - 1] != "132"
            ) {
                listUrl[listUrl.size - 1] = "0"
            }
            // Rejoining adds "/" after every segment, and the substring then drops the final one,
            // so ".../abc/132" becomes ".../abc/0".
            var urlNew = ""
            listUrl.forEach {
                urlNew += "$it/"
            }
            return urlNew.substring(0, urlNew.length - 1)
        }
        return ""
    }
}
