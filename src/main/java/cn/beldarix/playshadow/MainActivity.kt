/*
 * Hosts the app's five-page tab screen and turns app-wide EventBus events, push extras and a
 * login-reset flag into screen launches and dialogs. onCreate reads the login flags and starts the
 * upgrade check, then initView starts location, builds the ViewPager with its bottom radio bar and
 * handles any push extras; onNewIntent repeats the flag and push handling for later launches.
 * onResume consumes the login flag set by either path, clears the stored round and action ids,
 * then logs into the chat server and adds its listeners. The bottom bar slides in and out on
 * vertical swipes seen in dispatchTouchEvent, and isShowing and isAnimating are shared between the
 * gesture listener and onBackPressed so only one slide runs at a time.
 */
package cn.beldarix.playshadow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.VideoBaseDialogFragment
import cn.beldarix.baseframe.bean.UpgradeInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLongitude
import cn.beldarix.baseframe.util.setCity
import cn.beldarix.baseframe.util.setRoundId
import cn.beldarix.baseframe.util.setActionId
import cn.beldarix.baseframe.util.getRenzheng
import cn.beldarix.baseframe.util.getRenzhengIng
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.download.MyService
import cn.beldarix.baseframe.widget.download.UpdateAppUtils2
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.jpush.JPushBean
import cn.beldarix.playshadow.module.chat.ChatActivity
import cn.beldarix.playshadow.module.chat.IMListener
import cn.beldarix.playshadow.module.circle.CircleFragment
import cn.beldarix.playshadow.module.circle.CircleTabFragment
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.dialog.AppVideoTipDialogFragment
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity
import cn.beldarix.playshadow.module.logindialog.LoginDialogFragment
import cn.beldarix.playshadow.module.main.MainTabFragment
import cn.beldarix.playshadow.module.main.MineFragment2
import cn.beldarix.playshadow.module.main.ShopMainFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.video.CameraActivity
import cn.beldarix.playshadow.module.video.MusicActivity
import cn.beldarix.playshadow.module.video.PublishActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2

import com.aliyun.demo.effects.control.MusicBusEventEditor
import com.aliyun.demo.recorder.MusicBusEventRecord
import com.aliyun.demo.recorder.activity.DeletePartEvent
import com.aliyun.svideo.base.BusEvent
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.github.florent37.viewanimator.ViewAnimator
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.lzy.imagepicker.ImagePicker

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1

class MainActivity : AppBaseActivity() {

    /**
     * The three keys name intent extras read by jPush: KEY_ACTION_TYPE carries a serializable
     * JPushBean, while the two message keys carry the conversation id and type passed on to
     * ChatActivity.
     */
    companion object {
        const val KEY_ACTION_MESSAGE = "actionmessage"
        const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"
        const val KEY_ACTION_TYPE = "action"

        /**
         * Always writes both the isClearLogin and tipMessage extras, which onCreate and
         * onNewIntent require before they read either one; with the default empty tipMessage, no
         * toast is shown when the login dialog opens.
         */
        fun newInstance(mContext: Context, isClearLogin: Boolean = false, tipMessage: String = "") {
            mContext.startActivity(
                Intent(mContext, MainActivity::class.java).putExtra("isClearLogin", isClearLogin)
                    .putExtra("tipMessage", tipMessage)
            )
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always takes the toast branch.
     */
    private var exitTime: Long = 0
    /**
     * Set from the launch intent and cleared by onResume the first time it is read, so the login
     * dialog opens once per launch that asks for it.
     */
    private var isClearLogin = false
    /**
     * Resource id of the tab last selected; a tap on the tab already selected calls that page's
     * clickBottomRefresh as well as switching.
     */
    private var lastCheckId = 0
    /**
     * Minimum vertical drag, in MotionEvent pixel coordinates, that MyGestureListener treats as a
     * swipe to show or hide the bottom bar.
     */
    private val distance = 30
    private var tipMessage = ""//重新登录的提示信息

    /**
     * Page order here fixes the ViewPager indices: mFragmentMain 0, mFaxianFragment 1,
     * mFragmentRank 2, mFragmentCircle 3, mFragmentMine 4; the tabs look pages up with indexOf
     * rather than fixed numbers.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mFragmentMain: MainTabFragment
    private lateinit var mFaxianFragment: ShopMainFragment
    private lateinit var mFragmentCircle: CircleTabFragment
    private lateinit var mFragmentMine: MineFragment2
    private lateinit var mFragmentRank: ShopMainFragment
    private lateinit var mAdapter: FragmentAdapter

    /**
     * isShowing is true while bottom_layout sits at translation 0, and isAnimating is true while a
     * slide runs; onBackPressed and MyGestureListener both check them, so a new slide never starts
     * during another one.
     */
    internal var isAnimating = false
    internal var isShowing = true
    private lateinit var gestureDetector: GestureDetector

    private var mLocationClient: LocationClient? = null
    /**
     * Counts failed fixes for the retry in mLocationListener; it is not reset in this class, so
     * the three retries span the whole life of the activity rather than each request.
     */
    private var relocateCount = 0

    //定位
    private fun initLocation() {
        // Uses the application context so the client does not hold this activity; onDestroy
        // removes the listener and stops the client.
        mLocationClient = LocationClient(mContext.applicationContext)
        mLocationClient!!.registerLocationListener(mLocationListener)
        val option = LocationClientOption()
        option.setIsNeedLocationPoiList(true)
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedAddress(true)
        // Asks for coordinates in the bd09ll system, with address, description and nearby POI
        // list, and allows GPS; these fill location.address and the other fields read by
        // mLocationListener.
        option.coorType = "bd09ll"
        option.openGps = true
        mLocationClient!!.locOption = option
        mLocationClient!!.start()
    }

    //开启定位调用方法
    private fun requestLocation() {
        // Creates and starts the client on first use; later calls ask the running client for a new
        // fix, which is the path the retry in mLocationListener takes, because initView has
        // already created the client.
        if (mLocationClient == null) {
            initLocation()
        } else {
            mLocationClient!!.requestLocation()
        }

    }

    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private val mLocationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // Only location types 61 and 161 count as a fix. Any other type resets the stored
            // latitude and longitude to 0.0 and asks again from inside the callback (three times at most), so readers of
            // the stored values see 0.0,0.0 until a fix of one of those two types arrives.
            if (location.locType != 61 && location.locType != 161) {
                LogUtil.show("定位失败")
                setLatitude(sharedPreferences(mContext), 0.0)
                setLongitude(sharedPreferences(mContext), 0.0)
                //重新定位
                if (relocateCount++ < 3) requestLocation()
            } else {
                val weidu = location.latitude   //获取纬度信息
                val jingdu = location.longitude    //获取经度信息
                val address = location.address
                LogUtil.show("======纬度====" + weidu + "==============经度====" + jingdu + "========返回码===========" +
                        location.locType + "====" + location.addrStr + "===" + address?.province + "---" + address?.city + "--" + address?.district + '-'
                        + address?.street + '-' + location.locationDescribe, "address")//获取地址描述信息
                // Each successful fix overwrites the stored coordinates, so the latest fix wins.
                setLatitude(sharedPreferences(mContext), weidu)
                setLongitude(sharedPreferences(mContext), jingdu)

                // The city and the LocationEvent both depend on an address; a fix without one
                // updates only the coordinates and posts no event.
                if (address != null) {
                    // A missing or empty city falls back to the fixed city name below, so this
                    // path never stores a blank city.
                    setCity(
                        sharedPreferences(mContext),
                        if (address.city.isNullOrEmpty()) "合肥市" else address.city
                    )
                    EventBusUtil.post(CircleFragment.LocationEvent())
                }
            }
        }
    }

    fun setUnreadNum(unReadNum: Int) {
    }

    /**
     * 更新信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: BusEvent) {
        // EventBus delivers every BusEvent to both updateInfo and userInfo; each checks its own
        // type codes and ignores the rest, so 100060 is handled only by userInfo and the codes
        // below only here.
        if (event.type == 1001) {//视频发布
            PublishActivity.newInstance(mContext)
        } else if (event.type == 1009) {//摄像
            CameraActivity.newInstance(mContext)
        } else if (event.type == 10009) {//视频封面选择
            // Turns off crop, multi-select and camera on the picker before opening
            // MyImageGridActivity with isSelectCover set; overridePendingTransition(0, 0)
            // suppresses the transition animation.
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isCrop = false // 是否需要裁剪
            imagePicker.isMultiMode = false // 图片+视频多选
            imagePicker.isShowCamera = false  // 显示相机
            val intent = Intent(mContext, MyImageGridActivity::class.java)
            intent.putExtra("isSelectCover", true)
            mContext.startActivity(intent)
            overridePendingTransition(0, 0)
        } else if (event.type == 100020) {//加入栈中
            AppManager.addActivity(event.activity)
        } else if (event.type == 100030) {//移除栈中
            AppManager.clearCurrentActivity(event.activity)
        } else if (event.type == 100040) {//隐藏底部菜单
            // INVISIBLE keeps the bar's layout space, unlike GONE; this path touches neither
            // isShowing nor the bar's translation, so a later swipe can still animate the
            // invisible bar.
            bottom_layout.visibility = View.INVISIBLE
        } else if (event.type == 100050) {//显示底部菜单
            bottom_layout.visibility = View.VISIBLE
        }
    }

    /**
     * 删除视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deletePart(event: DeletePartEvent) {
        // Both dialogs are shown on event.activity's fragment manager, so they appear over the
        // recording screen that posted the event rather than over this activity.
        if (event.type == 1007) {
            val deleteDialogFragment =
                AppVideoTipDialogFragment.newInstance("有拍摄片段，确定退出吗？", true, true, true)
            deleteDialogFragment.setOnDismissListener(object : VideoBaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            // Confirm stops recording, drops every recorded part and closes the
                            // recording activity; the dismiss branch below drops the parts and
                            // stops but keeps the activity open, and other dismiss types do
                            // nothing.
                            event.aliyunSVideoRecordView.stopRecord()
                            event.aliyunSVideoRecordView.deleteAllPart()
                            event.activity.finish()
                        }

                        override fun onDismissClick(type: Int) {
                            super.onDismissClick(type)
                            if (type == AppVideoTipDialogFragment.CHONGXIN_PAISHE) {//重新拍摄
                                event.aliyunSVideoRecordView.deleteAllPart()
                                event.aliyunSVideoRecordView.stopRecord()
                            }
                        }
                    })
            deleteDialogFragment.show(event.activity.supportFragmentManager, AppVideoTipDialogFragment::class.java.name)
        } else if (event.type == 1008) {
            // Deleting the last part takes two steps: confirm commits it with confirmDeletePart,
            // while a dismiss of type CANCEL_ACTION undoes it with cancelDeletePart; any other
            // dismiss type leaves the pending deletion as it is.
            val deleteDialogFragment = AppVideoTipDialogFragment.newInstance("确定删除上一段吗？？")
            deleteDialogFragment.setOnDismissListener(object : VideoBaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            event.aliyunSVideoRecordView.confirmDeletePart()
                        }

                        override fun onDismissClick(type: Int) {
                            super.onDismissClick(type)
                            if (type == AppVideoTipDialogFragment.CANCEL_ACTION) {//撤销
                                event.aliyunSVideoRecordView.cancelDeletePart()
                            }
                        }
                    })
            deleteDialogFragment.show(event.activity.supportFragmentManager, AppVideoTipDialogFragment::class.java.name)
        }
    }

    /**
     * 更新音乐选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventRecord) {
        // The record and editor screens post different event classes with the same 1003 code, and
        // both open the same MusicActivity.
        if (event.type == 1003) {
            MusicActivity.newInstance(mContext)
        }
    }

    //音乐选择
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventEditor) {
        if (event.type == 1003) {
            MusicActivity.newInstance(mContext)
        }
    }

    /**
     * 用户信息界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userInfo(event: BusEvent) {
        // Opens the profile for event.userId; this handler shares the BusEvent subscription with
        // updateInfo, which ignores 100060.
        if (event.type == 100060) {
            UserInfoActivity.newInstance(mContext, event.userId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after both onCreate and onNewIntent, so a flag set by either one is
        // handled here; clearing it first stops a later resume, such as a return from another
        // screen, from opening the dialog again.
        if (isClearLogin) {
            isClearLogin = false
            if (tipMessage.isNotEmpty()) {
                showToastCenterText(mContext, tipMessage)
            }
            val loginFragment = LoginDialogFragment.newInstance()
            loginFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onDismiss(contentComment: CharSequence) {
                    super.onDismiss(contentComment)
                    setShowLogin(false)
                }

                override fun onDismissClick(type: Int) {
                    super.onDismissClick(type)

                }
            })
            // setShowLogin is set to true just before the dialog is shown and back to false when
            // it reports onDismiss, so the flag brackets the time the dialog is up.
            setShowLogin(true)
            loginFragment.show(mContext.supportFragmentManager, LoginDialogFragment::class.java.name)

        }

        //回到主界面，清空待录制的视频相关参数
        setRoundId(sharedPreferences(this), 0)
        setActionId(sharedPreferences(this), 0)

        // The chat login and all four listener registrations run on every resume, not only the
        // first; loginIM does nothing unless isLoginOnly() is true.
        loginIM()

        //实例化IM监听
        addIMListener()
        //设置环信账号监听
        addReceiverMessageListener()
        //加好友监听
        addFriendListener()
        //加群监听
        addGroupListener()
    }

    //极光推送的点击消息的简单处理
    private fun jPush(intent: Intent?) {
        // The two extras are checked independently, so an intent that carries both an action bean
        // and a conversation id opens the play screen and then the chat screen.
        if (intent != null) {
            if (intent.hasExtra(KEY_ACTION_TYPE)) {
                val bean = intent.getSerializableExtra(KEY_ACTION_TYPE) as JPushBean
                // Types 0 through 4 and 7 all open VodPlayActivity2 for bean.id and differ only in
                // the log line; an id of 0, or any other type, opens nothing.
                when (bean.type) {
                    0 -> {
                        LogUtil.show("========0动态更新通知======", "jpush")
                        if (bean.id != 0) {
                            VodPlayActivity2.newInstance(mContext, bean.id)
                        }
                    }
                    1 -> {
                        LogUtil.show("========1评论通知======", "jpush")
                        if (bean.id != 0) {
                            VodPlayActivity2.newInstance(mContext, bean.id)
                        }
                    }
                    2 -> {
                        LogUtil.show("========2点赞通知======", "jpush")
                        if (bean.id != 0) {
                            VodPlayActivity2.newInstance(mContext, bean.id)
                        }
                    }
                    3 -> {
                        LogUtil.show("========3评论点赞通知======", "jpush")
                        if (bean.id != 0) {
                            VodPlayActivity2.newInstance(mContext, bean.id)
                        }
                    }
                    4 -> {
                        LogUtil.show("========4转发通知======", "jpush")
                        if (bean.id != 0) {
                            VodPlayActivity2.newInstance(mContext, bean.id)
                        }
                    }
                    7 -> {
                        LogUtil.show("========7好友分享/动态通知======", "jpush")
                        if (bean.id != 0) {
                            VodPlayActivity2.newInstance(mContext, bean.id)
                        }
                    }
                }
            }

            if (intent.hasExtra(KEY_ACTION_MESSAGE)) {
                // Both strings are passed on unchanged with an empty first argument;
                // getStringExtra returns null for the type when only KEY_ACTION_MESSAGE was set.
                val conversationId = intent.getStringExtra(KEY_ACTION_MESSAGE)
                val conversationType = intent.getStringExtra(KEY_ACTION_MESSAGE_TYPE)
                //单聊还是群聊
                ChatActivity.newInstance(mContext, "", conversationId, conversationType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.show("=====onCreate=========", "activity")

        //去掉全屏
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both this call and the clearFlags call run before super.onCreate, ahead of the base
        // class's setup of this activity.
        AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)

        // Requires both extras, which newInstance always writes; an intent with only one of them
        // leaves isClearLogin false and tipMessage empty.
        if (intent.hasExtra("isClearLogin") && intent.hasExtra("tipMessage")) {
            isClearLogin = intent.getBooleanExtra("isClearLogin", false)
            setShowLogin(isClearLogin)
            tipMessage = intent.getStringExtra("tipMessage")
        }

        requestUpgrade()
        initView()
    }

    /**
     * 登录聊天服务器
     */
    private fun loginIM() {
        // Logs in as the current user id; on success it loads all groups and conversations, and a
        // failure only writes a log line, with no retry here.
        if (isLoginOnly()) {
            EMClient.getInstance().login(mContext.userID.toString(), "YOUR_IM_PASSWORD", object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("登录聊天服务器成功","环信")
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                }

                override fun onError(code: Int, message: String?) {
                    LogUtil.show("登录聊天服务器失败","环信")
                }

                override fun onProgress(progress: Int, status: String?) {
                }

            })
        }
    }

    /**
     * 设置监听
     */
    private fun addIMListener() {
        //添加im listener
        EMClient.getInstance().addConnectionListener(IMListener.getConnectionListener(mContext))
    }

    /**
     * Each registration takes a listener from IMListener built with this activity's context.
     */
    private fun addReceiverMessageListener() {
        //添加消息接收的监听
        EMClient.getInstance().chatManager().addMessageListener(IMListener.getMsgListener(mContext))
    }

    private fun addFriendListener(){
        //设置好友监听
        EMClient.getInstance().contactManager().setContactListener(IMListener.getFriendListener(mContext))
    }

    /**
     * 添加群组变化监听
     */
    private fun addGroupListener() {
        EMClient.getInstance().groupManager().addGroupChangeListener(IMListener.getGroupChangeListener(mContext))
    }

    override fun initView() {
        // initData runs after the ViewPager and tabs are set up, so a push launch opens its screen
        // on top of a ready main page.
        initLocation()
        initViewpager()
        initData()
    }

    private fun initFabuClick() {
        // Does nothing when not logged in. When getRenzheng returns 0 the user gets one of two
        // dialogs, chosen by getRenzhengIng; only a non-zero getRenzheng reaches the animation and
        // StringUtil.initVideoParams. For example, values 0 and 1 show the first tip dialog only,
        // while 0 and 0 show the dialog whose confirm opens RenzhengSelectActivity.
        if (isLogin()) {
            if (getRenzheng(sharedPreferences(mContext)) == 0) {
                if (getRenzhengIng(sharedPreferences(mContext)) != 0) {
                    val tipDialogFragment =
                        AppTipDialogFragment.newInstance("您的认证正在审核中，审核成功之后即可发布视频", true, true)
                    tipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()

                        }

                        override fun onDismiss(contentComment: CharSequence) {
                            super.onDismiss(contentComment)
                        }

                        override fun onDismissClick(type: Int) {
                            super.onDismissClick(type)
                        }
                    })
                    tipDialogFragment.show(
                        supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                } else {
                    val tipDialogFragment = AppTipDialogFragment.newInstance(
                        "只有认证用户可以发布作品，你还不是认证用户，是否要去认证？",
                        true,
                        true,
                        false,
                        "立即认证",
                        R.color.main_color
                    )
                    tipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            RenzhengSelectActivity.newInstance(mContext)
                        }

                        override fun onDismiss(contentComment: CharSequence) {
                            super.onDismiss(contentComment)
                        }

                        override fun onDismissClick(type: Int) {
                            super.onDismissClick(type)
                        }
                    })
                    tipDialogFragment.show(
                        supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            } else {
                fabu_layout.initAnimator()
                fabu_img.initAnimator()
                StringUtil.initVideoParams(mContext)
            }
        }
    }

    private fun initViewpager() {
        // Must be set before dispatchTouchEvent first runs, because that method reads the lateinit
        // field without a check; onCreate sets it through initView.
        gestureDetector = GestureDetector(mContext, MyGestureListener())
        mFragmentMain = MainTabFragment.newInstance()
        // mFaxianFragment and mFragmentRank are two separate ShopMainFragment instances, so each
        // keeps its own state.
        mFaxianFragment = ShopMainFragment.newInstance()
        mFragmentRank = ShopMainFragment.newInstance()
        mFragmentCircle = CircleTabFragment.newInstance()
        mFragmentMine = MineFragment2.newInstance()

        mList.add(mFragmentMain)
        mList.add(mFaxianFragment)
        mList.add(mFragmentRank)
        mList.add(mFragmentCircle)
        mList.add(mFragmentMine)

        // A limit equal to the page count keeps all five pages alive, so they are not recreated on
        // tab switches.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        fabu_img.setOnClickListener {
            initFabuClick()
        }
        fabu_layout.setOnClickListener {
            initFabuClick()
        }
        //阻止他下层被点击
        bottom_layout_item.setOnClickListener { }
        // Starts on the main tab, which is also ViewPager page 0, and records it, so a first tap
        // on main_radio refreshes the main page.
        main_radio.isChecked = true
        lastCheckId = R.id.main_radio
        main_radio.setOnClickListener {
            if (lastCheckId == R.id.main_radio) {
                mFragmentMain.clickBottomRefresh()
            }
            lastCheckId = R.id.main_radio
            main_radio.initAnimator()
            // false turns off the page-slide animation; the status bar is restyled on each tap
            // because the mine tab changes it.
            viewpager.setCurrentItem(mList.indexOf(mFragmentMain), false)
            immersionBar
                .statusBarDarkFont(true, 0.2f) // 透明度不是0的时候需要设置状态栏字体颜色
                .fitsSystemWindows(true) // 使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.white)
                .init()

        }
        faxian_radio.setOnClickListener {
            if (lastCheckId == R.id.faxian_radio) {
                mFaxianFragment.clickBottomRefresh()
            }
            lastCheckId = R.id.faxian_radio
            faxian_radio.initAnimator()
            viewpager.setCurrentItem(mList.indexOf(mFaxianFragment), false)
            immersionBar
                .statusBarDarkFont(true, 0.2f) // 透明度不是0的时候需要设置状态栏字体颜色
                .fitsSystemWindows(true) // 使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.white)
                .init()
        }
        rank_radio.setOnClickListener {
            // rank_radio never switches pages: it re-checks the radio of the tab last shown so the
            // selection does not move to rank_radio, then runs the same publish check as fabu_img.
            // For example, after mine_radio, mine_radio is checked again and page 4 stays.
            when (lastCheckId) {
                R.id.main_radio -> main_radio.isChecked = true
                R.id.faxian_radio -> faxian_radio.isChecked = true
                R.id.shop_radio -> shop_radio.isChecked = true
                R.id.mine_radio -> mine_radio.isChecked = true
            }
            rank_radio.initAnimator()
            initFabuClick()
        }
        shop_radio.setOnClickListener {
            if (lastCheckId == R.id.shop_radio) {
                // shop_radio shows mFragmentCircle, page 3, and refreshes that fragment on a
                // repeat tap.
                mFragmentCircle.clickBottomRefresh()
            }
            lastCheckId = R.id.shop_radio
            shop_radio.initAnimator()
            viewpager.setCurrentItem(mList.indexOf(mFragmentCircle), false)
            immersionBar
                .statusBarDarkFont(true, 0.2f) // 透明度不是0的时候需要设置状态栏字体颜色
                .fitsSystemWindows(true) // 使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.white)
                .init()
        }
        mine_radio.setOnClickListener {
            if (lastCheckId == R.id.mine_radio) {
                mFragmentMine.clickBottomRefresh()
            }
            lastCheckId = R.id.mine_radio
            mine_radio.initAnimator()
            viewpager.setCurrentItem(mList.indexOf(mFragmentMine), false)
            // Only the mine tab uses a transparent status bar, with light font and no
            // system-window fitting; the other tabs restore the white bar with dark font.
            immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        }
    }

    private fun initData() {
        // Reads the activity's launch intent; later intents arrive through onNewIntent.
        jPush(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("=====onNewIntent=========", "activity")
        // onNewIntent does not call setIntent, so the activity's intent property keeps the first
        // launch intent and only the parameter carries the new extras; onResume follows and shows
        // the login dialog if the flag was set.
        if (intent != null && intent.hasExtra("isClearLogin") && intent.hasExtra("tipMessage")) {
            isClearLogin = intent.getBooleanExtra("isClearLogin", false)
            setShowLogin(isClearLogin)
            tipMessage = intent.getStringExtra("tipMessage")

        }

        jPush(intent)
    }

    private fun requestUpgrade() {
        // The error and completion handlers are empty, so a failed request leaves no trace here,
        // and a null result is ignored.
        mContext.addSub().add(
            HttpClient.create(mContext as BaseView)
                .upgrade()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { info ->
                    if (info != null) checkAndroidO(info)
                }, Action1 {
                }, Action0 {
                })
        )
    }

    @SuppressLint("NewApi")
    private fun checkAndroidO(info: UpgradeInfoBean) {
        // An update is offered only when the server's softType is greater than the installed
        // versionCode: 12 against 11 updates, while 11 against 11 does nothing.
        if (info.softType > packageManager.getPackageInfo(
                packageName,
                0
            ).versionCode
        ) {//更新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and above, the app must be allowed to install packages before the
                // download starts; without that permission, a dialog sends the user to this
                // package's unknown-sources settings page.
                val canInstall = packageManager.canRequestPackageInstalls()
                if (canInstall) {
                    // startService is skipped when AppUtil reports MyService as already running.
                    if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name)) {
                        startService(Intent(mContext, MyService::class.java))
                    }
                    // The same builder chain as the pre-8.0 branch below; the two branches differ
                    // only in the permission check.
                    UpdateAppUtils2.from(this@MainActivity)
                        .checkBy(1002)
                        .serverVersionCode(info.softType)
                        .serverVersionName(info.version)
                        .apkPath(info.downloadUrl)
                        .showNotification(true)
                        .updateInfo(info.description)
                        .downloadBy(1003)
                        .isForce(info.isForceUpdating)
                        .update()
                } else {
                    //这里需要去请求安装位置未知应用权限，在这之前判断是否开启允许安装未知来源应用，
                    //如果未开启，去开启权限，开启之后可以在activity的onactivityresult中的requestCode中重新进行更新操作，这个时候是android8.0的手机
                    val fragment =
                        AppTipDialogFragment.newInstance(
                            "升级新版本安装应用需要打开未知来源权限，请去设置中开启权限",
                            true,
                            !info.isForceUpdating
                        )
                    fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            val packageURI = Uri.parse("package:" + this@MainActivity.packageName)
                            val intent =
                                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                            // The result comes back in onActivityResult, which calls
                            // requestUpgrade again on RESULT_OK and so fetches the upgrade info
                            // anew instead of reusing info.
                            this@MainActivity.startActivityForResult(
                                intent,
                                REQUEST_CODE_GET_UNKNOWN_PERMISSION
                            )
                        }

                        override fun onDismiss(contentComment: CharSequence) {
                            super.onDismiss(contentComment)
                        }

                        override fun onDismissClick(type: Int) {
                            super.onDismissClick(type)
                        }
                    })
                    fragment.show(
                        supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            } else {
                if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name)) {
                    startService(Intent(mContext, MyService::class.java))
                }
                UpdateAppUtils2.from(this@MainActivity)
                    .checkBy(1002)
                    .serverVersionCode(info.softType)
                    .serverVersionName(info.version)
                    .apkPath(info.downloadUrl)
                    .showNotification(true)
                    .updateInfo(info.description)
                    .downloadBy(1003)
                    .isForce(info.isForceUpdating)
                    .update()

            }
        }
    }

    /**
     * Declared after its use but initialised during construction, so it holds its value before
     * checkAndroidO can run.
     */
    private val REQUEST_CODE_GET_UNKNOWN_PERMISSION = 10012

    //安装权限回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including leaving the settings page without RESULT_OK, ends the
        // upgrade flow for this activity instance.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_GET_UNKNOWN_PERMISSION) {
            requestUpgrade()
        }
    }

    override fun onDestroy() {
        // The ?. calls skip cleanup when no client was created.
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stop()
        super.onDestroy()
    }


    override fun onBackPressed() {
        if (isShowing) {
            // Two presses within 2000 ms exit. A press at 10000 ms with exitTime 0 shows the toast
            // and stores 10000; a press at 11500 ms gives 1500, which is not above 2000, so
            // super.onBackPressed runs.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast(this, "再次点击退出" + getString(R.string.app_name))
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        } else if (!isShowing && !isAnimating) {
            ViewAnimator
                .animate(bottom_layout)
                .translationY(bottom_layout.translationY, 0f)
                .interpolator(LinearInterpolator())
                .duration(200)
                .onStart {
                    isAnimating = true
                }
                .onStop() {
                    isAnimating = false
                    isShowing = true
                }
                .start()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is fed to the detector before normal dispatch, and its return value is
        // ignored, so swipes over the ViewPager or child views move the bar while those views
        // still receive the event.
        if (ev != null) gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Looks only at the total vertical offset from the gesture's first event e1 to the current
     * event e2 on each scroll callback.
     */
    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            //下滑
            if (e2.y - e1.y > distance && !isShowing && !isAnimating) {
                // A downward drag longer than distance shows the bar: from y 500 to 540 is 40,
                // which is more than 30, so the bar slides from its current translation to 0. The
                // isShowing and isAnimating checks stop repeated callbacks of the same drag from
                // restarting it.
                ViewAnimator
                    .animate(bottom_layout)
                    .translationY(bottom_layout.translationY, 0f)
                    .interpolator(LinearInterpolator())
                    .duration(200)
                    .onStart {
                        isAnimating = true
                    }
                    .onStop() {
                        isAnimating = false
                        isShowing = true
                    }
                    .start()
            }
            //上滑
            if (e1.y - e2.y > distance && isShowing && !isAnimating) {
                // An upward drag longer than distance hides the bar by moving it down by its own
                // height; isShowing turns false only when the slide ends.
                ViewAnimator
                    .animate(bottom_layout)
                    .translationY(0f, bottom_layout.height.toFloat())
                    .interpolator(LinearInterpolator())
                    .duration(200)
                    .onStart {
                        isAnimating = true
                    }
                    .onStop {
                        isAnimating = false
                        isShowing = false
                    }.start()
            }
            // Returning false leaves the scroll unconsumed, and dispatchTouchEvent ignores the
            // detector's result in any case.
            return false
        }
    }
}
