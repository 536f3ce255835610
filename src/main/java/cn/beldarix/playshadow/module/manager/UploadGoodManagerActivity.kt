/*
 * Builds a screen for creating or editing a shop good. The screen holds two photo strips: display
 * photos (up to 6) and detail photos (up to 3). Photos are picked through an image grid and come
 * back in onActivityResult. An existing goodId preloads the form and both photo lists from the
 * server. Pressing "完成" checks the fields in order, then runs a chain of calls:
 * requestUploadPhoto, then requestUploadPhotoBig, then requestSaveData. Each step turns one photo
 * list into a comma-joined string, and local files go to OSS upload callbacks before the chain
 * continues.
 */
package cn.beldarix.playshadow.module.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import rx.android.schedulers.AndroidSchedulers
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.widget.MyItemTouchHelperCallBack

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_upload_good_manager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The mList and mListBig fields hold the photos shown by the two adapters. The mListDelete and
 * mListDeleteBig fields are internal so that code outside this class can reach them; here they are
 * only read.
 */
class UploadGoodManagerActivity : AppBaseActivity() {


    /**
     * The per-strip photo limits can be read from outside, but only this class can change them;
     * photoClick, photoClickBig and the count labels all read them.
     */
    companion object {
        var SELECT_LIMIT_NUM = 6
            private set
        var SELECT_LIMIT_NUM_BIG = 3
            private set

        /**
         * The default goodId of 0 opens the screen for a new good. Any other id makes
         * requestDongtai load that good and makes the delete and save requests act on it.
         */
        fun newInstance(mContext: Context, goodId: Int = 0) {
            mContext.startActivity(Intent(mContext, UploadGoodManagerActivity::class.java).putExtra("goodId", goodId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_good_manager
    }

    private var goodId = 0
    override fun getEmptyLayout(): View {
        return root_layout
    }
    //-----------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id must be read before initView, because initView ends in initData, which uses
        // goodId to decide whether to load anything.
        goodId = intent.getIntExtra("goodId", 0)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // These are settings on the shared ImagePicker instance. selectLimit is set again before
        // each pick, to the number of slots left in the strip being filled.
        imagePicker.isCrop = false //不进行裁剪
        imagePicker.isMultiMode = true //多选模式
        imagePicker.isShowCamera = true //显示相机
        imagePicker.selectLimit = SELECT_LIMIT_NUM //选中数量限制
        biaoti_text.text = title
        fabiao_text.text = "完成"
        fabiao_text.visibility = View.VISIBLE
        // The checks run in a fixed order: display photos, title, stock, price, phone, then detail
        // photos. The first failure shows its toast and stops. Only when every check passes does
        // requestUploadPhoto start the upload-and-save chain.
        fabiao_text.setOnClickListener {
            // Taps that FastClickUtil counts as too quick are ignored, so a double tap cannot
            // start two uploads or saves.
            if (!FastClickUtil.isFastClick()) {
                if (mList.isEmpty()) {
                    mContext.showToast("商品展示图不能为空")
                } else {
                    val title = title_edit.text.toString()
                    if (title.isEmpty()) {
                        mContext.showToast("商品标题不能为空")
                    } else {
                        val kucun = kucun_edit.text.toString()
                        if (kucun.isEmpty()) {
                            mContext.showToast("商品库存不能为空")
                        } else {
                            val price = price_edit.text.toString()
                            if (price.isEmpty()) {
                                mContext.showToast("商品价格不能为空")
                            } else {
                                val phone = phone_edit.text.toString()
                                // The phone field is the only one checked for format, through
                                // StringUtil.isPhoneNo; the other fields are only checked for
                                // being empty.
                                if (!StringUtil.isPhoneNo(phone)) {
                                    mContext.showToast("请填写正确的手机号")
                                } else {
                                    if (mListBig.isEmpty()) {
                                        mContext.showToast("商品详情介绍图不能为空")
                                    } else {
                                        requestUploadPhoto()
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // Both adapters wrap the same ArrayList objects that the rest of the class changes. After
        // any change to mList or mListBig, the matching adapter must be notified.
        mAdapter = initXiangceRecyclerAdapter(mContext, recycler_view, mList)
        mAdapterBig = initXiangceRecyclerAdapterBig(mContext, recycler_view_big, mListBig)
        // The add button and the empty-strip tip text both open the same picker for their strip.
        add_photo.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                photoClick()
            }
        }
        recycler_view_tip_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                photoClick()
            }
        }
        add_photo_big.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                photoClickBig()
            }
        }
        recycler_view_tip_text_big.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                photoClickBig()
            }
        }

        // AppUtil.setFloatEdittext is applied to the price field; the price text is later sent
        // unchanged to saveGood.
        AppUtil.setFloatEdittext(price_edit)

        // The LengthFilter caps the title at 50 characters, so the counter below never shows more
        // than 50/50.
        title_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(50))

        title_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    title_num_tip_text.text = "${s.length}/50"
                } else {
                    title_num_tip_text.text = "0/50"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        delete_good.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // On confirm the good is deleted on the server and the screen closes.
                val dialog = AppTipDialogFragment.newInstance("确定删除当前商品吗？")
                dialog.setOnDismissListener(object : UploadGoodManagerDismissListener() {
                    override fun onConfirmClick() {
                        requestDeleteGood()
                    }
                })
                dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        // A chosen kind comes back as a KindEvent, and eventInfo shows it in fenlei_text. The save
        // request later sends that text as the category.
        fenlei_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                KindListManagerActivity.newInstance(mContext)

            }
        }
        initData()
    }


    /**
     * This runs on the main thread because it writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: KindEvent) {
        fenlei_text.text = event.kindStr
    }

    /**
     * The loading view is shown first; requestDongtai switches to the content view straight away,
     * before any request is made.
     */
    private fun initData() {
        showLoading()
        requestDongtai()
    }

    /**
     * This carries the kind text chosen on the kind list screen back to this screen.
     */
    class KindEvent() {
        var kindStr = ""
    }

    /**
     * A retry runs requestDongtai again, which loads the good again when goodId is not 0.
     */
    override fun retry() {
        super.retry()
        requestDongtai()
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<PhotoListBean>
    private lateinit var mAdapterBig: BaseRecyclerAdapter<PhotoListBean>

    val imagePicker = ImagePicker.getInstance()
    internal val mListDelete = ArrayList<PhotoListBean>()
    private val mList = ArrayList<PhotoListBean>()
    internal val mListDeleteBig = ArrayList<PhotoListBean>()
    private val mListBig = ArrayList<PhotoListBean>()

    /**
     * This sizes the display strip so that three square photos fit across the screen. For example,
     * with displayW 1080 and the dimensions worth 36, 24 and 6 px: the width is (1080 − 108 − 12)
     * / 3 = 320, and the strip height is 320 + 48 = 368. The Ref holders let the adapter and the
     * click listener reach the adapter and the touch helper, which are only created afterwards.
     */
    private fun initXiangceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>): BaseRecyclerAdapter<PhotoListBean> {
        val itemWidthDp = resources.getDimension(R.dimen.dp_12).toInt()
        val imgMarginDp = resources.getDimension(R.dimen.dp_8).toInt()
        val hegerMarginDp = resources.getDimension(R.dimen.dp_2).toInt()

        val xiangliImgW = (App.displayW - (itemWidthDp * 3) - (hegerMarginDp * 2)) / 3
        val xiangceH = (xiangliImgW + imgMarginDp * 2)
        recyclerView.viewSetLayoutParamsWh(-1, xiangceH)
        recycler_view_layout.viewSetLayoutParamsWh(-1, xiangceH)
        // These Ref holders are empty when passed in. They are filled later (the adapter just
        // below, the ItemTouchHelper after it is attached), so code holding them must not read
        // them before then.
        val mAdapterRef = Ref.ObjectRef<BaseRecyclerAdapter<*>>()
        val itemTouchHelperRef = Ref.ObjectRef<ItemTouchHelper?>()
        val mAdapter = XiangceAdapter(this, list,
                imgMarginDp, hegerMarginDp, xiangliImgW, mAdapterRef, baseActivity, R.layout.item_xiangce_manager, list)
        mAdapterRef.element = mAdapter

        mAdapter.setOnItemClickListener(XiangceItemClickListener(itemTouchHelperRef, mAdapterRef, list, baseActivity))

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // A change duration of 0 keeps changed items from fading on each notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        mAdapter.setIsLongClick(true)
        //将拖动监听加入到recyclerView
        val itemTouchHelper = ItemTouchHelper(MyItemTouchHelperCallBack(baseActivity,
                list, mAdapter, false))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        itemTouchHelperRef.element = itemTouchHelper
        return mAdapter
    }

    /**
     * This works like the display strip, but the photos are taller than they are wide and the
     * outer margin uses imgMarginDp. For example, with displayW 1080, dp_12 = 36 and dp_8 = 24:
     * the width is (1080 − 108 − 48) / 3 = 308, the height is 308 + 246 = 554, and the strip
     * height is 554 + 48 = 602.
     */
    private fun initXiangceRecyclerAdapterBig(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>): BaseRecyclerAdapter<PhotoListBean> {
        val itemWidthDp = resources.getDimension(R.dimen.dp_12).toInt()
        val imgMarginDp = resources.getDimension(R.dimen.dp_8).toInt()

        val xiangliImgW = (App.displayW - (itemWidthDp * 3) - (imgMarginDp * 2)) / 3
        // The height is the width plus 80% of it, with the 80% part truncated to an Int.
        val xiangliImgH = xiangliImgW + (xiangliImgW * 0.8f).toInt()

        val xiangceH = (xiangliImgH + imgMarginDp * 2)

        recyclerView.viewSetLayoutParamsWh(-1, xiangceH)
        recycler_view_layout_big.viewSetLayoutParamsWh(-1, xiangceH)
        val mAdapterRef = Ref.ObjectRef<BaseRecyclerAdapter<*>>()
        val itemTouchHelperRef = Ref.ObjectRef<ItemTouchHelper?>()
        val mAdapter = XiangceAdapterBig(this, list,
                imgMarginDp, xiangliImgW, xiangliImgH, mAdapterRef, baseActivity, R.layout.item_xiangce_manager, list)
        mAdapterRef.element = mAdapter

        mAdapter.setOnItemClickListener(UploadGoodManagerXiangceItemClickListener(itemTouchHelperRef, mAdapterRef, list, baseActivity))

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        mAdapter.setIsLongClick(true)
        //将拖动监听加入到recyclerView
        val itemTouchHelper = ItemTouchHelper(MyItemTouchHelperCallBack(baseActivity,
                list, mAdapter, false))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        itemTouchHelperRef.element = itemTouchHelper
        return mAdapter
    }

    /**
     * The picker limit is the number of slots left. For example, with 4 of 6 display photos
     * present, at most 2 more can be picked. When no slots are left, a toast is shown and the
     * picker does not open.
     */
    private fun photoClick() {
        imagePicker.setSelectLimit(SELECT_LIMIT_NUM - mList.size) //选中数量限制
        if (SELECT_LIMIT_NUM - mList.size == 0) {
            showToast("最多选择" + SELECT_LIMIT_NUM + "张")
        } else {
            uploadPhoto()
        }
    }

    private fun photoClickBig() {
        imagePicker.setSelectLimit(SELECT_LIMIT_NUM_BIG - mListBig.size) //选中数量限制
        if (SELECT_LIMIT_NUM_BIG - mListBig.size == 0) {
            showToast("最多选择" + SELECT_LIMIT_NUM_BIG + "张")
        } else {
            uploadPhotoBig()
        }
    }

    @SuppressLint("InflateParams")
    private fun uploadPhoto() {
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 100 marks a display-photo pick; onActivityResult uses it to choose mList.
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }

    @SuppressLint("InflateParams")
    private fun uploadPhotoBig() {
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 1001 marks a detail-photo pick; onActivityResult routes it to mListBig.
        startActivityForResult(intent, 1001)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other result code, or with no data, are ignored, and both lists stay as
        // they were.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                if (requestCode == 100) {
                    val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    // Picked items are added after the photos already present, each as a local
                    // path. Later, requestUploadPhoto sees these as needing an upload, because
                    // they do not start with "http".
                    images.forEach {
                        val bean = PhotoListBean()
                        bean.photoPath = it.path
                        mList.add(bean)
                    }
                    mAdapter.notifyDataSetChanged()
                    recycler_view_tip_text.visibility = View.GONE
                    // The counter shows the list size over the limit, for example "3/6".
                    photo_num_tip_text.text = "${mList.size}/$SELECT_LIMIT_NUM"
                } else if (requestCode == 1001) {
                    val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    images.forEach {
                        val bean = PhotoListBean()
                        bean.photoPath = it.path
                        mListBig.add(bean)
                    }
                    mAdapterBig.notifyDataSetChanged()
                    recycler_view_tip_text_big.visibility = View.GONE
                    photo_num_tip_text_big.text = "${mListBig.size}/$SELECT_LIMIT_NUM_BIG"
                }

            }
        }
    }

    private fun requestUploadPhoto() {
        setLoading(true, false)
        val imgPostUrl = ArrayList<String>()
        val imgPostUrlTemp = ArrayList<String>()
        for (i in 0 until mList.size) {
            imgPostUrl.add(mList[i].photoPath)
            if (!mList[i].photoPath.startsWith("http", true)) {
                imgPostUrlTemp.add(mList[i].photoPath)
            }
        }
        if (imgPostUrlTemp.size == 0) {
            if (mListDelete.isEmpty()) {
                //全部是网络图片，不需要上传,直接执行后边动作
                var picture = ""
                imgPostUrl.forEach {
                    picture = if (TextUtils.isEmpty(picture)) {
                        "$picture$it"
                    } else {
                        "$picture,$it"
                    }
                }
                requestUploadPhotoBig(picture)
            } else {
                var picture = ""
                imgPostUrl.forEach {
                    picture = if (TextUtils.isEmpty(picture)) {
                        "$picture$it"
                    } else {
                        "$picture,$it"
                    }
                }
                requestUploadPhotoBig(picture)
            }
        } else {
            //有本地图片，先上传
            if (!mListDelete.isEmpty()) {
                //有需删除的老图片
            }
            // All upload callbacks share this counter, which starts at the number of local files.
            // Each callback also gets the full ordered path list, so the later steps are left to
            // the callbacks instead of continuing here.
            val remaining = Ref.IntRef().apply { element = imgPostUrlTemp.size }
            for (i in 0 until imgPostUrlTemp.size) {
                // One OSS upload starts for each local file, all at the same time, into
                // "imagePlayShadow".
                app(this).oss()
                        .upload(imgPostUrlTemp[i], "imagePlayShadow",
                                UploadProgressCallback(this@UploadGoodManagerActivity,
                                        remaining, imgPostUrl) as OSSUploadProgressCallback)
            }
        }
    }

    /**
     * This takes the joined display-photo string and treats the detail photos the same way as
     * requestUploadPhoto treats the display photos. When no detail photo is local, it calls
     * requestSaveData at once with both strings. Otherwise it hands the display string on to each
     * upload callback.
     */
    internal fun requestUploadPhotoBig(photo: String) {
        val imgPostUrl = ArrayList<String>()
        val imgPostUrlTemp = ArrayList<String>()
        for (i in 0 until mListBig.size) {
            imgPostUrl.add(mListBig[i].photoPath)
            if (!mListBig[i].photoPath.startsWith("http", true)) {
                imgPostUrlTemp.add(mListBig[i].photoPath)
            }
        }

        if (imgPostUrlTemp.size == 0) {
            if (mListDeleteBig.isEmpty()) {
                //全部是网络图片，不需要上传,直接执行后边动作
                var picture = ""
                imgPostUrl.forEach {
                    picture = if (TextUtils.isEmpty(picture)) {
                        "$picture$it"
                    } else {
                        "$picture,$it"
                    }
                }
                requestSaveData(photo, picture)
            } else {
                var picture = ""
                imgPostUrl.forEach {
                    picture = if (TextUtils.isEmpty(picture)) {
                        "$picture$it"
                    } else {
                        "$picture,$it"
                    }
                }
                requestSaveData(photo, picture)
            }
        } else {
            if (!mListDeleteBig.isEmpty()) {
                //有需删除的老图片
            }

            // This is a separate counter for the detail uploads, shared by their callbacks. The
            // display string photo goes along with them.
            val remaining = Ref.IntRef().apply { element = imgPostUrlTemp.size }
            for (i in 0 until imgPostUrlTemp.size) {
                app(this).oss()
                        .upload(imgPostUrlTemp[i], "imagePlayShadow",
                                UploadProgressCallbackBig(this@UploadGoodManagerActivity,
                                        remaining, imgPostUrl,photo) as OSSUploadProgressCallback)
            }
        }
    }

    /**
     * The "add photo" tips are shown first and only hidden once loaded photos fill a strip. A new
     * good therefore keeps both tips visible.
     */
    private fun requestDongtai() {
        showContentView()
        recycler_view_tip_text.visibility = View.VISIBLE
        recycler_view_tip_text_big.visibility = View.VISIBLE
        // An existing good (goodId) opens filled with its saved values and photos.
        if (goodId == 0) return
        mContext.addSub().add(HttpClient.create(this).shopDetail(goodId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopMainInfoBean.ProductListBean>(mContext, this) {
                    override fun next(t: BaseResponse<ShopMainInfoBean.ProductListBean>) {
                        // A response with null data leaves the form unchanged.
                        val info = t.data ?: return
                        title_edit.setText(info.name)
                        kucun_edit.setText(info.inventory.toString())
                        // The "0.##" pattern drops trailing zeros. For example, 12.0 shows as "12"
                        // and 12.5 as "12.5".
                        price_edit.setText(java.text.DecimalFormat("0.##").format(info.price))
                        phone_edit.setText(info.phone)
                        fenlei_text.text = info.categoryName
                        (info.url ?: "").split(",").filter { it.isNotEmpty() }.forEach { mList.add(PhotoListBean().apply { photoPath = it }) }
                        (info.infoHtml ?: "").split(",").filter { it.isNotEmpty() }.forEach { mListBig.add(PhotoListBean().apply { photoPath = it }) }
                        mAdapter.notifyDataSetChanged()
                        mAdapterBig.notifyDataSetChanged()
                        if (mList.isNotEmpty()) recycler_view_tip_text.visibility = View.GONE
                        if (mListBig.isNotEmpty()) recycler_view_tip_text_big.visibility = View.GONE
                        photo_num_tip_text.text = "${mList.size}/$SELECT_LIMIT_NUM"
                        photo_num_tip_text_big.text = "${mListBig.size}/$SELECT_LIMIT_NUM_BIG"
                    }
                }))
    }


    /**
     * On success, the server message is shown as a toast and the screen closes. Failures are left
     * to HttpObserver's default handling.
     */
    private fun requestDeleteGood() {
        mContext.addSub().add(HttpClient.create(this).deleteGood(goodId.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    override fun next(t: BaseResponse<String?>) {
                        mContext.showToast(t.msg)
                        finish()
                    }
                }))
    }

    /**
     * Saves the good (goodId 0 adds one) with both comma-joined photo strings, then closes the screen.
     */
    internal fun requestSaveData(photo: String, photoBig: String) {
        LogUtil.show("=========photo====$photo=========photoBig======$photoBig=", "photo")
        // The title, price, stock, phone and category are read from the views when the request is
        // sent, not from when the check ran. Edits made during the uploads are therefore saved
        // too.
        mContext.addSub().add(HttpClient.create(this).saveGood(goodId, title_edit.text.toString(), price_edit.text.toString(),
                kucun_edit.text.toString(), phone_edit.text.toString(), fenlei_text.text.toString(), photo, photoBig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    override fun next(t: BaseResponse<String?>) {
                        setLoading(false)
                        mContext.showToast(t.msg)
                        finish()
                    }

                    // On error, the loading state set by requestUploadPhoto is cleared so that the
                    // form can be used again and the save retried.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        setLoading(false)
                    }
                }))
    }

}
