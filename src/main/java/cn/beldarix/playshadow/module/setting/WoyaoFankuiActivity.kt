/*
 * Collects a feedback message, an optional phone number and up to SELECT_LIMIT_NUM picked images,
 * and posts them to the server. Picked paths live in mList, which feeds a four-column grid where
 * images can be previewed or deleted. On submit, the input is validated and uploadPic sends each
 * image to OSS. Each success appends the stored file name to a comma-separated list in companion
 * state and counts down imgSize. When the count reaches zero, requestFankui posts the text,
 * contact and names, and the activity finishes. uploadBatch lets callbacks from an abandoned
 * upload round be ignored.
 */
package cn.beldarix.playshadow.module.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo

import kotlinx.android.synthetic.main.activity_woyao_fankui.*

import rx.android.schedulers.AndroidSchedulers

class WoyaoFankuiActivity : AppBaseActivity() {

    /**
     * Local paths of the picked images, in pick order. It is the adapter's data source, so every
     * change must be followed by notifyDataSetChanged.
     */
    private val mList = ArrayList<String>()
    /**
     * Filled as cells bind: adapter position to path. It is cleared on delete because positions
     * shift, and the rebind after notifyDataSetChanged fills it again.
     */
    val imgMap = LinkedHashMap<Int, String>()//存放要同屏显示的图片url

    /**
     * Picker settings are set on this shared instance, so photoClick must update selectLimit
     * before each launch.
     */
    val imagePicker = ImagePicker.getInstance()

    private lateinit var mAdapter: BaseRecyclerAdapter<String>

    override fun getEmptyLayout() = nest_scroll_view

    override fun getLayoutId() = R.layout.activity_woyao_fankui

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        // Emoji input is filtered out and the text is capped at 500 characters.
        yijian_edit.setFilters(arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(500)))
        val title_layout = header_layout
        title_layout.visibility = View.VISIBLE
        val title = title_layout.findViewById<TypeFaceTextView>(R.id.biaoti_text)
        title.text = "意见反馈"
        tijiao.setOnClickListener {
            if (!TextUtils.isEmpty(yijian_edit.text.toString())) {
                // The contact field is optional. It is only checked with isPhoneNo when it is
                // non-empty.
                if (TextUtils.isEmpty(lianxifangshi_edit.text.toString()) || StringUtil.isPhoneNo(lianxifangshi_edit.text.toString())) {
                    AppUtil.hideInput(this)
                    // The countdown is set before uploading starts, so the last successful upload
                    // is the one that triggers requestFankui.
                    imgSize = mList.size
                    uploadPic(mList)
                } else {

                    showToast("请输入正确手机号")
                }
            } else {
                showToast("请输入相关意见")
            }
        }

        imagePicker.isCrop = false          //是否需要裁剪
        imagePicker.isMultiMode = true      //false单选 true多选
        imagePicker.isShowCamera = false     //显示拍照按钮
        imagePicker.selectLimit = SELECT_LIMIT_NUM    //最大选择图片数量

        val layoutManager = GridLayoutManager(mContext, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        mAdapter = object : BaseRecyclerAdapter<String>(cn.beldarix.playshadow.R.layout.item_add_photo, mList) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MyViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MyViewHolder) {
                    val img = mList[position]
                    imgMap[position] = img

                    // Four equal square cells across the screen width minus 24dp. For example, if
                    // dp2px(24f) gives 72 on a 1080px screen, each cell is (1080-72)/4 = 252px.
                    val mImageWidth = (resources.displayMetrics.widthPixels - StringUtil.dp2px(24f)) / 4
                    holder.img_layout.layoutParams.width = mImageWidth
                    holder.img_layout.layoutParams.height = mImageWidth
                    holder.img_photo.setImageURLRound(img)
                    holder.img_delete.setOnClickListener {
                        val pos = holder.adapterPosition
                        // A holder that is being removed or has not been laid out reports
                        // NO_POSITION. Indexing mList with it would throw.
                        if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                        mList.removeAt(pos)
                        mAdapter.notifyDataSetChanged()
                        imgMap.clear()
                        imgSize = mList.size
                        // Keeps the "n/4" counter in step with mList after the removal.
                        findViewById<TypeFaceTextView>(R.id.add_photo).text = imgSize.toString() + "/4"
                        nest_scroll_view.postInvalidate()
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MyViewHolder) {
                    val imageInfo = ArrayList<ImageInfo>()
                    for (entry in imgMap.entries) {
                        val info = ImageInfo()
                        info.bigImageUrl = entry.value
                        info.thumbnailUrl = entry.value
                        // Every preview entry is given the clicked cell's size and window
                        // position, not the position of its own cell.
                        info.imageViewWidth = holder.img_photo.width
                        info.imageViewHeight = holder.img_photo.height
                        val points = IntArray(2)
                        holder.img_photo.getLocationInWindow(points)
                        info.imageViewX = points[0]
                        // The status bar height is subtracted from the window Y coordinate.
                        info.imageViewY = points[1] - AppUtil.getStatusBar(mContext)
                        imageInfo.add(info)
                    }

                    // 点击图片的时候，直接启动图片预览Activity
                    val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("IMAGE_INFO", imageInfo)
                    // The preview opens at the tapped image. This assumes imgMap order matches
                    // adapter positions, which holds after a full rebind.
                    bundle.putInt("CURRENT_ITEM", position)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    mContext.overridePendingTransition(0, 0)
                }
            }
        })

        recycler_view.layoutManager = layoutManager
        val animator = recycler_view.itemAnimator
        if (animator != null) {
            // A zero change duration stops notifyDataSetChanged rebinds from cross-fading.
            animator.changeDuration = 0
        }
        recycler_view.adapter = mAdapter
        findViewById<TypeFaceTextView>(R.id.add_photo).setOnClickListener {
            // Rapid repeat taps are ignored so that the picker is not launched twice.
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                photoClick()
            }
        }
        initData()
    }

    private fun initData() {
    }

    private fun photoClick() {
        // The picker may only add what is left. For example, with 3 already picked, the limit
        // becomes 1; with 4 picked, the else branch is skipped and a toast is shown instead.
        imagePicker.selectLimit = SELECT_LIMIT_NUM - mList.size
        if (SELECT_LIMIT_NUM - mList.size == 0) {
            showToast("最多选择" + SELECT_LIMIT_NUM + "张")
        } else {
            uploadPhoto()
        }
    }

    @SuppressLint("InflateParams")
    private fun uploadPhoto() {
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the grid picker that carry selected items are accepted. A cancelled
        // pick leaves mList unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            @Suppress("UNCHECKED_CAST")
            val imgList = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            imgList.forEach {
                // New paths are appended after the existing ones, so earlier picks keep their grid
                // positions.
                mList.add(it.path)
            }
            mAdapter.notifyDataSetChanged()
            imgSize = mList.size
            findViewById<TypeFaceTextView>(R.id.add_photo).text = imgSize.toString() + "/4"
        }
    }

    /**
     * 意见反馈
     */
    internal fun requestFankui() {
        // The contact and imgPostUrl are read when the call is built. On a successful response,
        // loading is stopped, the server message is shown and the screen closes.
        mContext.addSub().add(HttpClient.create(this)
                .fankui(yijian_edit.text.toString(), lianxifangshi_edit.text.toString(), imgPostUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToast(t.msg)
                        finish()
                    }
                }))
    }

    private fun uploadPic(images: ArrayList<String>) {
        setLoading(true)
        // Each submit starts a new batch number. Callbacks compare it with the current one so that
        // leftovers from an earlier round do nothing.
        val batch = ++uploadBatch
        // With no images there are no callbacks to count down, so the feedback is posted at once.
        if (images.size == 0) requestFankui()
        for (i in 0 until images.size) {
            upload(oss(app(this)), images[i], "imagePlayShadow", object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    // Upload callbacks are moved to the UI thread, which serialises the updates to
                    // imgSize and imgPostUrl.
                    runOnUiThread {
                        if (batch != uploadBatch) return@runOnUiThread
                        imgSize--
                        if (!TextUtils.isEmpty(imgPostUrl)) {
                            // File names are joined with commas in the order the successes arrive,
                            // which need not match the list order.
                            imgPostUrl += "," + fileName
                        } else {
                            imgPostUrl += fileName
                        }
                        if (imgSize == 0) {
                            LogUtil.show("--------------" + imgPostUrl)
                            requestFankui()
                            // The reset happens after requestFankui has already captured the
                            // string, so the next submit starts with an empty list.
                            imgPostUrl = ""
                        }
                    }
                }

                override fun onFail() {
                    runOnUiThread {
                        if (batch != uploadBatch) return@runOnUiThread
                        // Bumping the batch makes the other in-flight callbacks of this round
                        // return early. No partial list is posted, and the user can submit again.
                        uploadBatch++
                        imgPostUrl = ""
                        setLoading(false)
                        showToast("上传图片失败")
                    }
                }
            })
        }
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img_layout: RelativeLayout = view.findViewById(R.id.img_layout)
        var img_photo: ImageView = view.findViewById(R.id.img_photo)
        var img_delete: ImageView = view.findViewById(R.id.img_delete)
    }

    companion object {
        /**
         * Limit of the picker and of photoClick. The "/4" counter text does not read this value.
         */
        var SELECT_LIMIT_NUM = 4//可以选多少张图片
        /**
         * Companion state is shared by every instance of this activity and keeps its value after
         * finish. Each submit therefore sets imgSize afresh, and imgPostUrl is cleared on both
         * completion and failure.
         */
        private var imgSize: Int = 0
        private var imgPostUrl: String = ""
        private var uploadBatch: Int = 0
        /**
         * Only starts the activity; nothing is returned.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, WoyaoFankuiActivity::class.java))
        }
    }
}
