/*
 * Loads images into Android ImageViews, mostly through Glide and in one case through Picasso. Each
 * call builds its own RequestOptions for placeholder, caching, an optional size override,
 * CenterCrop, corner rounding, circle crop or blur. The URL-taking Glide loaders attach a listener
 * from the getRequestListener* functions; on failure it claims the error by returning true, then
 * on the main thread reloads an http url as a java.net.URL model, or in most variants an existing
 * path as a File, with no listener, so a failure is retried at most once. Several loaders first
 * read only the image header on a raw Thread to learn its size or MIME type, then post back to the
 * main thread to pick a GIF path, toggle a tip view, size a container or invoke a callback.
 */
package cn.beldarix.baseframe.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.CircleInfoBean
import cn.beldarix.baseframe.widget.imagepick.MyNineGridViewWrapper

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.squareup.picasso.Picasso

import java.io.File
import java.net.URL

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 同一处理图片显示
 *
 */
fun ImageView.setImageURL(url: String?,
                          placeholder: Int = R.drawable.default_placeholder,
                          isSkipCache: Boolean = false,
                          overrideWidth: Int = 0,
                          overrideHeight: Int = 0) {
    // A null or empty url does nothing, so the view is left as it is, including any earlier Glide
    // request still bound to it.
    if (!TextUtils.isEmpty(url)) {
        //定制化显示属性
        val requestOptions: RequestOptions = if (overrideWidth != 0 && overrideHeight != 0) {
            val requestOptions = RequestOptions()
                    .override(overrideWidth, overrideHeight)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .skipMemoryCache(isSkipCache) //不做内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
            requestOptions
        } else {
            val requestOptions = RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .skipMemoryCache(isSkipCache) //不做内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
            requestOptions
        }
        // Using the application context keeps the request free of any Activity lifecycle. This
        // resolves to the ImageView overload of getRequestListenerBitmap, whose onLoadFailed
        // returns true, so Glide's error drawable is skipped and the placeholder stays unless the
        // retry succeeds.
        Glide.with(App.instance())
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(getRequestListenerBitmap(this, url, requestOptions))
                .into(this)
    }
}

/**
 * 获取图片的宽高，在主线程回调
 *
 */
fun getImageWidthHeight(info: BaseDataBean, mContext: BaseActivity, url: String?, callback: GetWidthHeightCallback, isSkipCache: Boolean = false, radius: Int = StringUtil.dp2px(0f)) {
    // For a null or empty url no thread is started and the callback never fires.
    if (!TextUtils.isEmpty(url)) {
        // Reading the header may open a network stream, and Android forbids that on the main
        // thread, so the probe runs on a raw background thread.
        Thread(object : Runnable {
            override fun run() {
                try {
                    //只获取图片的宽和高
                    val options = BitmapFactory.Options()
                    //只获取高宽到options中
                    options.inJustDecodeBounds = true //不加载bitmap到内存中
                    // An existing local path is read directly and anything else is treated as a
                    // URL, so a string that is neither a file nor a valid URL throws
                    // MalformedURLException and ends in the catch.
                    val file = File(url)
                    if (file.exists()) {
                        BitmapFactory.decodeFile(file.absolutePath, options)
                    } else {
                        // use closes the network stream even when decoding throws.
                        URL(url).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                    }
                    val outWidth = options.outWidth
                    val outHeight = options.outHeight
                    LogUtil.show("====bitmapfactory======" + outWidth + "=========" + outHeight, "photo")
                    // The callback is delivered on the Activity's UI thread so it may touch views;
                    // the sizes it receives can be -1 when the header could not be decoded.
                    mContext.runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.getWidthHeight(info, outWidth, outHeight)
                        }

                    })
                } catch (e: Exception) {
                    // Any exception, such as a bad URL or an I/O error, is only printed, and the
                    // callback is not called at all.
                    e.printStackTrace()
                }
            }
        }).start()


    }
}

// 配置图片加载失败的回调
fun getRequestListenerBitmap(info: BaseDataBean, mContext: BaseActivity, url: String?, requestOptions: RequestOptions, callback: GetWidthHeightCallback): RequestListener<Bitmap> {
    // Unlike the ImageView variants, this listener reports its retry through
    // callback.getWidthHeight with info rather than drawing into a view; the retry reloads the url
    // as a java.net.URL for http or as a File for an existing path.
    return object : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            Log.wtf("TAG", e)
            // Glide requires into() on the main thread; runOnUiThread runs the block at once if
            // already there, otherwise posts it to the Activity's UI thread.
            mContext.runOnUiThread {
                if (!url.isNullOrEmpty()) {
                    // The prefix check ignores case, so both http and https urls, in any letter
                    // case, take this branch.
                    if (url.startsWith("http", true)) {
                        // Glide.with(mContext) ties the retry to the Activity, so Glide clears it
                        // when that Activity is destroyed; it carries no listener, so a second
                        // failure is not retried.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(URL(url))
                                .apply(requestOptions)
                                .into(object : SimpleTarget<Bitmap>() {
                                    // A SimpleTarget created without a size receives the bitmap at
                                    // its original dimensions. The bitmap is passed to
                                    // AppUtil.scaleBitmap with App.displayW, and the width and
                                    // height of the returned bitmap are what the callback
                                    // receives.
                                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                        val displayW = App.displayW
                                        val bitmap1 = AppUtil.scaleBitmap(bitmap, displayW)
                                        LogUtil.show("==========" + bitmap1.width + "=========" + bitmap1.height, "photo")
                                        callback.getWidthHeight(info, bitmap1.width, bitmap1.height)
                                    }
                                })
                        // Returning here keeps the file branch below from also starting a load
                        // once an http retry is under way.
                        return@runOnUiThread
                    }
                }
                // A non-http url is retried only as an existing local file; if that path does not
                // exist, nothing loads and the callback never fires.
                if (!url.isNullOrEmpty()) {
                    val file = File(url)
                    if (file.exists()) {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(file)
                                .apply(requestOptions)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                        val displayW = App.displayW
                                        val bitmap1 = AppUtil.scaleBitmap(bitmap, displayW)
                                        LogUtil.show("==========" + bitmap1.width + "=========" + bitmap1.height, "photo")
                                        callback.getWidthHeight(info, bitmap1.width, bitmap1.height)
                                    }
                                })
                        return@runOnUiThread
                    }
                }
            }
            // Returning true marks the failure as handled, so Glide does not pass it on to the
            // target and does not set the error drawable.
            return true
        }

        /**
         * Returning false lets Glide deliver the bitmap to the target in the normal way.
         */
        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }
}

/**
 * 同一处理图片显示
 *
 */
fun ImageView.setImageURLBitmap(url: String?, info: CircleInfoBean.ListBean, layout: View, radius: Int = StringUtil.dp2px(0f)) {
    // A null or empty url leaves both the layout and the view untouched.
    if (!TextUtils.isEmpty(url)) {
        // The container is first sized from the width and height already stored in info, so an
        // item measured on an earlier call gets its final box at once instead of after the
        // download.
        val params2 = layout.layoutParams
        params2.width = info.width
        params2.height = info.height
        layout.layoutParams = params2
        //定制化显示属性
        val requestOptions = RequestOptions()
                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
        // The bitmap goes to an unsized SimpleTarget, not to this view. The view is filled later
        // from the scaled bitmap, and the failure retry comes from getRequestListenerBitmap2.
        Glide.with(App.instance())
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(getRequestListenerBitmap2(this, url, info, requestOptions, layout))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        // The available width is the screen width minus the dp_16 dimension on
                        // each side, truncated to Int; for example, App.displayW 1080 with dp_16
                        // at 48px gives 1080 - 96 = 984.
                        val displayW = (App.displayW - App.instance().resources.getDimension(R.dimen.dp_16) * 2).toInt()
                        val bitmap1 = AppUtil.scaleBitmap(bitmap, displayW)
                        LogUtil.show("==========" + bitmap1.width + "=========" + bitmap1.height, "photo")
                        // A scaled height above the available width picks a narrower portrait box:
                        // with 984, width = (984*0.6).toInt() = 590 and height = (590*1.2).toInt()
                        // = 708. Otherwise the box is full width, 984 x (984/1.6).toInt() = 615.
                        // The result is stored in info for the pre-sizing step above.
                        if (bitmap1.height > displayW) {
                            info.width = (displayW * 0.6).toInt()
                            info.height = (info.width * 1.2).toInt()
                        } else {
                            info.width = displayW
                            info.height = (info.width / 1.6).toInt()
                        }
                        // Reassigning layoutParams makes the view request a new layout with the
                        // computed size.
                        val params2 = layout.layoutParams
                        params2.width = info.width
                        params2.height = info.height
                        layout.layoutParams = params2
                        LogUtil.show("==========" + info.width + "=========" + info.height, "photo")
                        // This resolves to the Bitmap overload of setImageURLRound, which loads
                        // the in-memory scaled bitmap into this view with CenterCrop and corner
                        // rounding at that overload's default radius, not the radius passed here.
                        setImageURLRound(bitmap1)
                    }
                })

    }
}

// 配置图片加载失败的回调
fun getRequestListenerBitmap2(imageView: ImageView, url: String?, info: CircleInfoBean.ListBean, requestOptions: RequestOptions, layout: View): RequestListener<Bitmap> {
    // On failure, only http/https urls are retried, as a java.net.URL into a SimpleTarget; the box
    // is then recomputed with ratios other than those in setImageURLBitmap. Non-http urls get no
    // retry.
    return object : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            Log.wtf("TAG", e)
            // imageView.post runs the retry on the main thread through the view's handler, and
            // Glide needs that thread to start a request.
            imageView.post(object : Runnable {
                override fun run() {
                if (!url.isNullOrEmpty()) {
                    if (url.startsWith("http", true)) {
                        Glide.with(App.instance())
                                .asBitmap()
                                .load(URL(url))
                                .apply(requestOptions)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                        val displayW = (App.displayW - App.instance().resources.getDimension(R.dimen.dp_16) * 2).toInt()
                                        val bitmap1 = AppUtil.scaleBitmap(bitmap, displayW)
                                        // With displayW 984, a tall image gives width 984 - 984/3
                                        // = 984 - 328 = 656 and height (656*1.3).toInt() = 852;
                                        // any other image gets 984 x 615.
                                        if (bitmap1.height > displayW) {
                                            info.width = displayW - displayW / 3
                                            info.height = (info.width * 1.3).toInt()
                                        } else {
                                            info.width = displayW
                                            info.height = (info.width / 1.6).toInt()
                                        }
                                        val params2 = layout.layoutParams
                                        params2.width = info.width
                                        params2.height = info.height
                                        layout.layoutParams = params2
                                        imageView.setImageURLRound(bitmap1)
                                    }
                                })
                    }
                }
            }
            })
            // Returning true suppresses Glide's error drawable, so the placeholder remains until
            // the retry, if any, succeeds.
            return true
        }

        /**
         * Successful loads go to the target unchanged.
         */
        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }
}

/**
 * 同一处理图片显示，gif图按动图加载
 *
 * @param url   路径
 */
fun ImageView.setImageURLGif(url: String?) {
    // With a null or empty url, no probe runs and no load is requested.
    if (!TextUtils.isEmpty(url)) {
        // The format is not known until the header is read, so no request, not even the
        // placeholder, is made until this background probe finishes.
        Thread(object : Runnable {
            override fun run() {
                try {
                    //只获取图片的宽和高
                    val options = BitmapFactory.Options()
                    //只获取高宽到options中
                    options.inJustDecodeBounds = true //不加载bitmap到内存中
                    val file = File(url)
                    if (file.exists()) {
                        BitmapFactory.decodeFile(file.absolutePath, options)
                    } else {
                        URL(url).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                    }
                    val outWidth = options.outWidth
                    val outHeight = options.outHeight
                    LogUtil.show("====bitmapfactory==" + url + "====" + outWidth + "======" + options.outMimeType + "===" + outHeight, "photo")
                    // post returns the decision to the main thread through this view's handler,
                    // where the Glide request must be built.
                    post(object : Runnable {
                        override fun run() {
                            // A null outMimeType, meaning an undecodable header, counts as not
                            // GIF. A GIF MIME type, matched without regard to case, uses Glide's
                            // default Drawable load so it can animate, with no disk caching and
                            // high priority.
                            if (options.outMimeType != null && options.outMimeType.contains("gif", true)) {
                                //use Glide to load url to .gif GifDrawable
                                val requestOptions = RequestOptions()
                                        .placeholder(R.drawable.default_placeholder)
                                        .error(R.drawable.default_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .priority(Priority.HIGH)
                                Glide.with(App.instance()).load(url).apply(requestOptions).listener(getRequestListenerDrawable(this@setImageURLGif, url, requestOptions)).into(this@setImageURLGif)
                            } else {
                                //定制化显示属性
                                val requestOptions = RequestOptions()
                                        .placeholder(R.drawable.default_placeholder)
                                        .error(R.drawable.default_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .dontAnimate()
                                // Any other format loads as a static bitmap, with the same options
                                // and retry listener as setImageURLAd.
                                Glide.with(App.instance()).asBitmap().load(url).apply(requestOptions).listener(getRequestListenerBitmap(this@setImageURLGif, url, requestOptions)).into(this@setImageURLGif)
                            }
                        }
                    })

                } catch (e: Exception) {
                    // If the probe throws, the exception is only printed and no load is started,
                    // so the view keeps its current content.
                    e.printStackTrace()
                }
            }
        }).start()


    }
}

//配置图片加载失败的回调
fun getRequestListenerDrawable(imageView: ImageView, url: String?, requestOptions: RequestOptions): RequestListener<Drawable> {
    // This is the Drawable counterpart of the bitmap retry listener. Its retries omit asBitmap, so
    // a GIF reloaded from a URL or a local file can still animate, and because they carry no
    // listener, a second failure shows the error drawable from requestOptions.
    return object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Log.wtf("TAG", e)
            imageView.post(object : Runnable {
                override fun run() {
                    if (!url.isNullOrEmpty()) {
                        if (url.startsWith("http", true)) {
                            Glide.with(App.instance())
                                    .load(URL(url))
                                    .apply(requestOptions)
                                    .into(imageView)
                            return@run
                        }
                    }
                    // Reached only for non-http urls; a path that does not exist on disk gets no
                    // retry.
                    if (!url.isNullOrEmpty()) {
                        val file = File(url)
                        if (file.exists()) {
                            Glide.with(App.instance())
                                    .load(file)
                                    .apply(requestOptions)
                                    .into(imageView)
                            return@run
                        }
                    }
                }
            })
            // Returning true keeps Glide from applying the error drawable to the original request.
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }
}

// 配置图片加载失败的回调
fun getRequestListenerBitmap(imageView: ImageView, url: String?, requestOptions: RequestOptions): RequestListener<Bitmap> {
    // The retry listener used by most bitmap loaders here. On failure it reloads into the same
    // view, as a java.net.URL for http/https urls or else from a File when the path exists.
    // Neither retry has a listener, so retries stop after one.
    return object : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            Log.wtf("TAG", e)
            // The retry is posted to the view's handler so that into() runs on the main thread.
            imageView.post(object : Runnable {
                override fun run() {
                    if (!url.isNullOrEmpty()) {
                        if (url.startsWith("http", true)) {
                            Glide.with(App.instance())
                                    .load(URL(url))
                                    .apply(requestOptions)
                                    .into(imageView)
                            // return@run ends the runnable, so the file branch is skipped once an
                            // http retry is started.
                            return@run
                        }
                    }
                    if (!url.isNullOrEmpty()) {
                        val file = File(url)
                        if (file.exists()) {
                            Glide.with(App.instance())
                                    .load(file)
                                    .apply(requestOptions)
                                    .into(imageView)
                            return@run
                        }
                    }
                }
            })
            // Returning true leaves the placeholder in place instead of the error drawable while
            // the retry runs.
            return true
        }

        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }
}
// 配置图片加载失败的回调
fun getRequestListenerBitmapGs(imageView: ImageView, url: String?, requestOptions: RequestOptions): RequestListener<Bitmap> {
    // This is the failure handler for the blurred String loader. Only http/https urls are retried,
    // as a bitmap from a java.net.URL with the same blur options; a local path that fails is not
    // reloaded.
    return object : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            Log.wtf("TAG", e)
            imageView.post(object : Runnable {
                override fun run() {
                    if (!url.isNullOrEmpty()) {
                        if (url.startsWith("http", true)) {
                            Glide.with(App.instance())
                                    .asBitmap()
                                    .load(URL(url))
                                    .apply(requestOptions)
                                    .into(imageView)
                            return@run
                        }
                    }
                }
            })
            return true
        }

        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }
}

/**
 * 显示图片地址在imageview上面
 *
 * @param url
 */
fun ImageView.setImageURLAd(url: String?) {
    // A static bitmap load with placeholder, error drawable, RESOURCE disk caching and no
    // animation; failures are retried by the ImageView overload of getRequestListenerBitmap.
    if (!TextUtils.isEmpty(url)) {
        //定制化显示属性
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
        Glide.with(App.instance())
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(getRequestListenerBitmap(this, url, requestOptions))
                .into(this)
    }
}
/**
 * 显示图片地址在imageview上面
 *
 * @param url
 */
fun ImageView.setImageURLScale(url: String?, gifTip: TextView) {
    // The image load and the GIF probe run independently: the load starts at once, while a raw
    // thread reads the header, so the tip may change before or after the image appears.
    if (!TextUtils.isEmpty(url)) {
        //定制化显示属性
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // The listener is set before load() and apply(); the builder collects all three until
        // into() starts the request, so this order has no effect.
        Glide.with(App.instance())
                .asBitmap()
                .listener(getRequestListenerBitmap(this, url, requestOptions))
                .load(url)
                .apply(requestOptions)
                .into(this)
        Thread(object : Runnable {
            override fun run() {
                try {
                    //只获取图片的宽和高
                    val options = BitmapFactory.Options()
                    //只获取高宽到options中
                    options.inJustDecodeBounds = true //不加载bitmap到内存中
                    val file = File(url)
                    if (file.exists()) {
                        BitmapFactory.decodeFile(file.absolutePath, options)
                    } else {
                        URL(url).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                    }
                    val outWidth = options.outWidth
                    val outHeight = options.outHeight
                    LogUtil.show("====bitmapfactory==" + url + "====" + outWidth + "======" + options.outMimeType + "===" + outHeight, "photo")
                    gifTip.post(object : Runnable {
                        override fun run() {
                            // A GIF header shows the tip with the text GIF. INVISIBLE rather than
                            // GONE keeps the tip's layout space, so nearby views do not shift. A
                            // probe that throws leaves the tip unchanged.
                            if (options.outMimeType != null && options.outMimeType.contains("gif", true)) {
                                gifTip.text = "GIF"
                                gifTip.visibility = View.VISIBLE
                            } else {
                                gifTip.visibility = View.INVISIBLE
                            }
                        }
                    })

                } catch (e: Exception) {
                    // A probe failure is only printed; the image load started above goes on
                    // regardless.
                    e.printStackTrace()
                }
            }
        }).start()


    }
}





/**
 * 显示图片地址在imageview上面
 *
 * @param resource
 */
fun ImageView.setImageURL(resource: Int) {
    //定制化显示属性
    val requestOptions = RequestOptions()
            .placeholder(R.drawable.default_placeholder)
            .error(R.drawable.default_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()

    // The resource id overload has no empty check and no retry listener, so a failed load shows
    // the error drawable directly.
    Glide.with(App.instance())
            .asBitmap()
            .load(resource)
            .apply(requestOptions)
            .into(this)

}
/**
 * 显示图片地址在imageview上面
 *
 * @param resource
 */
fun ImageView.setImageURLGs(resource: Int, radius: Int = 2) {
    //定制化显示属性
    val requestOptions = RequestOptions()
            .transforms(BlurTransformation(radius,4))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()

    // Blur is the only transformation, with 4 as BlurTransformation's sampling factor: the image
    // is downscaled by that factor before blurring. With no placeholder set, the view is blank
    // while loading.
    Glide.with(App.instance())
            .asBitmap()
            .load(resource)
            .apply(requestOptions)
            .into(this)

}

/**
 * 显示图片地址在imageview上面
 *
 * @param resource
 */
fun ImageView.setImageURLGs(resource: String, radius: Int = 2) {
    // An empty string does nothing; failures are retried by getRequestListenerBitmapGs for
    // http/https urls only.
    if (!TextUtils.isEmpty(resource)) {
        //定制化显示属性
        val requestOptions = RequestOptions()
                .transforms(BlurTransformation(radius,4))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
        Glide.with(App.instance())
                .asBitmap()
                .listener(getRequestListenerBitmapGs(this, resource, requestOptions))
                .load(resource)
                .apply(requestOptions)
                .into(this)
    }
}

/**
 * 显示图片地址在imageview上面
 *
 * @param url
 */
fun ImageView.setImageURLRound(url: String?,
                               radius: Int = StringUtil.dp2px(0f),
                               isSkipCache: Boolean = false,
                               overrideWidth: Int = 0,
                               overrideHeight: Int = 0,
                               gifTip: TextView? = null) {
    // Every branch requires a non-empty url; an empty one leaves the view and any tip untouched.
    if (!TextUtils.isEmpty(url)) {
        // The nine-grid wrapper gets corner rounding without CenterCrop, and the probe result is
        // passed to setGifOrCt. Other views get CenterCrop before rounding, plus the tip probe
        // when gifTip is given.
        if (this is MyNineGridViewWrapper) {
            // As in setImageURL, the override applies only when both sizes are non-zero.
            val requestOptions = if (overrideWidth != 0 && overrideHeight != 0) {
                RequestOptions()
                        .transforms(RoundedCornersTransformation(radius, 0))
                        .override(overrideWidth, overrideHeight)//显示成指定的宽高会自己判断要取小边
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .skipMemoryCache(isSkipCache)//不做内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
            } else {
                RequestOptions()
                        .transforms( RoundedCornersTransformation(radius, 0))
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .skipMemoryCache(isSkipCache)//不做内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
            }

            // The load starts before the probe thread, so the image can appear before setGifOrCt
            // is called.
            Glide.with(App.instance()).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)

            Thread(object : Runnable {
                override fun run() {
                    try {
                        //只获取图片的宽和高
                        val options = BitmapFactory.Options()
                        //只获取高宽到options中
                        options.inJustDecodeBounds = true //不加载bitmap到内存中
                        val file = File(url)
                        if (file.exists()) {
                            BitmapFactory.decodeFile(file.absolutePath, options)
                        } else {
                            URL(url).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                        }
                        val outWidth = options.outWidth
                        val outHeight = options.outHeight
                        LogUtil.show("====bitmapfactory==" + url + "====" + outWidth + "======" + options.outMimeType + "===" + outHeight, "photo")
                        post(object : Runnable {
                            override fun run() {
                                // Passes 1 to setGifOrCt for a GIF MIME type and 0 otherwise,
                                // including when outMimeType is null because the header could not
                                // be decoded.
                                if (options.outMimeType != null && options.outMimeType.contains("gif", true)) {
                                    (this@setImageURLRound as MyNineGridViewWrapper).setGifOrCt(1)
                                } else {
                                    (this@setImageURLRound as MyNineGridViewWrapper).setGifOrCt(0)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // If the probe throws, setGifOrCt is not called for this url.
                        e.printStackTrace()
                    }
                }
            }).start()


        } else {
            // CenterCrop runs before rounding, so the corners are cut on the cropped, view-sized
            // image rather than on the source.
            val requestOptions = if (overrideWidth != 0 && overrideHeight != 0) {
                RequestOptions()
                        .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                        .override(overrideWidth, overrideHeight)//显示成指定的宽高会自己判断要取小边
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .skipMemoryCache(isSkipCache)//不做内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
            } else {
                RequestOptions()
                        .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .skipMemoryCache(isSkipCache)//不做内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
            }
            // The probe runs only when a tip view is supplied, on its own thread and in parallel
            // with the load below.
            if (gifTip != null) {
                Thread(object : Runnable {
                    override fun run() {
                        try {
                            //只获取图片的宽和高
                            val options = BitmapFactory.Options()
                            //只获取高宽到options中
                            options.inJustDecodeBounds = true //不加载bitmap到内存中
                            val file = File(url)
                            if (file.exists()) {
                                BitmapFactory.decodeFile(file.absolutePath, options)
                            } else {
                                URL(url).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                            }
                            val outWidth = options.outWidth
                            val outHeight = options.outHeight
                            LogUtil.show("====bitmapfactory==" + url + "====" + outWidth + "======" + options.outMimeType + "===" + outHeight, "photo")
                            gifTip.post(object : Runnable {
                                override fun run() {
                                    if (options.outMimeType != null && options.outMimeType.contains("gif", true)) {
                                        gifTip.text = "GIF"
                                        gifTip.visibility = View.VISIBLE
                                    } else {
                                        gifTip.visibility = View.INVISIBLE
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }).start()


            }
            // The load does not wait for the probe; the two finish in either order.
            Glide.with(App.instance()).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
        }

    }
}
/**
 * 显示图片地址在imageview上面  仅圆角上面
 *
 * @param url
 */
fun ImageView.setImageURLRoundTop(url: String?
                                  , radius: Int = StringUtil.dp2px(6f)
                                  , isSkipCache: Boolean = false
                                  , overrideWidth: Int = 0
                                  , overrideHeight: Int = 0 ) {
    // Rounds only the top two corners through CornerType.TOP, with a default radius of dp2px(6f);
    // option building and the retry match the non-grid branch of setImageURLRound.
    if (!TextUtils.isEmpty(url)) {
        val requestOptions = if (overrideWidth != 0 && overrideHeight != 0) {
            RequestOptions()
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP))
                    .override(overrideWidth, overrideHeight)//显示成指定的宽高会自己判断要取小边
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .skipMemoryCache(isSkipCache)//不做内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
        } else {
            RequestOptions()
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP))
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .skipMemoryCache(isSkipCache)//不做内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
        }
        Glide.with(App.instance()).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
    }
}
/**
 * This left-corner variant has no size override or memory-cache control; failures are retried
 * through getRequestListenerBitmap.
 */
fun ImageView.setImageURLRoundLeft(url: String?
                                   , radius: Int = StringUtil.dp2px(6f)) {
    if (!TextUtils.isEmpty(url)) {
        val requestOptions = RequestOptions()
                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.LEFT))
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
        Glide.with(App.instance()).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
    }
}
/**
 * This bottom-corner variant is built like the left one, with CornerType.BOTTOM.
 */
fun ImageView.setImageURLRoundBottom(url: String?
                                     , radius: Int = StringUtil.dp2px(6f)) {
    if (!TextUtils.isEmpty(url)) {
        val requestOptions = RequestOptions()
                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
        Glide.with(App.instance()).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
    }
}
/**
 * 显示图片地址在imageview上面  仅圆角上面
 *
 * @param url
 */
fun ImageView.setImageURLRoundTop(url: Int
                                  , radius: Int = StringUtil.dp2px(6f)) {
    // The resource id overload uses the same CenterCrop and top rounding, with no empty check and
    // no listener, so a failure shows the error drawable.
    Glide.with(App.instance())
            .asBitmap()
            .load(url)
            .apply(RequestOptions()
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP))
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate())
            .into(this)
}
fun ImageView.setImageURLRoundLeft(url: Int
                                   , radius: Int = StringUtil.dp2px(6f)) {
    // A resource id version of the left-corner load; a failure shows the error drawable.
    Glide.with(App.instance())
            .asBitmap()
            .load(url)
            .apply(RequestOptions()
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.LEFT))
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate())
            .into(this)
}
fun ImageView.setImageURLRoundBottom(url: Int
                                     , radius: Int = StringUtil.dp2px(6f)) {
    // A resource id version of the bottom-corner load; a failure shows the error drawable.
    Glide.with(App.instance())
            .asBitmap()
            .load(url)
            .apply(RequestOptions()
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate())
            .into(this)
}
/**
 * 显示图片地址在imageview上面  圆角角
 *
 * @param resource
 * @param radius
 */
fun ImageView.setImageURLRound(resource: Int,
                               radius: Int = StringUtil.dp2px(0f)) {
    // Rounds all four corners of a drawable resource after CenterCrop; a failure shows the error
    // drawable.
    Glide.with(App.instance())
            .asBitmap()
            .load(resource)
            .apply(RequestOptions()
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate())
            .into(this)
}
/**
 * 显示图片地址在imageview上面  圆角角
 *
 * @param resource
 * @param radius
 */
fun ImageView.setImageURLRound(resource: Bitmap,
                               radius: Int = StringUtil.dp2px(0f)) {
    // Loads a Bitmap already in memory, as setImageURLBitmap does after scaling; CenterCrop fits
    // it to this view before the corners are rounded.
    Glide.with(App.instance())
            .asBitmap()
            .load(resource)
            .apply(RequestOptions()
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate())
            .into(this)
}

/**
 * 显示图片地址在imageview上面
 * @param url
 * @param skipCache
 */
fun ImageView.setCircleImageUrl(url: String?, skipCache: Boolean = false) {
    // This path uses Picasso instead of Glide: an existing local path loads as a File and anything
    // else as a url string, with the oval drawable as placeholder and error image.
    if (!TextUtils.isEmpty(url)) {
        // Setting resource 0 removes any background drawable from the view before the image loads.
        setBackgroundResource(0)
        val file = File(url)
        if (file.exists()) {
            Picasso.with(App.instance()).load(file)
                    .placeholder(R.drawable.default_placeholder_oval)
                    .error(R.drawable.default_placeholder_oval)
                    .into(this)
        } else {
            Picasso.with(App.instance()).load(url)
                    .placeholder(R.drawable.default_placeholder_oval)
                    .error(R.drawable.default_placeholder_oval)
                    .into(this)
        }
    }
}
fun ImageView.setCircleImageUrl(resource: Int, skipCache: Boolean = false) {
    setBackgroundResource(0)
    // Glide's circleCropTransform crops the resource to a circle, and skipCache decides whether
    // the memory cache is skipped.
    Glide.with(App.instance()).load(resource)
            .apply(RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.default_placeholder_oval)
                    .error(R.drawable.default_placeholder_oval)
                    .skipMemoryCache(skipCache)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            .into(this)
}
