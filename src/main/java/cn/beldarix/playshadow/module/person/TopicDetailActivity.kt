/*
 * Shows one topic: a collapsible header with its name, video count, cover and collect state, above
 * a pager holding a single works list built for this topicId. onCreate reads topicId. initView
 * pads the title for the transparent status bar and attaches a scroll listener that fades the
 * header and title by how far the app bar has collapsed. It then shows loading and requests the
 * topic detail. The pager is built straight away, without waiting for that request. When the
 * detail arrives, it fills the header and wires the collect and share buttons.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.TopicListInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLGs
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.mine.ZuopinFragment
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import kotlinx.android.synthetic.main.activity_topic_detail.*

import rx.android.schedulers.AndroidSchedulers

/**
 * 话题详情
 */
class TopicDetailActivity : AppBaseActivity() {
    /**
     * Whether the app bar was last seen not fully collapsed; it flips only on a change, so each
     * transition logs once.
     */
    private var isExpand = true
    /**
     * 0 when the launching intent carries no topicId.
     */
    private var topicId: Int = 0
    private val mList: ArrayList<BaseFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mZuopinFragment: ZuopinFragment

    companion object {
        fun newInstance(mContext: Context, topicId: Int) {
            mContext.startActivity(Intent(mContext, TopicDetailActivity::class.java).putExtra("topicId", topicId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onStart() {
        // Runs on every start, before the base class's onStart.
        EventBusUtil.removeAllSticky()
        super.onStart()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topicId = intent.getIntExtra("topicId", 0)
        initView()
    }

    override fun initView() {
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else 0
        // Top padding equal to the status bar height keeps the title clear of the transparent bar.
        title_layout.setPadding(0, statusHeight, 0, 0)
        immersionBar.statusBarDarkFont(true, 0.2f)//状态栏字体是深色
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .init()  //必须调用方可应用以上配置
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    LogUtil.show("=======verticalOffset====="
                            + verticalOffset + "========height======" + title_layout.height, "offset")
                    // Fraction = |offset| / totalScrollRange. With a range of 300 and an offset of
                    // -150, the fraction is 0.5, so the title is drawn at half alpha and
                    // layout_top at 0.5. At -300 the title is opaque and layout_top is hidden.
                    topic_name_title.setTextColor(StringUtil.changeColorAlpha(resources.getColor(R.color.main_color),
                            Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange));//渐变
                    layout_top.alpha = 1 - Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
                    // The toolbar accepts touches only once the fraction reaches 0.95, for example
                    // an offset of -285 out of 300.
                    if (Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange < 0.95f) {
                        tool_bar.setTouchEnable(false)
                    } else {
                        tool_bar.setTouchEnable(true)
                    }
                    //通过判断verticalOffset的绝对值是否达到totalScrollRange来判断AppBarLayout是否完全折叠
                    if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {
                        if (isExpand) {
                            isExpand = false
                            LogUtil.show("完全折叠", "expand")
                        }
                    } else {
                        if (!isExpand) {
                            isExpand = true
                            LogUtil.show("展开", "expand")
                        }
                    }
                }
            }
        })
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // The fragment receives topicId along with its other fixed arguments.
        mZuopinFragment = ZuopinFragment.newInstance(0, 5, null, topicId)
        mList.add(mZuopinFragment)
        // The limit equals the page count, so every page stays loaded; with one page it is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {
        // The loading state stays until the response calls showContentView.
        showLoading()
        requestData()
    }

    private fun initViewData(info: TopicListInfoBean.ItemsBean) {
        // Any non-zero isCollect shows the collect button as selected.
        shoucang_text.isSelected = info.isCollect != 0
        shoucang_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestShoucangContent(2, topicId, shoucang_text)
            }
        }
        topic_name.text = info.name
        topic_name_title.text = info.name
        vod_num_text.text = "视频数：" + info.videoNum
        bg_img.setImageURLGs(info.videoSeal)
        more.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The dialog gets isCollect as it was at load time, not the current selected state
                // of shoucang_text.
                val fragment = AppShareDialogFragment.newInstance(topicId, info.createUserId, -1, 0,
                        info.isCollect, 2, "")
                fragment.show(supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }
    }

    private fun requestData() {
        // The response is observed on the main thread because next updates views.
        mContext.addSub().add(HttpClient.create(mContext).topicDetail(topicId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<TopicListInfoBean.ItemsBean>(mContext, mContext) {
                    override fun next(t: BaseResponse<TopicListInfoBean.ItemsBean>) {
                        // The content view is shown even for a null body, which leaves the header
                        // unfilled and its buttons without click handlers.
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            initViewData(data)
                        }
                    }
                }))
    }


}
