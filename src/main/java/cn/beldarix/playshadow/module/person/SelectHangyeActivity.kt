/*
 * Lets the user pick up to three industries, starting from the names and ids passed in by the
 * caller, and sends the result back as an EventUpdateInfo on the default EventBus. onCreate copies
 * the extras into fields, and initView writes them into the three rows, wires the tap handlers and
 * starts the kind-7 request. That request replaces the picker's names with server names and fills
 * mListKind in the same order. A pick puts the name in the row's text and the kind id in its tag.
 * Confirm reads the rows back, falling back to the passed-in ids for rows left untouched, then
 * posts and closes.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.OptionData
import kotlinx.android.synthetic.main.activity_select_hangye.*

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

/**
 * 选择行业
 */
class SelectHangyeActivity : AppBaseActivity() {
    /**
     * Starting index of the picker, 0 (the first entry) until a successful pick.
     */
    private var optionJob: Int = 0
    /**
     * 行业
     */
    private var job: String = ""
    /**
     * Ids from the intent; at confirm they are used only for rows whose tag holds no Int, and they
     * are 0 when the extra is absent.
     */
    private var jobId: Int = 0
    private var job2: String = ""
    private var job2Id: Int = 0
    private var job3: String = ""
    private var job3Id: Int = 0
    /**
     * Built in initView before any row can be tapped; its mListHangye holds the names the picker
     * shows.
     */
    private lateinit var mOptionData: OptionData
    /**
     * Kinds from the server, in the same order as mListHangye, so a picker index finds its id
     * here.
     */
    private val mListKind = ArrayList<KindInfoBean>()

    companion object {
        // Starts the screen rather than returning it; the extra keys must match those read in
        // onCreate.
        fun newInstance(mContext: Context, job: String, job2: String, job3: String, jobId: Int, job2Id: Int, job3Id: Int) {
            mContext.startActivity(Intent(mContext, SelectHangyeActivity::class.java)
                    .putExtra("job", job)
                    .putExtra("job2", job2)
                    .putExtra("job3", job3)
                    .putExtra("jobId", jobId)
                    .putExtra("job2Id", job2Id)
                    .putExtra("job3Id", job3Id))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_hangye
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which copies these values into the rows.
        job = intent.getStringExtra("job")
        job2 = intent.getStringExtra("job2")
        job3 = intent.getStringExtra("job3")
        jobId = intent.getIntExtra("jobId", 0)
        job2Id = intent.getIntExtra("job2Id", 0)
        job3Id = intent.getIntExtra("job3Id", 0)
        initView()
    }

    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else 0
        // The status bar is made transparent and fitsSystemWindows is off, so the header is pushed
        // down by the bar's height; below KITKAT the margin is 0.
        val params = header_layout.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, statusHeight, 0, 0)
        header_layout.layoutParams = params
        //透明状态栏
        immersionBar.transparentStatusBar()//透明状态栏
                .statusBarDarkFont(true, 0.2f)//状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(false)
                .init()//必须调用方可应用以上配置
        biaoti_text.text = "选择行业"
        hangye_1.text = job
        hangye_2.text = job2
        hangye_3.text = job3

        tijiao_text.text = "确定"
        tijiao_text.visibility = View.VISIBLE
        tijiao_text.setOnClickListener {
            // Taps that FastClickUtil reports as too quick are ignored.
            if (!FastClickUtil.isFastClick()) {
                val hangye1 = hangye_1.text.toString()
                val hangye2 = hangye_2.text.toString()
                val hangye3 = hangye_3.text.toString()
                // Only the first row is required; rows 2 and 3 may be sent empty.
                if (TextUtils.isEmpty(hangye1)) {
                    showToast("请选择行业1")
                } else {
                    val event = EventUpdateInfo()
                    event.type = 9
                    event.job = hangye1
                    if (!TextUtils.isEmpty(hangye2)) {
                        event.job2 = hangye2
                    } else {
                        event.job2 = ""
                    }
                    if (!TextUtils.isEmpty(hangye3)) {
                        event.job3 = hangye3
                    } else {
                        event.job3 = ""
                    }
                    // A row picked here carries its industry id in its tag; an untouched row keeps
                    // the id it arrived with from newInstance.
                    event.jobId = hangye_1.tag as? Int ?: jobId
                    event.job2Id = hangye_2.tag as? Int ?: job2Id
                    event.job3Id = hangye_3.tag as? Int ?: job3Id
                    // The event is posted before finish, so receivers see it as this screen
                    // closes.
                    EventBus.getDefault().post(event)
                    finish()
                }
            }
        }
        hangye_1.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeJob(hangye_1)
            }
        }
        hangye_2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeJob(hangye_2)
            }
        }
        hangye_3.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeJob(hangye_3)
            }
        }
        initData()
    }

    private fun changeJob(textView: TextView) {
        // The picker opens at optionJob, the index last chosen in any of the three rows, so all
        // three rows share one starting position, and every pick of a loaded industry overwrites it.
        val pickerView = AppUtil.initStringPickerView(mContext, optionJob, mOptionData.mListHangye) { options1, _, _, _, _ ->
            val sexStr = mOptionData.mListHangye[options1]
            // Before the kind list arrives, mListKind is empty and getOrNull returns null, so the
            // pick is dropped and the row text, tag and optionJob stay unchanged. With five kinds
            // loaded, picking index 2 sets the text to name 2, the tag to kind 2's id and
            // optionJob to 2.
            val kind = mListKind.getOrNull(options1)
            if (kind != null) {
                textView.text = sexStr
                textView.tag = kind.id
                optionJob = options1
            }
        }
        pickerView.show()
    }

    /**
     * The industries (kind type 7) from the server replace the fixed names, so a pick has an id.
     */
    private fun initData() {
        // Results are observed on the main thread because next changes the lists that the picker
        // reads.
        mContext.addSub().add(HttpClient.create(this).kindList(7).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<KindInfoBean>>) {
                        // A null body leaves the old names and an empty mListKind, so every pick
                        // is ignored.
                        val data = t.data ?: return
                        mListKind.addAll(data)
                        // Clearing before refilling keeps each name index aligned with mListKind.
                        mOptionData.mListHangye.clear()
                        data.forEach { mOptionData.mListHangye.add(it.name) }
                    }
                }))
    }
}
