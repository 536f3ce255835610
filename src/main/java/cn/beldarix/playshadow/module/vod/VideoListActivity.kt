/*
 * Lets the user pick a video from the device's list or record a new one, and hands the choice back
 * by posting a VideoEventBean on the default EventBus and then finishing. Callers launch it
 * through newInstance, which first asks for storage-read permission and passes maxSize,
 * maxDuration and isLimitDuration as extras. onCreate reads those extras, and initView builds a
 * three-column grid and starts loading. requestVideoList runs a VideoReadTask whose listener
 * appends each delivered batch to mList, the list the adapter binds from, and onDestroy cancels
 * that task. Recording uses the system capture intent with request code 110, and onActivityResult
 * turns the returned URI into a VideoEventBean.
 */
package cn.beldarix.playshadow.module.vod

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.bean.VideoEventBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.GridItemDecoration
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_video_list.*

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.util.ArrayList

/**
 *  视频选择界面
 */
class VideoListActivity : AppBaseActivity() {

    /**
     * These initial values are always replaced in onCreate, where the intent defaults are 9 and 20
     * rather than 50 and 60; launching through newInstance always puts all three extras.
     */
    private var maxSize = 50
    private var maxDuration = 60
    private var isLimitDuration = false//是否限制时长
    /**
     * Assigned only in requestVideoList, which onCreate reaches through initView and initData, so
     * onDestroy can cancel it.
     */
    private lateinit var mTask: AppUtil.VideoReadTask
    /**
     * Shared with the adapter: the item binder and click listener index into this same list, so it
     * must be changed only together with an adapter notify call.
     */
    private val mList = ArrayList<VideoEventBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<VideoEventBean>

    override fun getLayoutId(): Int = R.layout.activity_video_list

    /**
     * The extras must be read before initView, because initView starts the video query and that
     * query receives these limits.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxSize = intent.getIntExtra("maxSize", 9)
        maxDuration = intent.getIntExtra("maxDuration", 20)
        isLimitDuration = intent.getBooleanExtra("isLimitDuration", false)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "选择视频"
        fabiao_text.text = "拍摄"
        fabiao_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            cameraClick()
        }
        mAdapter = initMainRecyclerAdapter(getMContext(), recycler_view, mList)
        getMContext().initSrlRecycler(srl, recycler_view, false, false)
        initData()
    }

    private fun initData() {
        showLoading()
        requestVideoList()
    }

    /**
     * Reloads from scratch, since requestVideoList clears mList before starting a new task.
     */
    override fun retry() {
        super.retry()
        requestVideoList()
    }

    /**
     * Builds the adapter, its click handling, the three-column grid layout and a 2dp transparent
     * spacing decoration, all over the caller's list.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, mList: ArrayList<VideoEventBean>): BaseRecyclerAdapter<VideoEventBean> {
        val mAdapter = object : BaseRecyclerAdapter<VideoEventBean>(R.layout.item_video, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = mList[position]
                    val view = holder.itemView
                    // Each tile is a square sized so that three tiles and two gaps fill the screen
                    // width. For example, if the display is 1080 px wide and dp_2 resolves to 6
                    // px, then w = (1080 - 12) / 3 = 356.
                    val space = baseActivity.resources.getDimension(R.dimen.dp_2).toInt()
                    val w = (App.getDisplayW() - space * 2) / 3
                    val params = view.findViewById<RelativeLayout>(R.id.video_layout).layoutParams
                    params.width = w
                    params.height = w
                    view.findViewById<RelativeLayout>(R.id.video_layout).layoutParams = params
                    // A stored thumbnail path wins. When there is none, the video's own path is
                    // given to setImageURL instead.
                    if (TextUtils.isEmpty(info.thumbPath)) {
                        view.findViewById<ImageView>(R.id.img_video).setImageURL(info.path)
                    } else {
                        view.findViewById<ImageView>(R.id.img_video).setImageURL(info.thumbPath)
                    }
                    view.findViewById<TypeFaceTextView>(R.id.time_text_video).text = AppUtil.formatTime(info.duration)
                    view.findViewById<TypeFaceTextView>(R.id.size_text_video).text = GlideCacheUtil.getFormatSize(info.size)
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (FastClickUtil.isFastClick()) return
                val info = mList[position]
                // The selection reaches the caller only through this EventBus post; no result
                // intent is set before finish.
                EventBus.getDefault().post(info)
                finish()
            }
        })
        val gridLayoutManager = GridLayoutManager(baseActivity, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val itemDecoration = GridItemDecoration.Builder(baseActivity)
                .setHorizontalSpan(R.dimen.dp_2)
                .setVerticalSpan(R.dimen.dp_2)
                .setColorResource(R.color.transparent)
                .setShowLastLine(true)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // Turning change animations off keeps a rebind from cross-fading the tile.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Loads the bitmap at url, center-cropped with rounded corners of radius px, and shows it. It
     * then saves that bitmap into MediaStore images on a new thread and stores the saved file's
     * path in info.thumbPath, which initView prefers on later binds.
     */
    private fun getVodThumb(imageView: ImageView, mContext: BaseActivity, url: String?, info: VideoEventBean, radius: Int = StringUtil.dp2px(0f)) {
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(mContext).asBitmap().load(url)
                .apply(options)
                .listener(getRequestListenerBitmap(imageView, mContext, url, options, info))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                        Thread(Runnable {
                            val thumbImageUrl = MediaStore.Images.Media.insertImage(mContext.contentResolver, resource, "vod_thumb", "vod_thumb_file")
                            if (thumbImageUrl != null) {
                                info.thumbPath = AppUtil.getRealFilePath(mContext, Uri.parse(thumbImageUrl))
                            }
                        }).start()
                    }
                })
    }

    /**
     * The returned listener passes successful loads through to the target (returning false). On
     * failure it logs the error and, on the UI thread, retries by treating url as a local file
     * path. It returns true, so Glide does not also report the failure to the target.
     */
    private fun getRequestListenerBitmap(imageView: ImageView, mContext: BaseActivity, url: String?, options: RequestOptions, info: VideoEventBean): RequestListener<Bitmap> {
        return object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                Log.wtf("TAG", e)
                mContext.runOnUiThread(Runnable {
                    // A null or empty url has nothing to retry, so the fallback stops there. A
                    // path that does not exist as a file is also left as it is.
                    if (url == null || url.isEmpty()) return@Runnable
                    val file = File(url)
                    if (file.exists()) {
                        Glide.with(mContext).asBitmap().load(file)
                                .apply(options)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        imageView.setImageBitmap(resource)
                                        // Writing the bitmap into MediaStore happens off the UI
                                        // thread. thumbPath is set only when insertImage returns a
                                        // URI.
                                        Thread(Runnable {
                                            val thumbImageUrl = MediaStore.Images.Media.insertImage(mContext.contentResolver, resource, "vod_thumb", "vod_thumb_file")
                                            if (thumbImageUrl != null) {
                                                info.thumbPath = AppUtil.getRealFilePath(mContext, Uri.parse(thumbImageUrl))
                                            }
                                        }).start()
                                    }
                                })
                    }
                })
                return true
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        }
    }

    /**
     * Opens the system video recorder. Any exception from building or starting the intent is
     * caught and shown as a toast instead of crashing.
     */
    private fun cameraClick() {
        try {
            val intent = Intent()
            intent.action = MediaStore.ACTION_VIDEO_CAPTURE
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            //限制时长
            if (isLimitDuration) {
                // Set only when isLimitDuration is true; MediaStore reads this limit in seconds.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration)
            }
            //画质
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
            // Request code 110 must match the check in onActivityResult.
            startActivityForResult(intent, 110)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("打开视频拍摄失败")
        }
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    /**
     * Clears the list and starts a new read task. The adapter learns of the cleared list only in
     * the first callback, because posStart is then 0 and the whole data set is refreshed.
     */
    private fun requestVideoList() {
        mList.clear()
        mTask = AppUtil.VideoReadTask(getMContext(), object : AppUtil.VideoReadListener {
            override fun videoDataUpdate(data: List<VideoEventBean>?) {
                showContentView()
                if (data != null) {
                    // Later batches are inserted as a range. For example, with 30 items shown, a
                    // batch of 20 gives notifyItemRangeInserted(30, 20).
                    val posStart = mList.size
                    mList.addAll(data)
                    if (posStart == 0) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        mAdapter.notifyItemRangeInserted(posStart, data.size)
                    }
                    // An empty batch on an empty list, or a null batch with nothing loaded, shows
                    // the no-data view instead of a blank grid.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                } else {
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                }
            }
        }, maxSize, maxDuration, isLimitDuration)
        AppUtil.getVideoList(mTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing false lets a read already in progress run to its end instead of interrupting it.
        mTask.cancel(false)
    }

    companion object {
        /**
         * Despite the name, it returns nothing. After READ_EXTERNAL_STORAGE is granted it starts
         * this activity with the three limits as extras, and if the permission is denied it opens
         * nothing.
         */
        fun newInstance(mContext: BaseActivity, maxSize: Int = 50, maxDuration: Int = 60, isLimitDuration: Boolean = false) {
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    mContext.startActivity(Intent(mContext, VideoListActivity::class.java)
                            .putExtra("maxSize", maxSize)
                            .putExtra("maxDuration", maxDuration)
                            .putExtra("isLimitDuration", isLimitDuration))
                }

                // Both denial callbacks show the same settings hint, whether or not the system
                // will ask again.
                override fun deniedNoAskPermission(name: String) {
                    mContext.showPermissionDialog("需要访问 \"手机储存卡\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedAskPermission(name: String) {
                    mContext.showPermissionDialog("需要访问 \"手机储存卡\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.show("==============$data", "video")
        // Only a successful result for request code 110 that carries data is handled. A cancelled
        // capture or a missing URI leaves the screen open.
        if (data != null && requestCode == 110 && resultCode == Activity.RESULT_OK) {
            val localUri = data.data
            if (localUri != null) {
                // The content URI is resolved to a file path, and getVideoInfo builds the bean
                // from that path. The bean is posted the same way as a picked item, so callers
                // handle recorded and picked videos alike.
                val pathUrl = AppUtil.getRealFilePath(getMContext(), localUri)
                val info = AppUtil.getVideoInfo(getMContext(), pathUrl)
                EventBus.getDefault().post(info)
                finish()
            }
        }
    }
}
