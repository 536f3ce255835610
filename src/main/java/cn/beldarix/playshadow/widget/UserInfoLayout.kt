/*
 * Shows a user's profile header above a four-page tabbed pager inside a coordinator and app-bar
 * layout, serving both the signed-in user's own tab and another user's profile. A caller first
 * invokes setUserId or setMineInfo; each stores its arguments and runs initView. initView wires
 * the click handlers, builds the pager on first use or asks the existing pages to reload, and
 * fetches the profile over HTTP. initViewData binds that profile into the header. requestGuanzhu
 * flips the follow state at once, then settles it from the server reply and can broadcast an
 * OperateEvent. When a horizontal ViewPagerLayoutManager is supplied, dispatchTouchEvent feeds a
 * gesture detector that decides whether that outer list may scroll sideways.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.os.Build
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLGs
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.setWanYingHao
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setIsManager
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.care.GuanzhuActivity
import cn.beldarix.playshadow.module.circle.CircleFragment
import cn.beldarix.playshadow.module.mine.DianzanListActivity
import cn.beldarix.playshadow.module.mine.ShoucangActivity
import cn.beldarix.playshadow.module.mine.ZuopinFragment
import cn.beldarix.playshadow.module.person.UpdateUserInfoActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.layout_user_info.view.*

import rx.android.schedulers.AndroidSchedulers
import kotlin.math.abs

/**
 * The constructor defaults attributeSet to null, so the view can be built in code or inflated from
 * XML. It stays an empty inflated layout until setUserId or setMineInfo supplies mActivity,
 * because initView and every request read that field.
 */
class UserInfoLayout(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * A value of 0 means no user is set yet, and refreshData skips the request in that case.
     */
    internal var userId = 0
    /**
     * When null, dispatchTouchEvent and MyGestureListener skip all their touch handling. Only
     * setUserId assigns it.
     */
    private var managerHor: ViewPagerLayoutManager? = null
    /**
     * Created in initView. setUserId sets managerHor and runs initView in the same call, so
     * whenever dispatchTouchEvent reads this with managerHor non-null it is already initialised.
     */
    private lateinit var gestureDetector: GestureDetector
    /**
     * Must be assigned, through setUserId or setMineInfo, before initView, refreshData, the count
     * setters or requestGuanzhu run; reading it earlier throws.
     */
    internal lateinit var mActivity: BaseActivity
    // 类外沿用 mContext 之名；类内 mContext 会解析到 View 自身的 mContext 字段，故类内用 mActivity
    internal val mContext: BaseActivity get() = mActivity
    private lateinit var view: View
    /**
     * Becomes true only in setMineInfo, and nothing resets it. It selects the own-tab behaviour:
     * login gating, enabled count labels, and hosting the pages in baseFragment's child fragment
     * manager.
     */
    private var isMineTab: Boolean = false
    /**
     * The default of -1 means there is no list position. requestGuanzhu posts an OperateEvent only
     * when the position is 0 or more.
     */
    internal var position = 0
    /**
     * Used as the key of the EventMessage posted after a follow change.
     */
    internal var itemHash = ""
    /**
     * An optional second key; the same event is also posted to it only when it is non-empty.
     */
    internal var itemHash2 = ""
    /**
     * When true, initView collapses the app bar fully once the layout has been measured.
     */
    private var isZhedie = false
    /**
     * The vertical travel, in pixels, that onScroll treats as a vertical swipe.
     */
    private val distance = 100
    //是否点击在appbarlayout
    private var isTouchAppBarLayout = false
    /**
     * True only while the app bar sits fully expanded, meaning its offset is exactly 0. Every
     * later offset change from the listener in initView overwrites it.
     */
    internal var isExpand = true
    /**
     * Needed only on the own tab, where initPagerFragment hosts the pages in its
     * childFragmentManager. setMineInfo always sets it together with isMineTab, so the non-null
     * assertion there holds.
     */
    private var baseFragment:BaseFragment? = null

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns the
        // root itself. So view is this same layout, and the next statement sizes the layout itself
        // to MATCH_PARENT in both directions.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_info, this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The entry point when the layout is embedded in a list or pager, typically for another user's
     * profile. Calling it again re-runs initView, which reuses the already built pages instead of
     * creating new ones.
     */
    fun setUserId(
        userId: Int,
        baseActivity: BaseActivity,
        viewPagerLayoutManager: ViewPagerLayoutManager?,
        position: Int = -1,
        itemHash:String = "",
        itemHash2:String = "",
        isZhedie:Boolean = false
    ) {
        this.userId = userId
        managerHor = viewPagerLayoutManager
        mActivity = baseActivity
        this.position = position
        this.itemHash = itemHash
        this.itemHash2 = itemHash2
        this.isZhedie = isZhedie
        initView()
    }

    /**
     * Page order is fixed as works, likes, favorites, circles, so a page's index is also its tab
     * index. The count setters find their tab through indexOf. An empty list means the pages have
     * not been built yet.
     */
    internal val mList = ArrayList<BaseFragment>()
    //滚动appbarlayout
    internal fun scrollAppbarLayout(distance:Int){
        // The behavior comes from the app bar's CoordinatorLayout params. If none is attached, the
        // safe call skips the scroll.
        val behavior = (view.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior
        // Feeds the behavior a synthetic nested pre-scroll of dy = distance, as if the user had
        // dragged the content, and discards the consumed array. A positive value collapses the
        // bar; totalScrollRange collapses it completely.
        behavior?.onNestedPreScroll(view.coordinatorLayout, view.appBarLayout, view.collapsingToolbarLayout, 0,distance, intArrayOf(0,0), ViewCompat.TYPE_TOUCH)
    }


    /**
     * The entry point for the signed-in user's own tab. It switches isMineTab on permanently and
     * keeps baseFragment so the pages can live inside that fragment.
     */
    fun setMineInfo(
            userId: Int,
            baseActivity: BaseActivity,
            baseFragment: BaseFragment
    ) {
        LogUtil.show("====userId===="+userId+"===","userinfo")
        this.userId = userId
        isMineTab = true
        mActivity = baseActivity
        this.baseFragment = baseFragment
        initView()
    }

    /**
     * Reloads only the header. The pages are refreshed through initViewpager instead.
     */
    fun refreshData() {
        if (userId != 0) {
            requestPersonInfo()
        }
    }

    /**
     * Rebuilds listeners and state on every call. The count labels are enabled only on the own
     * tab, so on other profiles they show numbers without reacting as buttons.
     */
    private fun initView() {
        view.guanzhu_num_text_tip.isEnabled = isMineTab
        view.guanzhu_num_text.isEnabled = isMineTab
        view.fensi_num_text_tip.isEnabled = isMineTab
        view.fensi_num_text.isEnabled = isMineTab
        view.huozan_text_tip.isEnabled = isMineTab
        view.huozan_text.isEnabled = isMineTab
        view.shoucang_num_text.isEnabled = isMineTab
        view.shoucang_num_text_tip.isEnabled = isMineTab
        // Own-tab setup: show the signed-in header, hide the follow/message row, and show the
        // settings and extra items.
        if (isMineTab) {
            view.login_layout.visibility = View.VISIBLE

            view.no_login_layout.visibility = View.INVISIBLE
            view.guanzhu_message_layout_parent.visibility = View.GONE
            // The edit button, avatar and name all open the profile editor.
            // FastClickUtil.isFastClick drops rapid repeated taps, and mActivity.isLogin gates the
            // action on sign-in.
            view.bianjiziliao.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    if (mActivity.isLogin()) {
                        UpdateUserInfoActivity.newInstance(mActivity)
                    }
                }
            }
            view.header_icon.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    if (mActivity.isLogin()) {
                        UpdateUserInfoActivity.newInstance(mActivity)
                    }
                }
            }
            view.name_text.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    if (mActivity.isLogin()) {
                        UpdateUserInfoActivity.newInstance(mActivity)
                    }
                }
            }
            view.qiandao_img.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    if (mActivity.isLogin()) {
                        // Builds the check-in page address by filling R.string.url_base_format
                        // with the check-in path, the activity's token and "0".
                        val url = mActivity.getString(
                            R.string.url_base_format,
                            mActivity.getString(R.string.url_qiandaojiemian),
                            mActivity.token,
                            "0"
                        )
                        WebViewActivity.newInstance(mActivity, url, "每日签到", true, "", true)
                    }
                }
            }
            view.shoucang_img.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    if (mActivity.isLogin()) {
                        ShoucangActivity.newInstance(mActivity)
                    }
                }
            }
            // Registering an empty listener makes this view clickable, so taps on it are consumed
            // here and do nothing.
            view.paishe_layout.setOnClickListener { }
            view.more_mine.visibility = View.VISIBLE

            view.setting_img.visibility = View.VISIBLE
            view.mine_item_layout.visibility = View.VISIBLE
            view.mine_item_layout_parent.visibility = View.VISIBLE

        }

        // The follow/message row is also hidden when setUserId is given the signed-in user's own
        // id, not only on the own tab.
        if (mActivity.userID == userId) {
            view.guanzhu_message_layout_parent.visibility = View.GONE
        }

        // Recreated on each initView so it is bound to the current activity.
        gestureDetector = GestureDetector(mActivity, MyGestureListener())
        // Adds the status-bar height from AppUtil.getStatusBar as top padding on API 19 and newer,
        // and no padding on older releases.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mActivity)
        } else 0
        view.title_layout.setPadding(0, statusHeight, 0, 0)
        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses,
        // so isExpand turns false as soon as the bar moves.
        view.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            isExpand = verticalOffset == 0
        })
        // 折叠appbarlayout
        if (isZhedie)
            // Posting defers the scroll until after layout. Before layout, totalScrollRange would
            // still be 0 and the collapse would move nothing.
            view.appBarLayout.post { scrollAppbarLayout(view.appBarLayout.totalScrollRange) }
        initViewpager()
        // On the own tab the profile is fetched only while isLoginOnly is true. Another user's
        // profile is always fetched.
        if (isMineTab) {
            if (mActivity.isLoginOnly()) {
                requestPersonInfo()
            }
        } else {
            requestPersonInfo()
        }

    }

    /**
     * Example: num = 12 labels the works tab "作品12". On the own tab while isLoginOnly is false,
     * the label is forced to "作品0" and the works page shows its empty view, whatever num was
     * passed.
     */
    fun setZuopinNum(num: Int) {
        val tab = view.tab_layout.getTabAt(mList.indexOf(mZuopinFragment))
        if (tab != null) {
            tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "作品$num"
            if (isMineTab) {
                if (!mActivity.isLoginOnly()) {
                    mZuopinFragment.setNoDataView()
                    tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "作品0"
                }
            }
        }
    }

    /**
     * Same pattern as setZuopinNum for the favorites tab. For example, num = 3 gives "收藏3", or
     * "收藏0" plus the empty view on the own tab when isLoginOnly is false.
     */
    fun setShoucangNum(num: Int) {
        val tab = view.tab_layout.getTabAt(mList.indexOf(mShoucangFragment))
        if (tab != null) {
            tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "收藏$num"
            if (isMineTab) {
                if (!mActivity.isLoginOnly()) {
                    mShoucangFragment.setNoDataView()
                    tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "收藏0"
                }
            }
        }
    }

    /**
     * Same pattern for the likes tab, whose label becomes "点赞" followed by num.
     */
    fun setDianzanNum(num: Int) {
        val tab = view.tab_layout.getTabAt(mList.indexOf(mDianzanFragment))
        if (tab != null) {
            tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "点赞$num"
            if (isMineTab) {
                if (!mActivity.isLoginOnly()) {
                    mDianzanFragment.setNoDataView()
                    tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "点赞0"
                }
            }
        }
    }


    /**
     * Same pattern for the circles tab, whose label becomes "圈子" followed by num.
     */
    fun setCircleNum(num: Int) {
        val tab = view.tab_layout.getTabAt(mList.indexOf(mCircleFragment))
        if (tab != null) {
            tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "圈子${num}"
            if (isMineTab) {
                if (!mActivity.isLoginOnly()) {
                    mCircleFragment.setNoDataView()
                    tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "圈子0"
                }
            }
        }
    }

    private fun initViewpager() {
        // Records that the current gesture began on the app bar. Returning false leaves the bar's
        // own touch handling untouched. dispatchTouchEvent of this layout runs first and clears
        // the flag on every ACTION_DOWN, so the flag only ever describes the current gesture.
        view.appBarLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                LogUtil.show("========appBarLayout  ===ontouch=======", "manager")
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    isTouchAppBarLayout = true
                }
                return false
            }

        })
        // The first call builds the pages. Later calls either have every page reload for userId
        // while isLoginOnly is true, or, on the own tab when signed out, switch to the placeholder
        // state.
        if (mList.isEmpty()) {
            initPagerFragment()
        } else {
            if (mActivity.isLoginOnly()) {
                mZuopinFragment.requestData(userId)
                mDianzanFragment.requestData(userId)
                mShoucangFragment.requestData(userId)
                mCircleFragment.requestData(userId)
            }else{
                if (isMineTab)
                    setNoLoginData()
            }
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    /**
     * 作品fragment
     */
    private lateinit var mZuopinFragment: ZuopinFragment
    /**
     * 点赞fragment
     */
    private lateinit var mDianzanFragment: ZuopinFragment
    /**
     * 收藏fragment
     */
    private lateinit var mShoucangFragment: ZuopinFragment
    /**
     * 圈子fragment
     */
    private lateinit var mCircleFragment: CircleFragment

    /**
     * Builds the four pages, the adapter and the custom tab views once. Each page receives userId
     * and this layout.
     */
    private fun initPagerFragment() {

        mZuopinFragment = ZuopinFragment.newInstance(userId, 7, this)
        mDianzanFragment = ZuopinFragment.newInstance(userId, 9, this)
        mShoucangFragment = ZuopinFragment.newInstance(userId, 11, this)
        mCircleFragment = CircleFragment.newInstance(false, true, userId, this)
        mList.add(mZuopinFragment)
        mList.add(mDianzanFragment)
        mList.add(mShoucangFragment)
        mList.add(mCircleFragment)
        // A limit of 4 exceeds the three neighbours any page can have, so all four pages stay
        // alive while switching tabs.
        view.viewpager.offscreenPageLimit = mList.size
        // On the own tab the pages are nested in the host fragment's child manager. Elsewhere they
        // go to the activity's supportFragmentManager.
        mAdapter = if (isMineTab) {
            FragmentAdapter(baseFragment!!.childFragmentManager, mList)
        }else{
            FragmentAdapter(mActivity.supportFragmentManager, mList)
        }
        view.viewpager.adapter = mAdapter
        // setupWithViewPager creates the tabs from the adapter's pages, so getTabAt(i) below
        // addresses the tab for mList[i].
        view.tab_layout.setupWithViewPager(view.viewpager)
        // Each tab gets its own inflated custom view. Tab 0 starts styled as selected (16sp and
        // fake bold) because the pager opens on page 0. The number view is hidden because the
        // count setters append the count to the label itself.
        for (i in 0 until mList.size) {
            val tabView =
                LayoutInflater.from(mActivity).inflate(R.layout.item_tab_userinfo, null)
            val tab = view.tab_layout.getTabAt(i)
            tab ?: return
            when (i) {
                0 -> {
                    tab.customView = tabView
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "作品"

                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text).paint.isFakeBoldText = true
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                    tabView.isSelected = true
                }
                1 -> {
                    tab.customView = tabView
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "点赞"
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                }
                2 -> {
                    tab.customView = tabView
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "收藏"
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                }
                3 -> {
                    tab.customView = tabView
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "圈子"
                    tabView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                }
            }
        }

    // 切换tab时同步viewpager并更新选中样式
    view.tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
        // Moves the pager to the chosen tab and bolds its label. onTabUnselected reverts the
        // previous tab, so exactly one label is styled at a time.
        override fun onTabSelected(tab: XTabLayout.Tab?) {
            tab ?: return
            view.viewpager.currentItem = tab.position
            tab.customView?.isSelected = true
            tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = true
        }

        override fun onTabUnselected(tab: XTabLayout.Tab?) {
            tab?.customView?.isSelected = false
            tab?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = false
        }

        // Reselecting the current tab does nothing.
        override fun onTabReselected(tab: XTabLayout.Tab?) {
        }
    })
    }


    /**
     * Puts the own tab into its signed-out state: a placeholder avatar, hidden certification rows,
     * zero counts and blanked pages. Every avatar or count tap goes to mActivity.isLogin. It is
     * reached only when mList is non-empty, so the four lateinit pages are already assigned.
     */
    private fun setNoLoginData() {
        view.name_text.visibility = View.INVISIBLE
        view.header_icon.setCircleImageUrl(R.drawable.weidenglu)
        // Clears the current bitmap first, so the previous background is not left showing while
        // the new image loads.
        view.bg_img.setImageBitmap(null)
        view.bg_img.setImageURLGs(R.drawable.weidenglu)
        view.renzheng_tip.visibility = View.GONE
        view.header_icon.setOnClickListener {
            mActivity.isLogin("")
        }
        view.zhiye_layout.visibility = View.GONE
        view.jigou_layout.visibility = View.GONE
        view.ruhang_layout.visibility = View.GONE
        view.guanyuwo_layout.visibility = View.GONE
        view.login_layout.visibility = View.INVISIBLE
        view.no_login_layout.visibility = View.VISIBLE
        view.no_login_layout.setOnClickListener {
            mActivity.isLogin("")
        }
        view.huozan_text.text = "0"
        view.guanzhu_num_text.text = "0"
        view.fensi_num_text.text = "0"
        view.shoucang_num_text.text = "0"
        view.huozan_text.setOnClickListener {
            mActivity.isLogin()
        }
        view.huozan_text_tip.setOnClickListener {
            mActivity.isLogin()
        }
        view.guanzhu_num_text.setOnClickListener {
            mActivity.isLogin()
        }
        view.guanzhu_num_text_tip.setOnClickListener {
            mActivity.isLogin()
        }
        view.fensi_num_text.setOnClickListener {
            mActivity.isLogin()
        }
        view.fensi_num_text_tip.setOnClickListener {
            mActivity.isLogin()
        }
        view.shoucang_num_text.setOnClickListener {
            mActivity.isLogin()
        }
        view.shoucang_num_text_tip.setOnClickListener {
            mActivity.isLogin()
        }
        mZuopinFragment.setNoDataView()
        mDianzanFragment.setNoDataView()
        mShoucangFragment.setNoDataView()
        mCircleFragment.setNoDataView()
        // Passing 0 makes each tab read its label followed by 0; the setters also repeat the empty
        // view, since this state only occurs while signed out.
        setZuopinNum(0)
        setShoucangNum(0)
        setDianzanNum(0)
        setCircleNum(0)
    }


    /**
     * Binds one fetched profile into the header. On the own tab it first caches the head URL,
     * username, nickname and special flag in shared preferences through the util setters.
     */
    private fun initViewData(info: PersonInfoBean) {
        if (isMineTab) {
            setUrl(mActivity.sharedPreferences(), info.headUrl)
            setWanYingHao(mActivity.sharedPreferences(), info.username)
            setName(mActivity.sharedPreferences(), info.nickname)
            setIsManager(mActivity.sharedPreferences(), info.special)

        }
        // A non-zero authenticationType shows the certification badge. A non-zero type then shows
        // jigou_layout with categoryTradeName; otherwise zhiye_layout shows
        // categoryOccupationName.
        if (info.authenticationType != 0) {
            view.renzheng_tip.visibility = View.VISIBLE
            if (info.type != 0) {
                view.jigou_layout.visibility = View.VISIBLE
                view.jigou_text.text = info.authentication.categoryTradeName
                view.zhiye_layout.visibility = View.GONE
                // The entry-time and description rows are shown only when their text is non-empty.
                // Their text is set below in either case.
                if (info.authentication.enterProfessionTime.isNullOrEmpty()) {
                    view.ruhang_layout.visibility = View.GONE
                } else {
                    view.ruhang_layout.visibility = View.VISIBLE
                }
                if (info.authentication.description.isNullOrEmpty()) {
                    view.guanyuwo_layout.visibility = View.GONE
                } else {
                    view.guanyuwo_layout.visibility = View.VISIBLE
                }

                view.ruhangtime_text.text = info.authentication.enterProfessionTime
                view.guanyuwo_text.text = info.authentication.description
            } else {
                view.jigou_layout.visibility = View.GONE
                view.zhiye_layout.visibility = View.VISIBLE
                view.zhiye_text.text = info.authentication.categoryOccupationName
                if (info.authentication.enterProfessionTime.isNullOrEmpty()) {
                    view.ruhang_layout.visibility = View.GONE
                } else {
                    view.ruhang_layout.visibility = View.VISIBLE
                }
                if (info.authentication.description.isNullOrEmpty()) {
                    view.guanyuwo_layout.visibility = View.GONE
                } else {
                    view.guanyuwo_layout.visibility = View.VISIBLE
                }
                view.ruhangtime_text.text = info.authentication.enterProfessionTime
                view.guanyuwo_text.text = info.authentication.description
            }

        } else {
            // Without certification, every certification row is hidden.
            view.renzheng_tip.visibility = View.GONE
            view.zhiye_layout.visibility = View.GONE
            view.jigou_layout.visibility = View.GONE
            view.ruhang_layout.visibility = View.GONE
            view.guanyuwo_layout.visibility = View.GONE
        }
        view.name_text.visibility = View.VISIBLE
        view.header_icon.setCircleImageUrl(info.headUrl)
        // Clears the old background before loading the head image into it.
        view.bg_img.setImageBitmap(null)
        view.bg_img.setImageURLGs(info.headUrl)
        view.guanzhu_message_layout.visibility = View.VISIBLE

        // A non-zero isCare marks the row selected, labels it "发消息" and shows the cancel icon.
        // Zero gives the unselected "关注" state without the icon.
        if (info.isCare != 0) {
            view.guanzhu_message_layout.isSelected = true
            view.guanzhu_message_text.isSelected = true
            view.guanzhu_message_text.text = "发消息"
            view.cancel_care_img.visibility = View.VISIBLE

        } else {
            view.guanzhu_message_layout.isSelected = false
            view.guanzhu_message_text.isSelected = false
            view.guanzhu_message_text.text = "关注"
            view.cancel_care_img.visibility = View.GONE
        }

        // Stores info in the text view's tag so that requestGuanzhu can write the new isCare back
        // into it once the server answers.
        view.cancel_care_img.setOnClickListener {
            view.guanzhu_message_text.tag = info
            requestGuanzhu(userId, view.guanzhu_message_text, view.guanzhu_message_layout, view.cancel_care_img, position, itemHash, itemHash2)
        }
        // 未关注时点击进行关注，已关注时发消息
        view.guanzhu_message_layout.setOnClickListener(UserInfoMessageClickListener(view, this, info))
        view.name_text.text = info.nickname
        view.wanyinghao.text = info.username
        // Copies the username to the system clipboard and confirms with a toast.
        view.wanyinghao.setOnClickListener {
            val cmb: android.content.ClipboardManager =
                    mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            cmb.text = info.username
            mActivity.showToast("玩影号已复制")
        }
        view.sign_text.text = info.intro
        // The selected state is true only for sex == 0, letting the view's drawable state switch
        // its style.
        view.age_sex_text.isSelected = info.sex == 0
        view.age_sex_text.text = "${info.age}岁"
        // The area label is hidden when empty; its text is still assigned below.
        if (info.area.isNullOrEmpty()) {
            view.area_text.visibility = View.GONE
        } else {
            view.area_text.visibility = View.VISIBLE
        }

        view.area_text.text = info.area
        view.huozan_text.text = info.praiseNum
        view.guanzhu_num_text.text = info.careNum
        view.fensi_num_text.text = info.fansNum
        view.shoucang_num_text.text = info.collectNum
        // Count taps open the matching list. On the own tab they first require sign-in; for other
        // users they open directly with this userId.
        view.huozan_text.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    DianzanListActivity.newInstance(mActivity, userId)
                }
            } else {
                DianzanListActivity.newInstance(mActivity, userId)
            }
        }
        view.huozan_text_tip.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    DianzanListActivity.newInstance(mActivity, userId)
                }
            } else {
                DianzanListActivity.newInstance(mActivity, userId)
            }
        }
        // GuanzhuActivity gets true from the guanzhu_num views and false from the fensi_num views.
        view.guanzhu_num_text.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    GuanzhuActivity.newInstance(mActivity, userId, true)
                }
            } else {
                GuanzhuActivity.newInstance(mActivity, userId, true)
            }
        }
        view.guanzhu_num_text_tip.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    GuanzhuActivity.newInstance(mActivity, userId, true)
                }
            } else {
                GuanzhuActivity.newInstance(mActivity, userId, true)
            }
        }
        view.fensi_num_text.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    GuanzhuActivity.newInstance(mActivity, userId, false)
                }
            } else {
                GuanzhuActivity.newInstance(mActivity, userId, false)
            }
        }
        view.fensi_num_text_tip.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    GuanzhuActivity.newInstance(mActivity, userId, false)
                }
            } else {
                GuanzhuActivity.newInstance(mActivity, userId, false)
            }
        }
        // The favorites count opens ShoucangActivity only on the own tab.
        view.shoucang_num_text.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    ShoucangActivity.newInstance(mActivity)
                }
            }
        }
        view.shoucang_num_text_tip.setOnClickListener {
            if (isMineTab) {
                if (mActivity.isLogin()) {
                    ShoucangActivity.newInstance(mActivity)
                }
            }
        }
    }



    /**
     * 查看个人信息
     */
    private fun requestPersonInfo() {
        // The request subscription is registered in mActivity.addSub(), and results are delivered
        // on the main thread. A null data payload is ignored, so the header keeps whatever it
        // showed before.
        mActivity.addSub().add(
                HttpClient.create(mActivity).getPersonInfo(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<PersonInfoBean>(mActivity, mActivity) {
                            override fun next(t: BaseResponse<PersonInfoBean>) {
                                val data = t.data
                                if (data != null) {
                                    initViewData(data)
                                }
                            }
                        })
        )
    }



    /**
     * Does nothing unless mActivity.isLogin is true. It flips the follow state at once: the views
     * are disabled against repeat taps, the selected state is inverted and mirrored onto the
     * layout and cancel icon, and the label switches. Example: tapping while following shows "关注"
     * immediately, before the reply arrives.
     */
    fun requestGuanzhu(id: Int, textview: TextView,textViewLayout:View,textViewCancel:View,position:Int = -1,itemHash:String = "",itemHash2:String = "") {
        if (mActivity.isLogin()) {
            textview.isEnabled = false
            textview.isSelected = !textview.isSelected
            textViewLayout.isEnabled = textview.isEnabled
            textViewCancel.isEnabled = textview.isEnabled
            textViewLayout.isSelected = textview.isSelected
            if (textViewLayout.isSelected){
                textViewCancel.visibility = View.VISIBLE
                textview.text = "发消息"
            }else{
                textViewCancel.visibility = View.GONE
                textview.text = "关注"
            }

            mActivity.addSub().add(
                    HttpClient.create(mActivity).carePerson(id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mActivity, mActivity) {
                                // Re-enables the views. A non-empty msg decides the final state:
                                // it is selected unless msg contains "取消". An empty msg keeps the
                                // optimistic state.
                                override fun next(t: BaseResponse<String>) {
                                    textview.isEnabled = true
                                    if (!t.msg.isNullOrEmpty()) {
                                        textview.isSelected = !t.msg.contains("取消")
                                    }
                                    textViewLayout.isEnabled = textview.isEnabled
                                    textViewCancel.isEnabled = textview.isEnabled
                                    textViewLayout.isSelected = textview.isSelected
                                    if (textViewLayout.isSelected){
                                        textViewCancel.visibility = View.VISIBLE
                                        textview.text = "发消息"
                                    }else{
                                        textViewCancel.visibility = View.GONE
                                        textview.text = "关注"
                                    }
                                    // Only a PersonInfoBean tag is updated, setting isCare to 1 or
                                    // 0. When position is 0 or more, one OperateEvent carrying
                                    // that isCare is posted under itemHash and, if itemHash2 is
                                    // non-empty, under it as well.
                                    val info = textview.tag
                                    if (null != info && info is PersonInfoBean){
                                        if (textview.isSelected)
                                            info.isCare = 1
                                        else
                                            info.isCare = 0


                                        if (position >= 0 ){
                                            val operateEvent = OperateEvent()
                                            operateEvent.itemHash = itemHash
                                            operateEvent.position = position
                                            operateEvent.operateType = 2
                                            operateEvent.isCare = info.isCare
                                            EventBusUtil.post(EventMessage(itemHash,operateEvent))
                                            if (itemHash2.isNotEmpty())
                                                EventBusUtil.post(EventMessage(itemHash2,operateEvent))
                                        }


                                    }
                                    val data = t.data
                                }

                                // Inverts the selected state again, which undoes the optimistic
                                // flip, re-enables the views and relabels them before the default
                                // error handling runs.
                                override fun error(errorInfo: String) {
                                    textview.isEnabled = true
                                    textview.isSelected = !textview.isSelected
                                    textViewLayout.isEnabled = textview.isEnabled
                                    textViewCancel.isEnabled = textview.isEnabled
                                    textViewLayout.isSelected = textview.isSelected
                                    if (textViewLayout.isSelected){
                                        textViewCancel.visibility = View.VISIBLE
                                        textview.text = "发消息"
                                    }else{
                                        textViewCancel.visibility = View.GONE
                                        textview.text = "关注"
                                    }
                                    super.error(errorInfo)
                                }
                            })
            )
        }

    }
    /**
     * Active only when a horizontal ViewPagerLayoutManager was supplied. On every event it asks
     * the parent not to intercept, so this layout sees the gesture first, and feeds the detector
     * before the children receive the event through super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (managerHor != null){
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                isTouchAppBarLayout = false
            }
            parent.requestDisallowInterceptTouchEvent(true)
            gestureDetector.onTouchEvent(ev)
            LogUtil.show("========dispatchTouchEvent ======", "manager")
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Never consumes a scroll, since onScroll always returns false. It only toggles
     * setIsCanScrollHor and parent interception based on how far the finger has moved from its
     * down point.
     */
    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Example with page 0 showing: down at (200, 500) and now at (200, 650) gives a
            // vertical travel of 150 > 100, so horizontal scrolling of the outer list is turned
            // off and the method returns.
            if (managerHor != null) {
                //e1.getY()是按下时的y坐标，e2是滑动时的y坐标
                if (abs(e1.y - e2.y) > distance) {
                    LogUtil.show("竖直方向上的滑动", "manager")
                    if (view.viewpager.currentItem == 0) {
                        managerHor?.setIsCanScrollHor(false)
                        return false
                    }
                }
                // A rightward move beyond the touch slop frees the parent to intercept and enables
                // outer horizontal scrolling, but only if the gesture started on the app bar or
                // page 0 is showing.
                if (e2.x - e1.x > ViewConfiguration.getTouchSlop()) {
                    LogUtil.show("向右右右右方向上的滑动", "manager")
                    if (isTouchAppBarLayout || view.viewpager.currentItem == 0) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        managerHor?.setIsCanScrollHor(true)
                        return false
                    }
                } else if (e1.x - e2.x > ViewConfiguration.getTouchSlop()) {
                    // A leftward move beyond the touch slop on page 0 keeps the outer list from
                    // scrolling sideways, so the swipe stays with the inner pager.
                    LogUtil.show("向左左左方向上的滑动", "manager")
                    if (view.viewpager.currentItem == 0) {
                        managerHor?.setIsCanScrollHor(false)
                    }
                }
            }
            return false
        }
    }
}
