/*
 * Application class that sets up the app's third-party SDKs and exposes global helpers through its
 * companion object. The companion's init block registers the default refresh header and footer as
 * soon as the class is loaded. onCreate first configures the image picker and nine-grid image
 * loaders, then starts building the OSS client on a background thread. It then initialises the web
 * view kernel, chat, crash reporting, analytics, sharing, the crash handler and the map SDK, in
 * that order. The companion's screen-size and login getters all read the context from
 * LitePalApplication.sContext.
 */
package cn.beldarix.baseframe.base

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.support.multidex.MultiDex
import android.widget.ImageView
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.token
import cn.beldarix.baseframe.widget.imagepick.IImageLoader
import cn.beldarix.baseframe.widget.imagepick.MyNineGridView
import cn.beldarix.baseframe.widget.imagepick.MyNineGridViewWrapper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lzy.ninegrid.NineGridView
import com.pgyersdk.crash.PgyCrashManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.BezierRadarHeader
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import android.graphics.Bitmap
import org.litepal.LitePalApplication

/**
 * APP 初始化
 */
open class App : LitePalApplication() {

    companion object {
        val TYPE_VIP = 1
        val TYPE_HUAFEI = 2

        /**
         * Mutable selector that starts as TYPE_VIP (1); other code can set it to TYPE_HUAFEI (2).
         */
        var TYPE_CHONGZHI = TYPE_VIP
        /** 最多选择图片数量 */
        var NUM_LIMIT: Int = 9
        /** 阿里云OSS */
        lateinit var ossClient: OSSClient
        /**
         * Backing field for customTypeFace; reading either one before a typeface is assigned
         * throws UninitializedPropertyAccessException.
         */
        lateinit var typeFace: Typeface

        /**
         * 全局设置SmartRefreshLayout的视觉效果优雅(注意:必须在setContentView 之前执行)
         */
        init {
            // Registers factories for refresh layouts created afterwards: a BezierRadarHeader with
            // grey-100 primary and black accent colours, and a ClassicsFooter.
            SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, layout ->
                layout.setPrimaryColorsId(R.color.md_color_grey_100, android.R.color.black)//全局设置主题颜色
                BezierRadarHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreater { context, layout -> ClassicsFooter(context) }
        }

        /** 自定义字体 */
        var customTypeFace: Typeface
            get() = typeFace
            set(typeface) {
                typeFace = typeface
            }

        /** 屏幕高度 */
        @get:JvmName("displayHeight")
        val displayH: Int
            get() = instance().resources.displayMetrics.heightPixels

        /** 屏幕宽度 */
        @get:JvmName("displayWidth")
        val displayW: Int
            get() = instance().resources.displayMetrics.widthPixels
        /**
         * The JvmName annotations rename the property getters to displayHeight/displayWidth, so
         * they do not clash with these plain getDisplayW/getDisplayH functions on the JVM.
         */
        fun getDisplayW(): Int = displayW
        fun getDisplayH(): Int = displayH

        /** 是否已登录（有token） */
        val isLogin: Boolean
            get() = !TextUtils.isEmpty(instance().sharedPreferences().token)

        /** 返回上下文 */
        fun instance(): Context {
            // Every size and login getter above goes through this context.
            return LitePalApplication.sContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        initImageLoader()
        //初始化OSS
        Thread(Runnable { ossClient = oss() }).start()
        // The OSS thread started above may still be running here, so ossClient is not guaranteed
        // to be assigned when onCreate returns. Reading it too early throws
        // UninitializedPropertyAccessException.
        initX5Webview()
        //初始化环信
        EMClient.getInstance().init(this, EMOptions())
        //初始化蒲公英
        PgyCrashManager.register(this)
        // Arguments are the app key, channel, device type and push secret, which is left empty.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "playshadow", UMConfigure.DEVICE_TYPE_PHONE, "");//友盟统计
        //初始化分享
        initShare()
        //初始化崩溃处理
        CrashHandler.getInstance(true).init(this)
        //初始化baidumap
        SDKInitializer.initialize(this)
        // HTTPS and the BD09LL coordinate type are set right after initialize, so map coordinates
        // use BD09LL latitude and longitude.
        SDKInitializer.setHttpsEnable(true)
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    private fun initShare() {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        //微信 appid appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        // QQ和Qzone appid appkey
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com")
        //新浪微博 appkey appsecret http://sns.whalecloud.com
        UMShareAPI.get(this)
    }

    //-----------------------------------X5内核优化---------------------------------------
    private fun initX5Webview() {
        // Both callbacks ignore their results, so the outcome of the kernel load is not checked
        // here.
        val cb = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) {
            }

            override fun onCoreInitFinished() {
            }
        }
        QbSdk.initX5Environment(this, cb)
    }

    /**
     * MultiDex 分包方法.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install runs in attachBaseContext so that secondary dex files are loaded before
        // onCreate or any class in them is used.
        MultiDex.install(this)
    }

    /** 初始化UI库 */
    private fun initImageLoader() {
        //初始化图片选择控件
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(IImageLoader())      //设置图片加载器
        imagePicker.setShowCamera(true)                 //显示拍照按钮
        imagePicker.isCrop = true                       //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true              //是否按矩形区域保存
        // Copies the value of NUM_LIMIT (9) at startup; assigning NUM_LIMIT later leaves the
        // picker's limit unchanged unless selectLimit is set again.
        imagePicker.selectLimit = NUM_LIMIT             //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE        //裁剪框的形状
        imagePicker.setFocusWidth(800)                //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800)               //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000)                   //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000)                   //保存文件的高度。单位像素

        //初始化九宫格图片控件
        MyNineGridView.setImageLoader(object : MyNineGridView.ImageLoader {
            // Offers no cached bitmap for any url.
            override fun getCacheImage(url: String): Bitmap? {
                return null
            }

            override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
                // Views that are not MyNineGridViewWrapper get no image from this loader.
                if (imageView is MyNineGridViewWrapper) {
                    imageView.setImageURLRound(url)
                }
            }

            override fun onDisplayImage(context: Context?, imageView: ImageView?, url: String?, widthImg: Int, heightImg: Int) {
                if (imageView is MyNineGridViewWrapper) {
                    // Forwards the size computed by the grid, together with 0 and false, to the
                    // rounded-image loader.
                    imageView.setImageURLRound(url, 0, false, widthImg, heightImg)
                }
            }
        })
        NineGridView.setImageLoader(object : NineGridView.ImageLoader {
            override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
                // Unlike the MyNineGridView loader, this one loads into any ImageView without a
                // type check.
                imageView.setImageURLRound(url)
            }

            override fun getCacheImage(url: String): Bitmap? {
                return null
            }
        })
    }

    /**
     * 初始化OOS
     */
    private fun oss(): OSSClient {
        // OSS 地址，运行时设置 -Dplayshadow.oss
        val endpoint = System.getProperty("playshadow.oss", "oss-cn-beijing.aliyuncs.com");
        // Signs each content string locally with the access key pair through OSSUtils.sign and
        // returns the result as the request signature.
        val credentialProvider = object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String): String {
                // 用户可以使用自己的签名算法对content进行签名, 并把签名后的字符串返回给OSSClient.
                // 对于上传而言, content是准备发给服务器的原始字符串;
                val signature = OSSUtils.sign("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content)
                return signature
            }
        }
        // The application context is passed so the client does not hold on to any shorter-lived
        // context.
        // An http://host:port endpoint (the local server) needs the Host header set by the client.
        val conf = ClientConfiguration()
        if (endpoint.startsWith("http://")) conf.setIpWithHeader(endpoint.substringAfter("://"))
        return OSSClient(applicationContext, endpoint, credentialProvider, conf)
    }
}
