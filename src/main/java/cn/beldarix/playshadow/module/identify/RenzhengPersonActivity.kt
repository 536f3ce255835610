/*
 * Drives a personal verification form: the user enters name, ID number, occupation, area, entry
 * year and a description, picks up to SELECT_LIMIT_NUM proof photos in a draggable horizontal
 * grid, and picks front and back ID card photos. Picker results come back through
 * onActivityResult, told apart by request code (100 for proof photos, 1002 front, 1003 back).
 * Submission is a chain: local proof photos upload to OSS in parallel and are counted down in
 * OssProgressCallback. The joined URL list then goes to requestSaveData, which uploads the front
 * card, whose callback uploads the back card, whose callback calls requestRenzheng to post the
 * form. The grid list mList keeps a trailing add placeholder whenever it is not full, and the
 * index arithmetic over it allows for that.
 */
package cn.beldarix.playshadow.module.identify

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.setting.XieyiActivity
import cn.beldarix.playshadow.util.OptionData
import cn.beldarix.playshadow.widget.MyItemTouchHelperCallBack

import com.alibaba.sdk.android.oss.OSSClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_renzheng_person.*

import rx.android.schedulers.AndroidSchedulers

/**
 * Screen for personal verification; all form state lives in the views and the fields below until
 * the submit chain reads it.
 */
class RenzhengPersonActivity : AppBaseActivity() {

    /**
     * Picker indices of the last chosen province, city and district, passed back to the area
     * picker so it reopens on the previous choice.
     */
    private var option1: Int = 0

    private var option2: Int = 0
    private var option3: Int = 0
    /**
     * Index of the last chosen occupation, used the same way as option1 to preselect the
     * occupation picker.
     */
    private var optionZhiye: Int = 0
    /**
     * Shared picker singleton; its crop, multi-mode and limit settings are changed before each
     * launch, so every launch sets what it needs.
     */
    val imagePicker: ImagePicker = ImagePicker.getInstance()
    /**
     * Ids of the chosen area levels, written together with option1 to option3 in showChoose.
     */
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""
    /**
     * Local file paths of the front and back ID card photos as returned by the picker; empty until
     * picked, and submission stops with a toast while either is empty.
     */
    private var cardZ: String = ""
    private var cardf: String = ""


    /**
     * Drag callback for the photo grid, created in initXiangceRecyclerAdapter and told through
     * setSelectAll whether the grid is full.
     */
    internal lateinit var callback: MyItemTouchHelperCallBack<PhotoListBean>

    /**
     * True when mList holds SELECT_LIMIT_NUM photos and no add placeholder; decides whether the
     * last item is skipped in preview and upload.
     */
    internal var isSelectAll = false

    private lateinit var mOptionData: OptionData

    /**
     * Read by OssProgressCallback and requestUploadPhoto when choosing the submit branch; in every
     * branch the URLs are joined the same way.
     */
    internal val mListDelete = arrayListOf<PhotoListBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
    /**
     * Photos in grid order, followed by one PhotoListBean with isAdd set while fewer than
     * SELECT_LIMIT_NUM photos are held; for example two photos give three entries.
     */
    private val mList = arrayListOf<PhotoListBean>()
    /**
     * Occupation kinds from the server and their names, filled together in the same order so one
     * picker index selects the matching entry in both.
     */
    private val mListKind = arrayListOf<KindInfoBean>()
    private val mListZhiye = arrayListOf<String>()

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_renzheng_person
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen leaves the foreground.
        AppUtil.hideInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Configures the picker, header and grid, wires every click listener, and finally seeds the
     * grid with the add placeholder through initData, which needs mAdapter to exist already.
     */
    override fun initView() {
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = true
        imagePicker.selectLimit = SELECT_LIMIT_NUM
        mOptionData = OptionData()
        // Loads the nested area lists that showChoose later indexes with the picker positions.
        mOptionData.getAreaList(mContext)
        // 沉浸式状态栏
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        // Pushes the header down by the status bar height, because fitsSystemWindows is off below
        // and content would otherwise draw under the status bar; before KitKat the margin is 0.
        val params = header_layout!!.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, statusHeight, 0, 0)
        header_layout!!.layoutParams = params
        immersionBar
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init()
        biaoti_text.text = "个人认证"
        // The adapter must be built before initData, because initPhotoData calls
        // notifyDataSetChanged on it.
        mAdapter = this.initXiangceRecyclerAdapter(mContext, this.recycler_view, mList)

        // Each tappable control is guarded by FastClickUtil so a double tap cannot open two
        // pickers or start two requests.
        ruhang_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeYearMonth()
            }
        }
        area_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                showChoose()
            }
        }
        zhiye_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestZhiyeList()
            }
        }
        shenfen_img1.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                uploadPhotoCardZ()
            }
        }
        shenfen_img2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                uploadPhotoCardF()
            }
        }

        renzhengxieyi.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                XieyiActivity.newInstance(mContext, 2, "认证协议")
            }
        }
        // The agreement box is a toggle on isSelected; submission checks only this selected state.
        tongyi_xieyi_img.setOnClickListener {
            tongyi_xieyi_img.isSelected = !tongyi_xieyi_img.isSelected
        }

        // Length caps: name 20, ID number 18 (the length of a mainland ID number), description
        // 100; each filter list also passes input through AppUtil.inputFilterEmoji.
        name_edit.filters = arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(20))
        card_edit.filters = arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(18))
        renzheng_miaoshu_edit.filters = arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(100))
       nicheng_text.text = sharedPreferences(mContext).getName()
        // Checks run in order and stop at the first failure with a toast: name, occupation, entry
        // year, area, ID number, description, proof photos, both card photos, then the agreement.
        // Choosing the occupation "新人" skips the entry year, description and proof photo checks,
        // matching the fields changeZhiye hides.
        tijiaorenzheng.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val name = name_edit.text.toString()
                if (name.isEmpty()) {
                    this.showToast("真实姓名不能为空")
                } else {
                    val zhiye = zhiye_text.text.toString()
                    if (zhiye.isEmpty()) {
                        this.showToast("职业不能为空")
                    } else {
                        if (zhiye != "新人") {
                            val ruhang = ruhang_text.text.toString()
                            if (ruhang.isEmpty()) {
                                this.showToast("入行年份不能为空")
                                return@setOnClickListener
                            }
                        }

                        val area = area_text.text.toString()
                        if (area.isEmpty()) {
                            this.showToast("地区不能为空")
                        } else {
                            val cardNo = card_edit.text.toString()
                            if (!AppUtil.IDCardValidate(cardNo)) {
                                this.showToast("请输入正确的身份证号码")
                            } else {
                                if (zhiye != "新人") {
                                    val renzhengmiaoshu = renzheng_miaoshu_edit.text.toString()
                                    if (renzhengmiaoshu.isEmpty()) {
                                        this.showToast("认证描述不能为空")
                                        return@setOnClickListener
                                    }
                                }

                                // mList.size <= 1 means only the add placeholder is present, i.e.
                                // no proof photo yet; a full grid has three entries and passes.
                                if (zhiye != "新人" && mList.size <= 1) {
                                    this.showToast("证明材料不能为空")
                                } else {
                                    if (cardZ.isEmpty() || cardf.isEmpty()) {
                                        this.showToast("请上传身份证正反面照片")
                                    } else if (tongyi_xieyi_img.isSelected) {
                                        requestUploadPhoto()
                                    } else {
                                        this.showToast("请阅读认证协议")
                                    }

                                }
                            }
                        }
                    }

                }

            }
        }
        initData()
    }

    /**
     * Opens a year-month picker preset to the current text, so reopening starts at the saved
     * month; for example "2015-06" is parsed back into the calendar, and an empty text leaves it
     * at now.
     */
    private fun changeYearMonth() {
        AppUtil.hideInput(this)
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        val calendar = Calendar.getInstance()
        if (!TextUtils.isEmpty(ruhang_text.text.toString())) {
            calendar.time = sdf.parse(ruhang_text.text.toString())
        }
        val timePickerView = AppUtil.initTimePickView2(this, { date, _ ->
            val time = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date)
            ruhang_text.text = time
        }, calendar)
        timePickerView.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    /**
     * Only resets the proof photo grid; other form data is loaded on demand by the pickers.
     */
    private fun initData() {

        initPhotoData()
    }


    override fun retry() {
        super.retry()

    }

    /**
     * Opens the three-level area picker; the callback joins the three level names into the
     * displayed text and stores both ids and indices. The same options1 and options2 index the
     * nested lists, so level two is always taken from the chosen province's sublist.
     */
    private fun showChoose() {
        AppUtil.hideInput(this)
        val pvOptions = AppUtil.initCityPickView(mContext, option1, option2, option3, mOptionData.areaList1, mOptionData.areaList2, mOptionData.areaList3) { options1, options2, options3, _, _ ->
            val tx = mOptionData.areaList1.get(options1).name + mOptionData.areaList2.get(options1).get(options2).name + mOptionData.areaList3.get(options1).get(options2).get(options3).name
            option1Id = mOptionData.areaList1.get(options1).id
            option2Id = mOptionData.areaList2.get(options1).get(options2).id
            option3Id = mOptionData.areaList3.get(options1).get(options2).get(options3).id
            area_text.text = tx
            option1 = options1
            option2 = options2
            option3 = options3
        }
        pvOptions.show()
    }

    /**
     * Limits the next pick to the free slots, counting the placeholder as one of them; for example
     * one photo plus placeholder gives 3 - 2 + 1 = 2 more photos.
     */
    private fun photoClick() {
        imagePicker.selectLimit = SELECT_LIMIT_NUM - mList.size + 1
        if (SELECT_LIMIT_NUM - mList.size + 1 == 0) {
            this.showToast("最多选择$SELECT_LIMIT_NUM" + "张")
        } else {
            uploadPhoto()
        }

    }


    @SuppressLint("InflateParams")
    private fun uploadPhoto() {
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        this.startActivityForResult(intent, 100)
        this.overridePendingTransition(0,0)
    }

    @SuppressLint("InflateParams")
    private fun uploadPhotoCardZ() {
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        this.startActivityForResult(intent, 1002)
        this.overridePendingTransition(0,0)
    }

    @SuppressLint("InflateParams")
    private fun uploadPhotoCardF() {
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        this.startActivityForResult(intent, 1003)
        this.overridePendingTransition(0,0)
    }

    /**
     * Resets the grid to only the add placeholder, so mList is never empty after initialisation.
     */
    private fun initPhotoData() {
        mList.clear()
        val bean = PhotoListBean()
        bean.isAdd = true
        mList.add(bean)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Only acts when the picker returns resultCode 1004 with data. For code 100 the trailing
     * placeholder is removed, the new paths are appended, and the placeholder is added back only
     * if the grid is still below SELECT_LIMIT_NUM, which also sets isSelectAll. Example: one photo
     * plus placeholder, two picked, gives three photos, no placeholder, and isSelectAll true.
     * Codes 1002 and 1003 keep the first picked path and show it rounded in place of the tip.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1004 && data != null) {
            if (requestCode == 100) {
                val select = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                if (mList.size > 0)
                    mList.removeAt(mList.size - 1)
                for (item in select) {
                    val bean = PhotoListBean()
                    bean.photoPath = item.path
                    mList.add(bean)
                }
                if (mList.size < SELECT_LIMIT_NUM) {
                    isSelectAll = false
                    callback.setSelectAll(isSelectAll)
                    val bean = PhotoListBean()
                    bean.isAdd = true
                    mList.add(bean)
                } else {
                    isSelectAll = true
                    callback.setSelectAll(isSelectAll)
                }
                mAdapter.notifyDataSetChanged()
            } else if (requestCode == 1002) {
                val select1 = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                cardZ = select1.get(0).path
                shenfen_img1.setImageURLRound(cardZ, StringUtil.dp2px(6f))
                shenfen_img_tip1.visibility = View.GONE
            } else if (requestCode == 1003) {
                val select1 = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                cardf = select1.get(0).path
                shenfen_img2.setImageURLRound(cardf, StringUtil.dp2px(6f))
                shenfen_img_tip2.visibility = View.GONE
            }
        }

    }


    /**
     * Builds the horizontal photo grid, sizing every cell to a third of the screen width minus the
     * outer and inner margins. For example, with a 1080 px screen where dp_12 is 36 px and dp_2 is
     * 6 px, the cell is (1080 - 72 - 12) / 3 = 332 px. The recycler itself is made one cell high.
     * Long press on a photo starts a drag and tap either adds photos or opens a preview.
     */
    private fun initXiangceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>): BaseRecyclerAdapter<PhotoListBean> {
        // Declared before the adapter so the long-click listener can capture it; it is only
        // assigned at the end, and it is only used once a long press happens.
        lateinit var itemTouchHelper: ItemTouchHelper // 拖拽需要的帮助类
        val dp_xiangce_12 = resources.getDimension(R.dimen.dp_12).toInt()
        val dp_xiangce_8 = resources.getDimension(R.dimen.dp_8).toInt()
        val dp_xiangce_2 = resources.getDimension(R.dimen.dp_2).toInt()
        val picWidth = (App.displayW - dp_xiangce_12 * 2 - dp_xiangce_2 * 2) / 3
        val picHeight = picWidth

        // 根据图片宽度调整容器属性值
        val containerY = picHeight
        recyclerView.viewSetLayoutParamsWh( -1, containerY)
        // Local adapter that shadows the field; the item code needs it for getRealPosition, and
        // the caller stores the returned instance in the field.
        lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
        mAdapter = object : BaseRecyclerAdapter<PhotoListBean>(R.layout.item_xiangce_manager, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                val img_xiangce = holder.itemView.findViewById<ImageView>(R.id.img_xiangce)
                if (info.isAdd) {
                    img_xiangce.setImageResource(R.mipmap.ic_xiangce_add)
                } else {
                    Glide.with(baseActivity).load(info.photoPath)
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(img_xiangce)
                }
                val params = img_xiangce.layoutParams
                params.width = picWidth
                params.height = picHeight
                img_xiangce.layoutParams = params
                val card_view_xiangce = holder.itemView
                val params2 = card_view_xiangce.layoutParams as RecyclerView.LayoutParams
                params2.width = picWidth
                params2.height = picHeight
                params2.topMargin=0
                params2.rightMargin = dp_xiangce_2
                params2.leftMargin = dp_xiangce_2
                // With more than three entries and a trailing placeholder, the placeholder cell is
                // shrunk to zero size, so at most three cells are visible.
                if(list.size>3&&list[list.size-1].isAdd&&mAdapter.getRealPosition(holder)==list.size-1){
                    params2.width = 0
                    params2.height = 0
                }
                card_view_xiangce.layoutParams = params2

            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (!info.isAdd) {
                    // Only photos can be dragged; the placeholder stays in place as the last item.
                    itemTouchHelper.startDrag(holder)
                }
            }


            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    if (!FastClickUtil.isFastClick()) {
                        val itemView = holder.itemView
                        // The position is taken from getRealPosition on the holder, and the same
                        // value is passed as CURRENT_ITEM to the preview.
                        val pos = mAdapter.getRealPosition(holder)
                        val info = list[pos]
                        if (info.isAdd) {
                            photoClick()
                        } else {
                            val listImgInfo = arrayListOf<ImageInfo>()
                            // When full, every entry is a photo and all are previewed; otherwise
                            // the last entry is the placeholder and is left out. Every ImageInfo
                            // takes its size and window position from the tapped cell, with the
                            // status bar height subtracted from Y.
                            if (isSelectAll) {
                                for (info in list) {
                                    val imageInfo = ImageInfo()
                                    imageInfo.bigImageUrl = info.photoPath
                                    imageInfo.thumbnailUrl = info.photoPath
                                    imageInfo.imageViewWidth = itemView.findViewById<ImageView>(R.id.img_xiangce).width
                                    imageInfo.imageViewHeight = itemView.findViewById<ImageView>(R.id.img_xiangce).height
                                    val points = IntArray(2)
                                    itemView.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                                    imageInfo.imageViewX = points[0]
                                    imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                    listImgInfo.add(imageInfo)
                                }
                            } else {
                                // 未选满时最后一项是添加按钮，不参与预览
                                for ((index, info) in list.withIndex()) {
                                    if (index < list.size - 1) {
                                        val imageInfo = ImageInfo()
                                        imageInfo.bigImageUrl = info.photoPath
                                        imageInfo.thumbnailUrl = info.photoPath
                                        imageInfo.imageViewWidth = itemView.findViewById<ImageView>(R.id.img_xiangce).width
                                        imageInfo.imageViewHeight = itemView.findViewById<ImageView>(R.id.img_xiangce).height
                                        val points = IntArray(2)
                                        itemView.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                                        imageInfo.imageViewX = points[0]
                                        imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                        listImgInfo.add(imageInfo)
                                    }

                                }
                            }
                            val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("IMAGE_INFO", listImgInfo)
                            bundle.putInt("CURRENT_ITEM", pos)
                            intent.putExtras(bundle)
                            baseActivity.startActivity(intent)
                            baseActivity.overridePendingTransition(0,0)
                        }
                    }
                }

            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // A zero change duration means notifyDataSetChanged redraws cells without the default
        // change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        mAdapter.setIsLongClick(true)
        // The drag callback works on the same list and adapter, so dragging reorders mList
        // directly; that order is the order in which photos are uploaded and submitted.
        callback = MyItemTouchHelperCallBack(baseActivity, list, mAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        return mAdapter
    }

    /**
     * Counts down the uploads of one submission through the shared ref, on the UI thread: each
     * successful upload puts its URL in place of its path and decrements, and the entry that
     * reaches zero starts the ID card uploads, which then send the form. A failed upload
     * never decrements, so no submission follows it.
     */
    private class OssProgressCallback(private val mAc: RenzhengPersonActivity, private val ref: Ref.IntRef, private val imgPostUrl: ArrayList<String>, private val path: String) : OSSUploadProgressCallback {
        /**
         * Runs on the UI thread, so the replace and decrement for parallel uploads happen one at a
         * time. indexOf finds the first entry still holding this path, so if the same path appears
         * twice, each success replaces one copy.
         */
        override fun onSuccess(url: String) = mAc.runOnUiThread {
            imgPostUrl[imgPostUrl.indexOf(path)] = url
            ref.element--
            // 全部上传完成后再提交
            if (ref.element == 0) {
                // Each branch joins the URLs with commas in grid order, for example [u1, u2]
                // becomes "u1,u2", and hands the string to requestSaveData, which uploads the
                // front card next.
                if (mAc.mListDelete.isEmpty() && mAc.isSelectAll) {
                    var photoList = ""
                    for ((index, item) in imgPostUrl.withIndex()) {
                        if (index == 0) {
                            photoList += item
                        } else {
                            photoList = "$photoList,$item"
                        }
                    }
                    mAc.requestSaveData(photoList)
                } else if (mAc.mListDelete.isEmpty() && !mAc.isSelectAll) {
                    var photoList = ""
                    for (item in imgPostUrl) {
                        if (photoList.isEmpty())
                            photoList += item
                        else {
                            photoList = "$photoList,$item"
                        }
                    }
                    mAc.requestSaveData(photoList)
                } else {
                    var photoList = ""
                    for (item in imgPostUrl) {
                        if (photoList.isEmpty())
                            photoList += item
                        else {
                            photoList = "$photoList,$item"
                        }
                    }
                    mAc.requestSaveData(photoList)
                }
            }
        }

        override fun onProgress(currentSize: Long, totalSize: Long) {
        }

        override fun onError(errorInfo: String) = mAc.runOnUiThread {
            mAc.setLoading(false, false)
            mAc.showToast(errorInfo)
        }

    }

    /**
     * Final step of the front card upload: passes the proof photo list and the front card URL on
     * to requestSaveData(photo, cardZ), which uploads the back card.
     */
    private class SaveProgressCallback(private val mAc: RenzhengPersonActivity, private val imgPostUrl: String) : OSSUploadProgressCallback {
        override fun onSuccess(url: String) {
            mAc.requestSaveData(imgPostUrl, url)
        }

        override fun onProgress(currentSize: Long, totalSize: Long) {
        }

        override fun onError(errorInfo: String) = mAc.runOnUiThread {
            mAc.setLoading(false, false)
            mAc.showToast(errorInfo)
        }

    }

    /**
     * Final step of the back card upload: holds the proof list and front URL until the back URL
     * arrives, then posts the whole form through requestRenzheng.
     */
    private class SaveCardProgressCallback(private val mAc: RenzhengPersonActivity, private val imgPostUrl: String, private val cardZ: String) : OSSUploadProgressCallback {
        override fun onSuccess(url: String) {
            mAc.requestRenzheng(imgPostUrl, cardZ, url)
        }

        override fun onProgress(currentSize: Long, totalSize: Long) {
        }

        override fun onError(errorInfo: String) = mAc.runOnUiThread {
            mAc.setLoading(false, false)
            mAc.showToast(errorInfo)
        }

    }


    /**
     * Collects the proof photo paths in grid order, skipping the trailing placeholder unless the
     * grid is full, and splits out the ones not starting with "http" (case-insensitive) as still
     * local. If none are local, the joined list goes straight to requestSaveData. Otherwise each
     * local path is uploaded with a callback sharing one counter set to the local count. Example:
     * for a "新人" with no photos, the range 0..-1 is empty, so requestSaveData gets an empty list.
     */
    private fun requestUploadPhoto() {
        AppUtil.hideInput(this)
        // The loading state is cleared by the error callbacks of each upload step, which also show
        // the error as a toast.
        setLoading(true, false)
        val imgPostUrl = arrayListOf<String>()
        val imgPostUrlTemp = arrayListOf<String>()
        if (isSelectAll) {
            for (i in 0 until mList.size) {
                imgPostUrl.add(mList[i].photoPath)
                if (!mList[i].photoPath.startsWith("http", true)) {
                    imgPostUrlTemp.add(mList[i].photoPath)
                }
            }
        } else {
            // 跳过最后的添加按钮
            for (i in 0..mList.size - 2) {
                imgPostUrl.add(mList[i].photoPath)
                if (!mList[i].photoPath.startsWith("http", true)) {
                    imgPostUrlTemp.add(mList[i].photoPath)
                }
            }
        }
        if (imgPostUrlTemp.size == 0) {
            if (mListDelete.isEmpty()) {
                var photoList = ""
                for (item in imgPostUrl) {
                    if (photoList.isEmpty()) {
                        photoList += item
                    } else {
                        photoList = "$photoList,$item"
                    }
                }
                requestSaveData(photoList)
            } else {
                var photoList = ""
                for (item in imgPostUrl) {
                    if (photoList.isEmpty()) {
                        photoList += item
                    } else {
                        photoList = "$photoList,$item"
                    }
                }
                requestSaveData(photoList)
            }
        } else {
            if (mListDelete.isEmpty()) {
            } else {
            }
            // IntRef gives all callbacks of this submission one mutable counter; the last upload
            // to finish brings it to zero and continues the chain.
            val ref = Ref.IntRef()
            ref.element = imgPostUrlTemp.size
            for (i in 0 until imgPostUrlTemp.size) {
                val client: OSSClient = oss(app(this))
                // Each callback gets the shared imgPostUrl list and its own local path, so it can
                // put its URL into that slot.
                upload(client, imgPostUrlTemp[i], "imagePlayShadow", OssProgressCallback(this, ref, imgPostUrl, imgPostUrlTemp[i]))
            }
        }
    }

    /**
     * Uploads the front ID card from its local path; proof photo URLs travel along in the
     * callback.
     */
    private fun requestSaveData(photo: String) {
        upload(oss(app(this)), cardZ, "imagePlayShadow", SaveProgressCallback(this, photo))
    }

    /**
     * Uploads the back ID card; the cardZ argument is the already uploaded front URL, and the
     * cardf field is the local back path being sent.
     */
    internal fun requestSaveData(photo: String, cardZ: String) {
        upload(oss(app(this)), cardf, "imagePlayShadow", SaveCardProgressCallback(this, photo, cardZ))
    }

    /**
     * Posts the form fields with the uploaded card URLs and the comma-joined proof list. The
     * occupation id is read from zhiye_text.tag, set in changeZhiye. The entry year and
     * description are sent as displayed, and can be empty for "新人".
     */
    internal fun requestRenzheng(photo: String, cardZ: String = "", cardF: String = "") {
        mContext.addSub().add(HttpClient.create(this).renzhengPerson(
                name_edit.text.toString(),
                zhiye_text.tag.toString(),
                zhiye_text.text.toString(),
                ruhang_text.text.toString(),
                area_text.text.toString(),
                cardZ, cardF,
                renzheng_miaoshu_edit.text.toString(),
                photo,
                card_edit.text.toString()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(RenzhengObserver(this, mContext, this)))
    }

    /**
     * Fetches the occupation kinds once (kindList(8)) and caches them in mListKind; later taps
     * reuse the cache and open the picker at once. An empty or null response leaves the cache
     * empty, so the next tap requests again.
     */
    private fun requestZhiyeList() {
        if (this.mListKind.isEmpty()) {
            mContext.addSub().add(HttpClient.create(this@RenzhengPersonActivity).kindList(8).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this@RenzhengPersonActivity) {

                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    val list = t.data as List<KindInfoBean>?
                    if (list != null) {
                        // Both lists are cleared and refilled together so their indices stay
                        // aligned for changeZhiye.
                        mListKind.clear()
                        mListZhiye.clear()
                        mListKind.addAll(list)
                        for (o in mListKind) {
                            mListZhiye.add(o.name)
                        }
                        changeZhiye()
                    }
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                }

            }))
        } else {


            changeZhiye()
        }
    }

    /**
     * Shows the occupation picker at the last chosen index. The choice sets the text and stores
     * the kind id in the view tag for requestRenzheng. Choosing "新人" hides the entry year,
     * description and proof photo sections, matching the checks skipped on submit.
     */
    private fun changeZhiye() {
        AppUtil.hideInput(this@RenzhengPersonActivity)

        val pvOptions = AppUtil.initStringPickerView(mContext, optionZhiye, mListZhiye) { options1, _, _, _, _ ->
            val sexStr = mListZhiye[options1]
            val id = mListKind[options1].id

            zhiye_text.text = sexStr
            zhiye_text.tag = id
            optionZhiye = options1
            if(sexStr=="新人"){
                ruhang_nianfen.visibility=View.GONE
                renzheng_miaoshu_layout.visibility=View.GONE
                zhengmingcailiao_layout.visibility=View.GONE
            }else{
                ruhang_nianfen.visibility=View.VISIBLE
                renzheng_miaoshu_layout.visibility=View.VISIBLE
                zhengmingcailiao_layout.visibility=View.VISIBLE
            }
        }
        pvOptions.show()
    }

    companion object {
        /**
         * Maximum number of proof photos; the grid size, picker limit, preview and upload ranges
         * are all derived from it.
         */
        var SELECT_LIMIT_NUM = 3
            private set

        /**
         * Starts this screen from any context; nothing is passed in, so the form always starts
         * empty.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, RenzhengPersonActivity::class.java))
        }
    }
}
