/*
 * Builds the screen for publishing a circle post: text with @ mentions plus up to SELECT_LIMIT_NUM
 * photos or one video, or a forward of an existing video. Picked media live in mList, which ends
 * in an isAdd placeholder cell until the grid is full (isSelectAll). Camera results, gallery
 * results and @ picks arrive through EventBus or onActivityResult and all rebuild that list the
 * same way. Publishing clears the request fields, then either forwards the video, uploads the
 * video to OSS, or uploads only the local photos. The returned file names then go into a single
 * fabuCircle request.
 */
package cn.beldarix.playshadow.module.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.bean.TakePhotoEvent
import cn.beldarix.baseframe.bean.VideoEventBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.setImageURLRoundLeft
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.main.FriendListActivity
import cn.beldarix.playshadow.module.setting.PublishEvent
import cn.beldarix.playshadow.module.vod.VodCameraActivity
import cn.beldarix.playshadow.util.ossVodThumb
import cn.beldarix.playshadow.widget.MyItemTouchHelperCallBack

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class FabuPhotoTextActivity : AppBaseActivity() {
    companion object {
        /**
         * Opens the publish screen. When a video is passed, it is handed over as a sticky event
         * instead of an Intent extra, and eventInfo(ZhuanfaVodEvent) picks it up. The title always
         * goes in the Intent, so onCreate can read it without a fallback.
         */
        fun newInstance(mContext: Context,   title: String = "写圈子",   info: VideoInfoBean? = null) {
            //转发视频
            if (info != null) {
                // Posted before startActivity, so the event already exists when the new activity
                // subscribes for sticky events.
                EventBusUtil.postSticky(ZhuanfaVodEvent().also { it.info = info })
            }
            mContext.startActivity(Intent(mContext, FabuPhotoTextActivity::class.java).putExtra("title", title))
        }

        /**
         * Upper bound on grid items. photoClick, the result handlers and the event handlers all
         * compare mList.size against it, and only this object can change it.
         */
        var SELECT_LIMIT_NUM = 9
            private set
    }

    /**
     * Set only from the sticky ZhuanfaVodEvent. When it is non-null, initPhotoData adds no
     * placeholder, typing '@' does not open the friend list, a preview card is shown, and the
     * publish button calls requestZhuanfaVod.
     */
    private var info: VideoInfoBean? = null//转发视频的对象

    class ZhuanfaVodEvent {
        var info: VideoInfoBean? = null
    }

    /**
     * Receives the sticky forward event on the main thread and only stores the video. initView and
     * the publish click read it later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ZhuanfaVodEvent) {
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the sticky forward event has had its chance to reach
        // eventInfo.
        EventBusUtil.removeAllSticky()
    }

    /**
     * Exposes the shared ImagePicker, so initPictureSelector can reuse the limit that photoClick
     * last set as maxSelectNum.
     */
    fun getImagePicker() = imagePicker

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen loses the foreground.
        AppUtil.hideInput(this)
    }

    private var title = ""
    override fun getEmptyLayout() = findViewById<NestedScrollView>(R.id.root_layout)
    override fun getLayoutId() = R.layout.activity_fabu_photo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always puts this extra; it becomes the header text in initView.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun initView() {
        // Multi-select without crop, capped at SELECT_LIMIT_NUM. photoClick later narrows this
        // limit to the slots that are still free.
        imagePicker.setCrop(false)
        imagePicker.setMultiMode(true)
        imagePicker.setShowCamera(true)
        imagePicker.setSelectLimit(SELECT_LIMIT_NUM)
        //初始化选择图片
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        // Binds the grid to mList and also creates callback and the drag helper, so it must run
        // before any handler that calls callback.setSelectAll.
        mAdapter = initXiangceRecyclerAdapter(mContext, findViewById<RecyclerView>(R.id.recycler_view), mList)
        findViewById<TypeFaceTextView>(R.id.fabiao_text).apply {
            text = "发表"
            visibility = View.VISIBLE
            setTextColor(resources.getColor(R.color.main_color))
            setOnClickListener {
                // Drops rapid repeat taps so one post is not sent twice.
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                // Clears every field the request sends, so values from an earlier failed attempt
                // (such as seal or url) do not leak into this one.
                resetData()
                description = this@FabuPhotoTextActivity.findViewById<MsgEditText>(R.id.content_edit).text.toString()
                // mList.size == 1 means the grid holds only the add placeholder. A post with no
                // text and no media is therefore refused; media alone or text alone is accepted.
                if (TextUtils.isEmpty(description) && mList.size == 1) {
                    showToast("内容不能为空")
                } else {
                    atTargetIds = this@FabuPhotoTextActivity.findViewById<MsgEditText>(R.id.content_edit).userIdString
                    // userIdString may be empty or null; either way the request gets an empty
                    // string.
                    if (TextUtils.isEmpty(atTargetIds)) {
                        atTargetIds = ""
                        LogUtil.show("============没有ate")
                    } else LogUtil.show("============$atTargetIds")
                    // Forwarding wins over media. Otherwise any video in the grid sends the video
                    // path, and the photo path is used only when no item is a video.
                    if (info != null) {
                        requestZhuanfaVod()
                    } else {
                        if (isSelectVideo()) {
                            requestUploadVod()
                        } else {
                            requestUploadPhoto()
                        }
                    }
                }
            }
        }
        findViewById<FrameLayout>(R.id.content_edit_layout).setOnClickListener {
            // Tapping around the edit box also clears focus and opens the keyboard on the edit
            // box.
            mContext.window.decorView.clearFocus()
            showSoft(findViewById<MsgEditText>(R.id.content_edit))
        }

        findViewById<MsgEditText>(R.id.content_edit).apply {
            // Replaces any earlier input filters with the emoji filter from AppUtil.
            filters = arrayOf(AppUtil.getInputFilterEmoji())
        }
        //输入时,@
        findViewById<MsgEditText>(R.id.content_edit).addTextChangedListener(object : TextWatcher {
            // count == 1 catches a single typed character. The character before the cursor is then
            // checked, so typing '@' opens the friend picker, and the pick comes back as a
            // PublishEvent of type 6. A paste of several characters does not trigger it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (info == null && count == 1) {
                    if (s[findViewById<MsgEditText>(R.id.content_edit).selectionEnd - 1] == '@') {
                        FriendListActivity.newInstance(mContext, true, "")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        findViewById<MsgEditText>(R.id.content_edit).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus()
                showSoft(findViewById<MsgEditText>(R.id.content_edit))
            }
            // Returning false lets the edit box still handle the touch itself, for cursor
            // placement, after focus and keyboard are handled.
            false
        }
        //当有转发的视频
        info?.let {
            findViewById<LinearLayout>(R.id.vod_layout).visibility = View.VISIBLE
            // Uses the stored cover image (seal) when present; otherwise the video url with the
            // ossVodThumb suffix appended serves as the thumbnail.
            findViewById<ImageView>(R.id.vod_image).setImageURLRoundLeft(if (it.seal.isNullOrEmpty()) it.url + ossVodThumb else it.seal, StringUtil.dp2px(6f))
            findViewById<TypeFaceTextView>(R.id.vod_name).text = "@${it.userName}"
            findViewById<TypeFaceTextView>(R.id.vod_content).text = StringUtil.decode(it.description)
        }
        initData()
    }

    private fun initData() {
        // Runs after the forward card is set up, so initPhotoData already sees whether info is
        // set.
        initPhotoData()
    }

    override fun retry() {
        super.retry()
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
    /**
     * Shared singleton; the settings made in initView and photoClick carry over to any other user
     * of the instance.
     */
    private val imagePicker = ImagePicker.getInstance()

    //多张图片的list
    var isSelectAll = false
    /**
     * Collects removed items whose id is non-zero, meaning they came from the server rather than
     * from this device.
     */
    val mListDelete = arrayListOf<PhotoListBean>()
    /**
     * Grid data. Real items come first; when isSelectAll is false the last entry is the isAdd
     * placeholder, which the add handlers remove and append again.
     */
    private val mList = arrayListOf<PhotoListBean>()
    private fun photoClick() {
        // The placeholder counts as one entry, hence the +1. For example, 3 photos plus the
        // placeholder gives size 4 and 9 - 4 + 1 = 6 free slots, which become the picker's limit.
        imagePicker.setSelectLimit(SELECT_LIMIT_NUM - mList.size + 1)
        if (SELECT_LIMIT_NUM - mList.size + 1 == 0) showToast("最多选择${SELECT_LIMIT_NUM}张")
        else initPictureSelector()
    }

    //可以选择视频和图片
    private fun showPhotoSelectDialog() {
        // Only one video is allowed, and a video cannot be mixed with photos, so the chooser is
        // not shown once a video is in the grid.
        if (isSelectVideo()) {
            showToast("最多选择一个视频")
            return
        }
        val dialogFragment = SelectDialogFragment()
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                // Opens the camera with 257 when photos are already present, otherwise with 259
                // and 60 * 1000. The result comes back as a TakePhotoEvent or a VideoEventBean.
                if (type == SelectDialogFragment.TYPE_PAISHE) {
                    if (isSelectPhoto()) {
                        VodCameraActivity.newInstance(mContext, 257)
                    } else {
                        VodCameraActivity.newInstance(mContext, 259, 60 * 1000)
                    }
                } else if (type == SelectDialogFragment.TYPE_SELECT) {
                    // Gallery choice. photoClick narrows the limit before initPictureSelector
                    // opens.
                    photoClick()
                }
            }
        })
        dialogFragment.show(supportFragmentManager, SelectDialogFragment::class.java.name)
    }

    @SuppressLint("InflateParams")
    private fun uploadPhoto() {
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 100 is matched in onActivityResult, where result code 1004 carries the
        // chosen ImageItems.
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }


    private fun initPhotoData() {
        // Seeds a list holding only the placeholder, which the empty-post check and every add
        // handler rely on.
        if (info == null) {//如果是转发视频，不需要图片选择器
            mList.clear()
            mList.add(PhotoListBean().also { it.isAdd = true })
            mAdapter.notifyDataSetChanged()
        }
    }


    private var description = ""
    private var atTargetIds = ""
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        // Type 6 is the @ pick from FriendListActivity: the name is inserted as a span carrying
        // the user id, which userIdString later collects.
        when (event.type) {
            6 -> {
                findViewById<MsgEditText>(R.id.content_edit).addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                // Waits for the first layout after the span is inserted, removes itself so it runs
                // once, then opens the keyboard after a further 100 ms.
                findViewById<MsgEditText>(R.id.content_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<MsgEditText>(R.id.content_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        findViewById<MsgEditText>(R.id.content_edit).postDelayed({
                            showSoft(findViewById<MsgEditText>(R.id.content_edit))
                        }, 100)
                    }
                })
            }
        }
    }

    //录制的视频
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        LogUtil.show("===event.path, event.thumbPath, event.duration====${event.path}=====${event.thumbPath}=========${event.duration}=", "chat")
        // Removes the trailing placeholder before appending the recorded video, then puts the
        // placeholder back only if there is still room.
        if (mList.size > 0) {
            mList.removeAt(mList.size - 1)
        }
        mList.add(PhotoListBean().also {
            it.photoPath = event.path
            it.isVideo = true
            it.duration = event.duration.toLong()
        })
        // For example, with 8 real items after the append, 8 < 9, so the placeholder is re-added
        // and the list size becomes 9. With 9 real items the grid is marked full and no
        // placeholder is added.
        if (mList.size < SELECT_LIMIT_NUM) {
            isSelectAll = false
            callback.setSelectAll(isSelectAll)
            mList.add(PhotoListBean().also { it.isAdd = true })
        } else {
            isSelectAll = true
            callback.setSelectAll(isSelectAll)
        }
        mAdapter.notifyDataSetChanged()
    }

    //拍摄的图片
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // Same rebuild as for a recorded video, but the captured photo is stored with isVideo
        // false.
        if (mList.size > 0) {
            mList.removeAt(mList.size - 1)
        }
        mList.add(PhotoListBean().also {
            it.photoPath = event.path
            it.isVideo = false
        })
        if (mList.size < SELECT_LIMIT_NUM) {
            isSelectAll = false
            callback.setSelectAll(isSelectAll)
            mList.add(PhotoListBean().also { it.isAdd = true })
        } else {
            isSelectAll = true
            callback.setSelectAll(isSelectAll)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Result from the image grid opened by uploadPhoto. Only result code 1004 changes the
            // list.
            if (requestCode == 100) {
                when (resultCode) {
                    1004 -> {
                        // Appended after the placeholder is dropped. Each ImageItem path becomes a
                        // photo entry without duration.
                        val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                        if (mList.size > 0) {
                            mList.removeAt(mList.size - 1)
                        }
                        for (image in images) {
                            mList.add(PhotoListBean().also { it.photoPath = image.path })
                        }
                        if (mList.size < SELECT_LIMIT_NUM) {
                            isSelectAll = false
                            callback.setSelectAll(isSelectAll)
                            mList.add(PhotoListBean().also { it.isAdd = true })
                        } else {
                            isSelectAll = true
                            callback.setSelectAll(isSelectAll)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Gallery result from initPictureSelector; it is handled only when the result is
                // RESULT_OK.
                val images = PictureSelector.obtainMultipleResult(data)
                if (mList.size > 0) {
                    mList.removeAt(mList.size - 1)
                }
                for (image in images) {
                    mList.add(PhotoListBean().also {
                        it.photoPath = image.path
                        // The MIME type decides isVideo, which later routes publishing to
                        // requestUploadVod and blocks further picks.
                        it.isVideo = PictureMimeType.isVideo(image.pictureType)
                        it.duration = image.duration
                        LogUtil.show("==pictureType====${image.pictureType}=====duration==${image.duration}==========path===${image.path}==========", "duration")
                    })
                }
                // Restores the placeholder only while below the limit, keeping isSelectAll and the
                // drag callback in step with the list.
                if (mList.size < SELECT_LIMIT_NUM) {
                    isSelectAll = false
                    callback.setSelectAll(isSelectAll)
                    mList.add(PhotoListBean().also { it.isAdd = true })
                } else {
                    isSelectAll = true
                    callback.setSelectAll(isSelectAll)
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     *判断有没有选择视频
     */
    private fun isSelectVideo() = mList.any { item -> item.isVideo }
    /**
     *判断能不能选择视频
     * 当图片有一张的时候，就不让视频
     */
    private fun isSelectPhoto() = mList.size > 1

    /**
     * Created in initXiangceRecyclerAdapter. Handlers tell it through setSelectAll whether a
     * placeholder is present.
     */
    private lateinit var callback: MyItemTouchHelperCallBack<PhotoListBean>
    /**
     * Builds a three-column grid adapter over the passed list. It wires delete, preview, playback
     * and long-press drag, and returns the adapter for the caller to store.
     */
    private fun initXiangceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>): BaseRecyclerAdapter<PhotoListBean> {
        lateinit var mItemTouchHelper: ItemTouchHelper
        val dp12 = resources.getDimension(R.dimen.dp_12).toInt()
        // Cell width is the screen width minus four dp_12 gaps, split by three. With displayW 1080
        // and dp_12 of 36 px this gives (1080 - 144) / 3 = 312.
        val width = (App.displayW - dp12 * 2 - dp12 * 2) / 3
        val mAdapter = object : BaseRecyclerAdapter<PhotoListBean>(R.layout.item_xiangce_manager, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    // Padding on the top and right of each cell spaces the square thumbnails
                    // apart.
                    itemView.findViewById<FrameLayout>(R.id.img_xiangce_layout).setPadding(0, dp12, dp12, 0)
                    val params = itemView.findViewById<ImageView>(R.id.img_xiangce).layoutParams
                    params.width = width
                    params.height = width
                    itemView.findViewById<ImageView>(R.id.img_xiangce).layoutParams = params
                    itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).layoutParams.width = width
                    itemView.findViewById<ImageView>(R.id.vide_tip_img).visibility = if (info.isVideo) View.VISIBLE else View.GONE
                    // The placeholder shows the add drawable, clears any recycled bitmap, and has
                    // no delete label.
                    if (info.isAdd) {
                        itemView.findViewById<ImageView>(R.id.img_xiangce).setImageBitmap(null)
                        itemView.findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(R.drawable.xiequanzi_tianjiazhaop)
                        itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(0)
                        itemView.findViewById<ImageView>(R.id.img_xiangce).setImageURLRound(info.photoPath, StringUtil.dp2px(0F), false, width, width)
                        itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.VISIBLE
                    }
                    itemView.findViewById<TypeFaceTextView>(R.id.delete_tip_text).setOnClickListener {
                        if (FastClickUtil.isFastClick()) return@setOnClickListener
                        // Uses the holder's current position, not the bind-time position, because
                        // drags and removals shift items without rebinding.
                        val pos = getRealPosition(holder)
                        val dialog = AppTipDialogFragment.newInstance("确定删除该${if (list[pos].isVideo) "视频" else "照片"}吗？")
                        dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                //需要服务端删除
                                if (info.id != 0) {
                                    // Only items that carry a server id are remembered for
                                    // deletion.
                                    mListDelete.add(info)
                                }
                                list.removeAt(pos)
                                notifyItemRemoved(pos)
                                // If the grid was full there was no placeholder, so deleting frees
                                // a slot and a placeholder is appended again.
                                if (isSelectAll) {
                                    isSelectAll = false
                                    callback.setSelectAll(isSelectAll)
                                    list.add(PhotoListBean().also { it.isAdd = true })
                                    notifyDataSetChanged()
                                }
                            }
                        })
                        dialog.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Long press starts a drag for real items only, so the placeholder keeps its last
                // position.
                val info = list[position]
                if (!info.isAdd) mItemTouchHelper.startDrag(holder)//长按 拖拽
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    if (FastClickUtil.isFastClick()) return
                    // Tapping the placeholder opens the add chooser, tapping a video plays it, and
                    // tapping a photo opens the full-screen preview.
                    val pos = mAdapter.getRealPosition(holder)
                    val info = list[pos]
                    if (info.isAdd) { //添加
                        showPhotoSelectDialog()
                    } else {
                        // The local or remote path is passed as video_path to the library's
                        // player.
                        if (info.isVideo) {
                            mContext.startActivity(Intent(getMContext(), PictureVideoPlayActivity::class.java).putExtra("video_path", info.photoPath))
                        } else {
                            val itemView = holder.itemView
                            val listImgInfo = ArrayList<ImageInfo>()
                            //选满时没有添加的那张，不需要跳过
                            if (isSelectAll) {
                                // A full grid has no placeholder, so every entry is previewed.
                                for (info in list) {
                                    listImgInfo.add(ImageInfo().also {
                                        it.bigImageUrl = info.photoPath
                                        it.thumbnailUrl = info.photoPath
                                        // Every entry gets the size and window position of the
                                        // tapped cell, with the status bar height subtracted from
                                        // y.
                                        it.imageViewWidth = itemView.findViewById<ImageView>(R.id.img_xiangce).width
                                        it.imageViewHeight = itemView.findViewById<ImageView>(R.id.img_xiangce).height
                                        val points = IntArray(2)
                                        itemView.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                                        it.imageViewX = points[0]
                                        it.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                    })
                                }
                            } else {
                                var index = 0
                                for (info in list) {
                                    // Skips the last entry, which is the placeholder when the grid
                                    // is not full.
                                    if (index < list.size - 1) {//跳过图片选择器的图片
                                        listImgInfo.add(ImageInfo().also {
                                            it.bigImageUrl = info.photoPath
                                            it.thumbnailUrl = info.photoPath
                                            it.imageViewWidth = itemView.findViewById<ImageView>(R.id.img_xiangce).width
                                            it.imageViewHeight = itemView.findViewById<ImageView>(R.id.img_xiangce).height
                                            val points = IntArray(2)
                                            itemView.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                                            it.imageViewX = points[0]
                                            it.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                        })
                                    }
                                    index++
                                }
                            }
                            val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("IMAGE_INFO", listImgInfo)
                            // The tapped index is used directly, since the placeholder is always
                            // last and never before a photo.
                            bundle.putInt("CURRENT_ITEM", pos)
                            intent.putExtras(bundle)
                            baseActivity.startActivity(intent)
                            baseActivity.overridePendingTransition(0, 0)
                        }
                    }
                }
            }
        })
        // Three fixed columns in vertical order, matching the one-third width computed above.
        recyclerView.layoutManager = GridLayoutManager(baseActivity, 3).also { it.orientation = OrientationHelper.VERTICAL }
        // Zero change duration stops the grid from cross-fading cells when notifyDataSetChanged
        // rebinds them.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter
        mAdapter.setIsLongClick(true)
        // The drag callback gets the same list and adapter, so dragging reorders mList and
        // therefore the upload order.
        callback = MyItemTouchHelperCallBack(baseActivity, list, mAdapter)
        //用于选择图片的时候移动
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(recyclerView)

        return mAdapter
    }

    //上传照片
    private fun requestUploadPhoto() {
        // Shows a loading state and hides the keyboard before any upload starts.
        setLoading(true, false)
        AppUtil.hideInput(this@FabuPhotoTextActivity)

        val imgPostUrl = arrayListOf<String>()
        val imgPostUrlTemp = arrayListOf<String>()

        // A full grid has no placeholder, so every entry is a real photo.
        if (isSelectAll) {
            for (item in 0 until mList.size) {
                imgPostUrl.add(mList[item].photoPath!!)
                if (!mList[item].photoPath!!.startsWith("http", true)) imgPostUrlTemp.add(mList[item].photoPath!!)
            }
        } else {

            // Stops one before the end to leave out the placeholder. With only the placeholder
            // present, 0..-1 is empty.
            for (item in 0..mList.size - 2) {//因为添加的地方是固定的， 所以只需要选择图片的数量就行，不需要添加那张
                imgPostUrl.add(mList[item].photoPath!!)
                if (!mList[item].photoPath!!.startsWith("http", true)) imgPostUrlTemp.add(mList[item].photoPath!!)
            }
        }
        // Counts the local photos still to upload. Paths starting with "http" (any case) are
        // already remote and are sent as they are.
        var imgSize = imgPostUrlTemp.size
        // With nothing local to upload, both branches join the paths with commas into seal and
        // publish at once.
        if (imgPostUrlTemp.size == 0) {
            if (mListDelete.isEmpty()) {//没有删除 直接上传
                var picture = ""
                for (path in imgPostUrl) {
                    if (TextUtils.isEmpty(picture)) {
                        picture += path
                    } else {
                        picture += ",$path"
                    }
                }
                seal = picture
                requestFabuCircle()
            } else {
                var picture = ""
                for (path in imgPostUrl) {
                    if (TextUtils.isEmpty(picture)) {
                        picture += path
                    } else {
                        picture += ",$path"
                    }
                }
                seal = picture
                requestFabuCircle()
            }
        } else {
            if (!mListDelete.isEmpty()) {//有删除 

            }
            // Starts one OSS upload per local photo, all at once. Callbacks may arrive in any
            // order and are moved to the UI thread.
            for (item in 0 until imgPostUrlTemp.size) {
                val oss = app().oss()
                oss.upload(imgPostUrlTemp[item], "imagePlayShadow", object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        runOnUiThread {
                            // Decremented on the UI thread, so the counter is changed from one
                            // thread only.
                            imgSize--
                            if (imgPostUrl.contains(filePath)) {
                                imgPostUrl[imgPostUrl.indexOf(filePath)] = fileName
                            }
                            if (imgSize == 0) {//上传成功
                                var picture = ""
                                for (path in imgPostUrl) {
                                    if (TextUtils.isEmpty(picture)) {
                                        picture += path
                                    } else {
                                        picture += ",$path"
                                    }
                                }
                                LogUtil.show("--------------$picture")
                                seal = picture
                                requestFabuCircle()
                            }
                        }
                    }

                    // A failure does not decrement imgSize, so the counter never reaches zero and
                    // the post is not sent from this attempt.
                    override fun onFail() {
                        runOnUiThread {
                            showToast("上传图片失败")
                            setLoading(false)
                        }

                    }
                })

            }
        }
    }

    //上传视频
    private var seal = ""
    /**
     * Remote name of the uploaded video; it stays empty for photo posts.
     */
    private var url = ""
    /**
     * Length of the video taken from the grid item; it stays 0 for photo posts.
     */
    private var duration = 0L
    private fun requestUploadVod() {
        // Uses the first grid item, which is the video because no media can be added once a video
        // is present.
        duration = mList[0].duration
        val oss = app().oss()
        oss.upload(mList[0].photoPath!!, "videoPlayShadow", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======$current" + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
                runOnUiThread {
                    // Progress callbacks arrive off the UI thread; each one updates the loading
                    // view with the current value.
                    setLoading(true, false, true, current)
                }
            }

            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                runOnUiThread {
                    setLoading(true, false, false)
                    // Stores the remote video name; seal was cleared by resetData, so the request
                    // carries only the video.
                    url = fileName
                    requestFabuCircle()
                }
            }

            override fun onFail() {
                LogUtil.show("========" + Thread.currentThread().name)
                runOnUiThread {
                    setLoading(false)
                    mContext.showToast("上传视频失败")
                }
            }
        })
    }

    private fun resetData() {
        // Clears every field that requestFabuCircle sends.
        description = ""
        atTargetIds = ""
        seal = ""
        url = ""
        duration = 0
    }

    fun requestFabuCircle() {
        // Sends text, @ ids, joined photo names, video name and duration, plus the location saved
        // in shared preferences. The subscription is added to the context's holder.
        mContext.addSub().add(
                HttpClient.create(this)
                        .fabuCircle(description, atTargetIds, seal, url, duration, sharedPreferences().getLatitude(), sharedPreferences().getLongitude(), sharedPreferences().getCity())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                setLoading(false)
                                // On success, asks the circle tab to refresh, shows a toast, and
                                // returns to MainActivity.
                                EventBusUtil.post(CircleTabFragment.CircleRefreshEvent())
                                showToastCenterText("发布成功~")
                                MainActivity.newInstance(mContext)
                            }
                        })
        )
    }


    //转发视频
    private fun requestZhuanfaVod() {
        // Does nothing if info is null. Only the forwarded video's id and the typed text are sent;
        // media and @ ids are not.
        info?.let {
            setLoading(true)
            mContext.addSub().add(
                    HttpClient.create(this)
                            .zhuanfaVod(it.id, description)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this) {
                                override fun next(t: BaseResponse<String>) {
                                    setLoading(false)
                                    EventBusUtil.post(CircleTabFragment.CircleRefreshEvent())
                                    showToastCenterText("转发成功~")
                                    MainActivity.newInstance(mContext)
                                }
                            })
            )
        }
    }

    private fun initPictureSelector() {
        // A video already in the grid blocks any further picks.
        if (isSelectVideo()) {
            showToast("最多选择一个视频")
            return
        }
        //这里是校验图片是否选择了，防止出现视频和图片一起的时候，看不到图片
        val selectType = if (isSelectPhoto()) PictureMimeType.ofImage() else PictureMimeType.ofAll()
        // With photos present, only images can be picked so a video is not mixed in; otherwise
        // images and videos are both offered.
        val i = selectType
        // Asks for both storage permissions first; the gallery opens only when they are granted.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // Opens the multi-select gallery with at least one pick and at most the free slots
                // set by photoClick. Picks are compressed, and the result returns under
                // CHOOSE_REQUEST.
                PictureSelector.create(mContext as Activity)
                        .openGallery(i)
                        .maxSelectNum(getImagePicker().selectLimit)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .synOrAsy(true)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            // Both denial cases show the same dialog pointing to the app's permission settings.
            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

}
