/*
 * Shows a music item's detail screen: it reads a music id from the launching intent, fetches that
 * item over HTTP, fills the header views, and hosts a single work-list fragment in a ViewPager. A
 * collapsing app bar drives the title colour, the header fade and whether the toolbar takes
 * touches. The publish button branches on login, certification and price. A paid, unpaid item
 * opens a top-up dialog tagged with this activity's hashCode, and a successful MusicPayEvent
 * carrying that tag refetches the item. onCreate must store musicId before initView, because
 * initView starts the request and builds the fragment.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getRenzheng
import cn.beldarix.baseframe.util.getRenzhengIng
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setImageURLGs
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.MyToolbar
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity
import cn.beldarix.playshadow.module.mine.ZuopinFragment
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment
import cn.beldarix.playshadow.module.share.AppShareDialogFragment

import com.aliyun.svideo.base.MusicPayEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MusicDetailActivity : AppBaseActivity() {


    /**
     * Stays 0 when the launching intent has no "musicId" extra; it is used by the request, the
     * fragment, the collect call and the share dialog.
     */
    private var musicId = 0
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mZuopinFragment: ZuopinFragment
    /**
     * Starts true and flips only when the app bar crosses the fully-collapsed point, so each
     * change is logged once rather than on every offset.
     */
    private var isExpand = true
    private val mList = ArrayList<BaseFragment>()


    override fun getLayoutId(): Int {
        return R.layout.activity_music_detail
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onStart() {
        // Sticky events are cleared before the base class's start logic runs, not after it.
        EventBusUtil.removeAllSticky()
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which passes musicId to requestData and
        // ZuopinFragment.newInstance.
        musicId = intent.getIntExtra("musicId", 0)
        initView()
    }

    override fun initView() {
        // The top padding equals the status bar height on KitKat and later, because the status bar
        // is made transparent and the window does not fit system windows.
        findViewById<LinearLayout>(R.id.title_layout).setPadding(0,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(getMContext()) else 0, 0, 0)
        getImmersionBar().statusBarDarkFont(true, 0.2f).transparentStatusBar().fitsSystemWindows(false).init()
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    LogUtil.show("=======verticalOffset=====" + verticalOffset + "========height======" + findViewById<LinearLayout>(R.id.title_layout).height,
                            "offset")
                    // The ratio |offset| / totalScrollRange runs from 0 when expanded to 1 when
                    // collapsed. For example, an offset of -150 with a range of 300 gives 0.5: the
                    // title text gets half alpha, and layout_top is set to alpha 0.5. The title
                    // fades in as the top block fades out.
                    findViewById<TypeFaceTextView>(R.id.music_name_title)
                            .setTextColor(StringUtil.changeColorAlpha(resources.getColor(R.color.main_color),
                                    Math.abs((verticalOffset * 1f)) / appBarLayout.getTotalScrollRange()))
                    findViewById<LinearLayout>(R.id.layout_top).alpha = 1 - Math.abs((verticalOffset * 1f)) / appBarLayout.getTotalScrollRange()
                    // The toolbar only takes touches once the header is almost fully collapsed
                    if (Math.abs((verticalOffset * 1f)) / appBarLayout.getTotalScrollRange() < 0.95f) {
                        findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(false)
                    } else {
                        findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(true)
                    }

                    // The header counts as fully collapsed once |offset| reaches the total scroll
                    // range.
                    if (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset) <= 0) {
                        if (isExpand) {
                            isExpand = false
                            LogUtil.show("完全折叠", "expand")
                        }
                    } else {
                        if (isExpand == false) {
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
        mZuopinFragment = ZuopinFragment.newInstance(0, 4, null, musicId)
        mList.add(mZuopinFragment)
        // Setting the limit to the list size keeps every page alive; here that is one page.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }


    private fun initData() {
        // The loading state shown here is cleared in the request's next callback.
        showLoading()
        requestData()
    }


    private fun initViewData(info: MusicListInfoBean.ItemsBean) {
        // Any non-zero isCollect marks the collect button as selected.
        findViewById<TypeFaceTextView>(R.id.shoucang_text).isSelected = info.isCollect != 0
        findViewById<TypeFaceTextView>(R.id.shoucang_text).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // The fast-click guard drops rapid repeat taps, so one tap sends one collect
                // request.
                if (!FastClickUtil.isFastClick()) {
                    requestShoucangContent(3, musicId, findViewById<TypeFaceTextView>(R.id.shoucang_text))
                }
            }
        })

        findViewById<ImageButton>(R.id.more).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    val dialog = AppShareDialogFragment.newInstance(musicId,
                            info.userId, -1, 0, info.isCollect, 3, "")
                    dialog.show(supportFragmentManager, AppShareDialogFragment::class.java.name)
                }
            }
        })

        findViewById<FrameLayout>(R.id.paishe_layout).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    initFabuClick(info)
                }
            }
        })

        // The cover is drawn with 6dp rounded corners. The same seal URL is loaded again below
        // into bg_img.
        findViewById<ImageView>(R.id.music_img).setImageURLRound(info.seal, StringUtil.dp2px(6f))
        findViewById<TypeFaceTextView>(R.id.music_name).text = info.name
        findViewById<TypeFaceTextView>(R.id.music_name_title).text = info.name
        findViewById<TypeFaceTextView>(R.id.author_name).text = info.author
        findViewById<TypeFaceTextView>(R.id.vod_num_text).text = "${info.videoNum}个视频"
        findViewById<ImageView>(R.id.bg_img).setImageURLGs(info.seal)
    }

    private fun initFabuClick(info: MusicListInfoBean.ItemsBean) {
        // A user who is not logged in gets no response from the button.
        if (isLogin()) {
            // When getRenzheng is 0, a tip dialog is shown instead of publishing. If
            // getRenzhengIng is non-zero, the under-review message is shown with an empty
            // listener. Otherwise, confirming the dialog opens RenzhengSelectActivity.
            if (sharedPreferences(getMContext()).getRenzheng() == 0) {
                if (sharedPreferences(getMContext()).getRenzhengIng() != 0) {
                    var tipDialog = AppTipDialogFragment.newInstance("您的认证正在审核中，审核成功之后即可发布视频", true, true)
                    tipDialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    })
                    tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    var tipDialog = AppTipDialogFragment.newInstance("只有认证用户可以发布作品，" +
                            "你还不是认证用户，是否要去认证？",
                            true, true, false, "立即认证", R.color.main_color)
                    tipDialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            RenzhengSelectActivity.newInstance(getMContext())
                        }
                    })
                    tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            } else {
                // A non-zero price with isPayed 0 opens the top-up dialog. The dialog gets this
                // activity's hashCode as its tag, which eventInfo later compares against. Free or
                // already-paid items go straight to initVideoParams, with the price converted to
                // Double.
                if ((info.price != 0) && info.isPayed == 0) {
                    ChongzhiDialogFragment.newInstance(info.price.toString(), info.id, true, hashCode().toString())
                            .show(supportFragmentManager, ChongzhiDialogFragment::class.java.name)
                } else {
                    StringUtil.initVideoParams(getMContext(), info.seal, info.name, info.author, info.id,
                            info.duration, info.url, info.isCollect, info.price.toDouble(), info.isPayed)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MusicPayEvent) {
        // Only react to payments started from this screen
        if (event.typeCode == hashCode().toString()) {
            // After a successful payment, the item is refetched so that isPayed is current.
            // initViewData then re-registers the click listeners with the fresh info, which the
            // publish branch reads.
            if (event.isSuccessResult()) {
                setLoading(true)
                requestData()
            }
        }
    }

    private fun requestData() {
        // The subscription is added to the context's addSub container. Results are observed on the
        // main thread because next updates views.
        getMContext().addSub().add(HttpClient.create(getMContext())
                .musicDetail(musicId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MusicListInfoBean.ItemsBean>(getMContext(), getMContext()) {
                    override fun next(t: BaseResponse<MusicListInfoBean.ItemsBean>) {
                        // Loading is cleared and content is shown even when data is null. Only
                        // non-null data is bound to the views.
                        setLoading(false)
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            initViewData(data)
                        }
                    }
                }))
    }

    companion object {

        /**
         * Starts the activity instead of returning an instance. The extra is put under the same
         * "musicId" key that onCreate reads.
         */
        fun newInstance(mContext: Context, musicId: Int) {
            mContext.startActivity(Intent(mContext, MusicDetailActivity::class.java)
                    .putExtra("musicId", musicId))
        }

    }

}
