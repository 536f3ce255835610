/*
 * Collects an organisation's certification details in one scrolling form and submits them to the
 * server. initView sets up the header, input filters and click handlers, then builds a horizontal
 * photo strip. The strip's list, mList, ends with an "add" placeholder entry unless isSelectAll is
 * true, and every change to isSelectAll is passed on to the drag callback. Region, industry and
 * founding month come from picker dialogs; the industry list is fetched when its cache is empty.
 * Submitting checks the fields in a fixed order, uploads local photos to OSS, swaps their paths
 * for the returned names, and sends the comma-joined result with the other fields through
 * requestSaveData.
 */
package cn.beldarix.playshadow.module.identify

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.setting.XieyiActivity
import cn.beldarix.playshadow.util.OptionData
import cn.beldarix.playshadow.widget.MyItemTouchHelperCallBack
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import rx.android.schedulers.AndroidSchedulers

/**
 * Started through newInstance with no extras. onCreate calls initView directly after the base
 * onCreate.
 */
class RenzhengJigouActivity : AppBaseActivity() {

    /**
     * Assigned in initView from initXiangceRecyclerAdapter. initPhotoData calls
     * notifyDataSetChanged on it, so it must be assigned before initData runs.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
    /**
     * getAreaList fills it in initView. showChoose later reads areaList1, areaList2 and areaList3
     * by the picked indexes.
     */
    private lateinit var mOptionData: OptionData
    /**
     * Positions last picked at each of the three area levels. They start at 0 and are passed back
     * to the city picker so it opens on the previous choice.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    /**
     * Index of the industry last picked. changeHangye uses it as the picker's starting selection.
     */
    private var optionHangye = 0

    /**
     * Ids of the items picked at each area level, recorded by showChoose alongside the positions.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * Created inside initXiangceRecyclerAdapter. onActivityResult and the delete dialog tell it
     * the new value whenever isSelectAll changes, so it must exist before either can run.
     */
    lateinit var callback: MyItemTouchHelperCallBack<PhotoListBean>

    /**
     * Receives photos removed through the delete dialog whose id is non-zero. requestUploadPhoto
     * checks whether it is empty before submitting.
     */
    val mListDelete = ArrayList<PhotoListBean>()

    /**
     * Shared picker instance. initView configures it, and photoClick rewrites selectLimit before
     * each pick to match the free slots.
     */
    val imagePicker = ImagePicker.getInstance()
    /**
     * 相册照片
     */
    private val mList = ArrayList<PhotoListBean>()

    /**
     * When true, mList holds no placeholder. The preview and submit loops then read every entry
     * instead of skipping the last one.
     */
    var isSelectAll = false //是否已经选满了照片
    private val mListKind = ArrayList<KindInfoBean>()
    private val mListHangye = ArrayList<String>()
    /**
     * Holds the photo limit and the launcher used to open this screen.
     */
    companion object {

        /**
         * 相册最大允许多少张
         */
        var SELECT_LIMIT_NUM = 3
            private set


        // Opens the screen from any Context with a bare Intent; nothing is passed in.
        fun newInstance(mContext: Context) {

            mContext.startActivity(Intent(mContext, RenzhengJigouActivity::class.java))
        }
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen leaves the foreground.
        AppUtil.hideInput(this)
    }

    override fun getEmptyLayout(): View {
        // The root NestedScrollView is returned as the view for the empty state.
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_renzheng_jigou
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Order matters here: the picker and area data are prepared first, then the adapter is built
     * (which also sets callback), and only after that does initData fill the list through
     * mAdapter.
     */
    override fun initView() {
        imagePicker.isCrop = false           //不进行裁剪
        imagePicker.isMultiMode = true     //多选
        imagePicker.isShowCamera = true    //显示拍照按钮
        imagePicker.selectLimit = SELECT_LIMIT_NUM    //最多选择3张
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        // On API 19 and above the header is pushed down by the status bar height. This is needed
        // because immersionBar makes the status bar transparent with fitsSystemWindows(false), so
        // content would otherwise draw under it.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        // The cast only works if header_layout sits inside a LinearLayout; any other parent layout
        // would throw ClassCastException here.
        var params = (findViewById<RelativeLayout>(R.id.header_layout).layoutParams) as LinearLayout.LayoutParams
        params.setMargins(0, statusHeight, 0, 0)
        findViewById<RelativeLayout>(R.id.header_layout).layoutParams = params
        immersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).init()
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "机构认证"
        mAdapter = initXiangceRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        // The empty branch swallows clicks that FastClickUtil reports as too quick, so a double
        // tap opens only one picker. The same pattern guards the other buttons below.
        findViewById<TypeFaceTextView>(R.id.chengli_nianfen).setOnClickListener {
            if (FastClickUtil.isFastClick()){
            }else{
                changeYearMonth()
            }
        }
        findViewById<TypeFaceTextView>(R.id.area_text).setOnClickListener {
            if (FastClickUtil.isFastClick()){
            }else{
                showChoose()
            }
        }
        findViewById<TypeFaceTextView>(R.id.hangye_text).setOnClickListener {
            if (FastClickUtil.isFastClick()){
            }else{
                requestHangyeList()
            }
        }
        findViewById<TypeFaceTextView>(R.id.renzhengxieyi).setOnClickListener {
            if (FastClickUtil.isFastClick()){
            }else{
                XieyiActivity.newInstance(mContext,2,"认证协议")
            }
        }
        // Toggles the agreement button's selected state. The submit check reads this flag to
        // decide whether the agreement was accepted.
        findViewById<ImageButton>(R.id.tongyi_xieyi_img).setOnClickListener {
            findViewById<ImageButton>(R.id.tongyi_xieyi_img).isSelected = !findViewById<ImageButton>(R.id.tongyi_xieyi_img).isSelected
        }
        // Shows the stored nickname from shared preferences as read-only text.
        findViewById<TypeFaceTextView>(R.id.nicheng_text).text = getName(sharedPreferences(mContext))
        // Each field gets the emoji filter plus a length cap: name 20, description 100, contact
        // 20, phone 11, WeChat 20, website 100 characters.
        findViewById<TypeFaceEditText>(R.id.jigou_name_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(20))
        findViewById<TypeFaceEditText>(R.id.renzheng_miaoshu_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(100))
        findViewById<TypeFaceEditText>(R.id.lianxiren_name_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(20))
        findViewById<TypeFaceEditText>(R.id.gongsi_dianhua_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(11))
        findViewById<TypeFaceEditText>(R.id.lianxiren_weixin_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(20))
        findViewById<TypeFaceEditText>(R.id.gongsi_guanwang).filters = arrayOf(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(100))
        // Checks run top to bottom, and the first failing one shows its toast and stops. Only when
        // all pass does the upload and submit chain start.
        findViewById<TypeFaceTextView>(R.id.tijiaorenzheng).setOnClickListener {
            if (FastClickUtil.isFastClick()){
            }else{
                if (findViewById<TypeFaceEditText>(R.id.jigou_name_edit).text.toString().isEmpty()){
                    showToast("机构名称不能为空")
                }else if (findViewById<TypeFaceTextView>(R.id.area_text).text.toString().isEmpty()){
                    showToast("地区不能为空")

                }else if (findViewById<TypeFaceTextView>(R.id.hangye_text).text.toString().isEmpty()){
                    showToast("行业不能为空")

                }else if (findViewById<TypeFaceEditText>(R.id.renzheng_miaoshu_edit).text.toString().isEmpty()){
                    showToast("认证描述不能为空")

                }else if (mList.size <= 1){

                    // Reached when mList has one entry or none. Because a placeholder sits at the
                    // end while the strip is not full, a size of 1 means no licence photo has been
                    // chosen.
                    showToast("营业执照不能为空")

                }else if (findViewById<TypeFaceEditText>(R.id.lianxiren_name_edit).text.toString().isEmpty()){
                    showToast("联系人不能为空")
                }else if (!StringUtil.isPhoneNo(findViewById<TypeFaceEditText>(R.id.gongsi_dianhua_edit).text.toString())){
                    showToast("请输入正确的公司电话")
                }else if (findViewById<TypeFaceTextView>(R.id.chengli_nianfen).text.toString().isEmpty()){
                    showToast("成立年份不能为空")
                }else if (!findViewById<ImageButton>(R.id.tongyi_xieyi_img).isSelected){
                    showToast("请阅读认证协议")
                }else{
                    // Shows loading and starts the upload-then-save sequence.
                    requestUploadPhoto()
                }

            }
        }

        // Runs last, because initPhotoData needs mAdapter to exist.
        initData()
    }

    /**
     * Opens a year-month picker. If the field already holds text, it is parsed as yyyy-MM to
     * preset the picker; for example "2015-06" opens on June 2015. An empty field leaves the
     * calendar at the current date. Text that does not match the pattern makes sdf.parse throw
     * ParseException. The picker itself only writes this same format back.
     */
    private fun changeYearMonth() {
        AppUtil.hideInput(this)

        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        var date: Date?
        val calendar = Calendar.getInstance()
        if (!TextUtils.isEmpty(findViewById<TypeFaceTextView>(R.id.chengli_nianfen).text.toString())) {
            date = sdf.parse(findViewById<TypeFaceTextView>(R.id.chengli_nianfen).text.toString())
            if (date != null) {
                calendar.time = date
            }
        }
        // The chosen date is formatted back to yyyy-MM, keeping the field in the form this method
        // parses next time.
        val pickerView = AppUtil.initTimePickView2(this, TimePickerView.OnTimeSelectListener { date, _ ->
            val time = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date)
            findViewById<TypeFaceTextView>(R.id.chengli_nianfen).text = time

        }, calendar)
        pickerView.show()
    }

    /**
     * initView is called here, right after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initData() {
        initPhotoData()

    }

    override fun retry() {
        super.retry()
    }

    /**
     * Builds the label by joining the three level names with no separator. For example, picks (2,
     * 0, 5) read areaList1[2], areaList2[2][0] and areaList3[2][0][5]. The picks also save the
     * positions and ids so the next picker opens on the same place.
     */
    private fun showChoose() {
        AppUtil.hideInput(this)
        val callback = OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
            //返回的分别是三个级别的选中位置
            val tx = mOptionData.areaList1[options1].name + mOptionData.areaList2[options1][options2].name + mOptionData.areaList3[options1][options2][options3].name
            option1Id = mOptionData.areaList1[options1].id
            option2Id = mOptionData.areaList2[options1][options2].id
            option3Id = mOptionData.areaList3[options1][options2][options3].id
            findViewById<TypeFaceTextView>(R.id.area_text).text = tx
            option1 = options1
            option2 = options2
            option3 = options3
        }
        // The stored positions are passed in so the picker reopens on the last choice.
        val pickerView = AppUtil.initCityPickView(mContext, option1, option2, option3, mOptionData.areaList1, mOptionData.areaList2, mOptionData.areaList3, callback)
        pickerView.show()
    }

    /**
     * The free slot count is 3 − size + 1, because mList's size includes the placeholder. For
     * example, one photo plus the placeholder gives size 2, so 3 − 2 + 1 = 2 more may be picked. A
     * computed count of zero shows the limit toast instead of opening the picker.
     */
    private fun photoClick() {

        imagePicker.selectLimit = SELECT_LIMIT_NUM - mList.size + 1
        if ((SELECT_LIMIT_NUM - mList.size + 1) == 0) {
            showToast("最多选择${SELECT_LIMIT_NUM}张")
        } else {
            uploadPhoto()
        }
    }


    @SuppressLint("InflateParams")
    private fun uploadPhoto() {
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)

    }

    /**
     * 构造相册数据
     */
    private fun initPhotoData() {

        // Resets the strip to a single "add" placeholder, which is the empty state the submit
        // check relies on.
        mList.clear()
        val bean = PhotoListBean()
        bean.isAdd = true
        mList.add(bean)

        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 together with request code 100 is handled. The chosen ImageItems
        // arrive under "extra_result_items".
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                val proList = data.getSerializableExtra("extra_result_items")
                val images = proList as ArrayList<ImageItem>

                //把数据放入列表
                if (mList.size > 0) {
                    // Removes the trailing entry, the placeholder, so new photos are appended
                    // before it. The placeholder is added back below only if room is left. For
                    // example, 1 photo + placeholder, then pick 2: size goes 2 → 1 → 3, which is
                    // not below 3, so isSelectAll becomes true and no placeholder is added.
                    mList.removeAt(mList.size - 1)
                }
                for (s in images) {
                    val bean = PhotoListBean()
                    bean.photoPath = s.path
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
            }
        }
    }

    /**
     * 相册的相册适配器
     */
    @SuppressLint("SetTextI18n")
    private fun initXiangceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>): BaseRecyclerAdapter<PhotoListBean> {
        // Declared before the listeners but assigned at the end of this method. The long-press
        // listener only reads it when a press happens, by which time it is set.
        lateinit var mItemTouchHelper: ItemTouchHelper
        val dp12 = resources.getDimension(R.dimen.dp_12).toInt()
        val space = resources.getDimension(R.dimen.dp_8).toInt()
        val space2 = resources.getDimension(R.dimen.dp_2).toInt()
        // Cell size is (screen width − 2×12dp − 2×2dp) / 3, so three square tiles fill one row.
        // For example, 1080 px with 36 px and 6 px gives (1080 − 72 − 12) / 3 = 332 px. The
        // RecyclerView height is then set to that single tile height.
        val mWidth = (App.displayW - (dp12 * 2) - (space2 * 2)).div(3)
        val mHeight = (App.displayW - (dp12 * 2) - (space2 * 2)).div(3)
        viewSetLayoutParamsWh(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
        // This local mAdapter hides the field of the same name. It is lateinit because the delete
        // listener inside the adapter refers back to it.
        lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
        mAdapter = object : BaseRecyclerAdapter<PhotoListBean>(R.layout.item_xiangce_manager, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    // The right padding of space2 leaves a gap between tiles.
                    view.findViewById<FrameLayout>(R.id.img_xiangce_layout).setPadding(0, 0, space2, 0)
                    val imgXiangce = view.findViewById<ImageView>(R.id.img_xiangce)
                    val layoutParamsImgXiangce = imgXiangce.layoutParams
                    layoutParamsImgXiangce.width = mWidth
                    layoutParamsImgXiangce.height = mHeight
                    view.findViewById<ImageView>(R.id.img_xiangce).layoutParams = layoutParamsImgXiangce
                    val deleteParams = view.findViewById<TypeFaceTextView>(R.id.delete_tip_text).layoutParams
                    deleteParams.width = mWidth
                    // The placeholder tile clears any bitmap left from recycling, shows the add
                    // drawable and hides delete. A photo tile clears the background and loads
                    // photoPath into an mWidth × mWidth image with zero corner radius.
                    if (list[position].isAdd) {
                        view.findViewById<ImageView>(R.id.img_xiangce).setImageBitmap(null)
                        view.findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(R.drawable.xiequanzi_tianjiazhaop)
                        view.findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.GONE
                    } else {
                        view.findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(0)
                        view.findViewById<ImageView>(R.id.img_xiangce).setImageURLRound(info.photoPath, StringUtil.dp2px(0f), false, mWidth, mWidth)
                        view.findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.VISIBLE
                    }
                    view.findViewById<TypeFaceTextView>(R.id.delete_tip_text).setOnClickListener {
                        if (FastClickUtil.isFastClick()) {
                        } else {
                            // The position is fetched again at click time, because the bound
                            // position can be stale after drags or earlier removals.
                            val position = mAdapter.getRealPosition(holder)
                            val titleContent = "确定删除该照片吗？"
                            val fragment = AppTipDialogFragment.newInstance(titleContent)
                            fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {


                                // Runs after confirming. A non-zero id is recorded in mListDelete
                                // before removal. If the strip was full, the flag is cleared and a
                                // placeholder is appended. For example, 3 photos, delete one: 2
                                // photos + placeholder.
                                override fun onConfirmClick() {
                                    if (info.id != 0) {
                                        mListDelete.add(info)
                                    }
                                    list.removeAt(position)
                                    mAdapter.notifyItemRemoved(position)
                                    if (isSelectAll) {
                                        isSelectAll = false
                                        callback.setSelectAll(isSelectAll)
                                        val bean = PhotoListBean()
                                        bean.isAdd = true
                                        list.add(bean)
                                        mAdapter.notifyDataSetChanged()
                                    }
                                }

                            })
                            fragment.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }

        }
        //适配器点击事件
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            // A long press on a real photo starts a drag through the ItemTouchHelper; long presses
            // on the placeholder are ignored.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info.isAdd) {

                } else {
                    mItemTouchHelper.startDrag(holder)
                }
            }

            // Tapping the placeholder opens the photo picker. Tapping a photo opens the preview
            // with every photo in the strip.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    if (FastClickUtil.isFastClick()) {

                    } else {
                        val realPosition = mAdapter.getRealPosition(holder)
                        val bean = list[realPosition]
                        if (bean.isAdd) {
                            photoClick()
                        } else {
                            //查看大图
                            val view = holder.itemView
                            //定义传递参数的集合
                            val listImgInfo = ArrayList<ImageInfo>()

                            //为集合赋值
                            if (isSelectAll) {
                                // When full, every entry is a photo and all are included. Each
                                // ImageInfo takes its size and window position from the tapped
                                // tile, not from its own tile. The status bar height is subtracted
                                // from Y.
                                for (bean in list) {
                                    val info = ImageInfo()
                                    info.bigImageUrl = bean.photoPath
                                    info.thumbnailUrl = bean.photoPath
                                    info.imageViewWidth = view.findViewById<ImageView>(R.id.img_xiangce).width
                                    info.imageViewHeight = view.findViewById<ImageView>(R.id.img_xiangce).height
                                    //使用getLocationInWindow()或getLocationOnScreen()方法时，返回的坐标值是扣除屏幕状态栏后的值。
                                    val points = IntArray(2)
                                    view.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                                    info.imageViewX = points[0]
                                    info.imageViewY = (points[1] - AppUtil.getStatusBar(baseActivity))
                                    listImgInfo.add(info)
                                }
                            } else {
                                // When not full, the test i < size − 1 skips the trailing
                                // placeholder. Photo indexes still equal their list positions.
                                for (i in list.indices) {
                                    if (i < (list.size - 1)) {
                                        val bean = list[i]
                                        val info = ImageInfo()
                                        info.bigImageUrl = bean.photoPath
                                        info.thumbnailUrl = bean.photoPath
                                        info.imageViewWidth = view.findViewById<ImageView>(R.id.img_xiangce).width
                                        info.imageViewHeight = view.findViewById<ImageView>(R.id.img_xiangce).height
                                        //使用getLocationInWindow()或getLocationOnScreen()方法时，返回的坐标值是扣除屏幕状态栏后的值。
                                        val points = IntArray(2)
                                        view.findViewById<ImageView>(R.id.img_xiangce).getLocationInWindow(points)
                                        info.imageViewX = points[0]
                                        info.imageViewY = (points[1] - AppUtil.getStatusBar(baseActivity))
                                        listImgInfo.add(info)
                                    }
                                }
                            }
                            val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("IMAGE_INFO", listImgInfo)
                            // realPosition can be used as the start index because the placeholder,
                            // when present, is always last and so never shifts the photos'
                            // indexes.
                            bundle.putInt("CURRENT_ITEM", realPosition)
                            intent.putExtras(bundle)
                            baseActivity.startActivity(intent)
                            baseActivity.overridePendingTransition(0, 0)
                        }
                    }
                }
            }

        }
        val layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.itemAnimator.changeDuration = 0 //去掉闪烁
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        // Turns on long-click delivery, which the drag start above depends on.
        mAdapter.setIsLongClick(true)
        // The callback gets the same list and adapter as the strip. Assigning the field here is
        // what makes it usable from onActivityResult.
        callback = MyItemTouchHelperCallBack(baseActivity, list, mAdapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(recyclerView)
        return mAdapter
    }

    /**
     * 先把本地图片上传到OSS，拿到图片地址后再把数据提交到服务器
     */
    private fun requestUploadPhoto() {
        // Gathers the photo paths, all entries when full or all but the trailing placeholder
        // otherwise. Paths not starting with "http" (case-insensitive) are local and are queued
        // for upload, while http paths are kept as they are.
        setLoading(true, false)
        AppUtil.hideInput(this)
        val 图片数组 = ArrayList<String>()
        val 图片名称数组 = ArrayList<String>()
        if (isSelectAll) {
            for (i in 0 until mList.size) {
                图片数组.add(mList[i].photoPath)
                if (!mList[i].photoPath.startsWith("http", true)) {
                    图片名称数组.add(mList[i].photoPath)
                }
            }
        } else {
            for (i in 0..(mList.size - 2)) {
                图片数组.add(mList[i].photoPath)
                if (!mList[i].photoPath.startsWith("http", true)) {
                    图片名称数组.add(mList[i].photoPath)
                }
            }
        }
        //没有需要上传的本地图片时直接提交
        if (图片名称数组.size == 0) {


            // With nothing to upload, the paths are joined straight away. Both branches build the
            // same string: ["a", "b"] becomes "a,b", with no leading comma because the first path
            // goes into an empty string.
            if (mListDelete.isEmpty()) {
                var 门店照片 = ""
                for (门店照片地址 in 图片数组) {
                    if (TextUtils.isEmpty(门店照片)) {
                        门店照片 = "$门店照片$门店照片地址"
                    } else {
                        门店照片 = "$门店照片,$门店照片地址"
                    }
                }

                requestSaveData(门店照片)
            } else {

                var 门店照片 = ""
                for (门店照片地址 in 图片数组) {
                    if (TextUtils.isEmpty(门店照片)) {
                        门店照片 = "$门店照片$门店照片地址"
                    } else {
                        门店照片 = "$门店照片,$门店照片地址"
                    }
                }
                requestSaveData(门店照片)
            }
        } else {
            if (mListDelete.isEmpty()) {

            } else {

            }
            //待上传图片还剩余的数量
            var photoLeftSize = 图片名称数组.size
            for (index in 0 until 图片名称数组.size) {
                // A new OSS client is created for each file in the loop.
                val client = oss(app(this))
                upload(client, 图片名称数组[index], "imagePlayShadow", object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        runOnUiThread {
                            photoLeftSize--
                            if (图片数组.contains(filePath)) {
                                图片数组[图片数组.indexOf(filePath)] = fileName
                            }

                            if (photoLeftSize == 0) {
                                var 门店照片 = ""
                                for (门店照片地址 in 图片数组) {
                                    if (TextUtils.isEmpty(门店照片)) {
                                        门店照片 = "$门店照片$门店照片地址"
                                    } else {
                                        门店照片 = "$门店照片,$门店照片地址"
                                    }
                                }
                                LogUtil.show("--------------$门店照片")

                                requestSaveData(门店照片)
                            }

                        }
                    }

                    // A failure hides loading and shows a toast but does not decrement
                    // photoLeftSize. The count therefore does not reach 0 from this pass, and
                    // requestSaveData is not called by it.
                    override fun onFail() {
                        runOnUiThread {

                            this@RenzhengJigouActivity.showToast("上传图片失败")
                            setLoading(false)
                        }
                    }

                })
            }
        }
    }

    /**
     * Sends every form field plus the joined photo string. The industry id is read from
     * hangye_text's tag, which changeHangye stores together with the text. On success the loading
     * view is hidden, a centred toast is shown, and the screen finishes after 300 ms.
     */
    fun requestSaveData(photo: String) {
        LogUtil.show("=============$photo", "photo")
        mContext.addSub().add(
                HttpClient.create(this).renzhengjigou(
                        findViewById<TypeFaceEditText>(R.id.jigou_name_edit).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.area_text).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.hangye_text).tag.toString(),
                        findViewById<TypeFaceTextView>(R.id.hangye_text).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.renzheng_miaoshu_edit).text.toString(),
                        photo,
                        findViewById<TypeFaceEditText>(R.id.lianxiren_name_edit).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.gongsi_dianhua_edit).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.lianxiren_weixin_edit).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.gongsi_guanwang).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.chengli_nianfen).text.toString()
                ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                setLoading(false)
                                mContext.showToastCenterText("认证成功，审核中...")
                                findViewById<TypeFaceTextView>(R.id.biaoti_text).postDelayed({ finish() }, 300)
                                val data = t.data

                            }
                        }))
    }

    /**
     * Fetches kind list 7 only when the cache is empty; otherwise it reuses the cache and opens
     * the picker. The two lists are filled in the same order, so an index means the same item in
     * each. Null data leaves the cache empty, so the next tap fetches again.
     */
    private fun requestHangyeList() {
        if (mListKind.isEmpty()){
            mContext.addSub().add(
                    HttpClient.create(this).kindList(7).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this) {
                                override fun next(t: BaseResponse<List<KindInfoBean>>) {


                                    val data = t.data
                                    if (data != null) {
                                        mListKind.clear()
                                        mListHangye.clear()
                                        mListKind.addAll(data)
                                        mListKind.forEach {
                                            mListHangye.add(it.name)
                                        }
                                        changeHangye()
                                    }
                                }

                                override fun error(errorInfo: String) {
                                    super.error(errorInfo)
                                }
                            }))
        }else{
            changeHangye()
        }


    }

    /**
     * The picked index reads the name from mListHangye and the id from mListKind, which line up
     * because they are built together. The name becomes the label and the id goes into the tag
     * that requestSaveData sends.
     */
    private fun changeHangye() {
        AppUtil.hideInput(this)
        val callback = OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            val sexStr = mListHangye[options1]
            val id = mListKind[options1].id
            findViewById<TypeFaceTextView>(R.id.hangye_text).text = sexStr
            findViewById<TypeFaceTextView>(R.id.hangye_text).tag = id
            optionHangye = options1

        }
        val pickerView = AppUtil.initStringPickerView(mContext, optionHangye, mListHangye, callback)
        pickerView.show()
    }
}
