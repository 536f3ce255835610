/*
 * Base for fragments whose view is built in two stages. onCreateView returns an empty FrameLayout.
 * A later initRootLayout call inflates the subclass layout into it, wraps the subclass's
 * placeholder view in an EmptyLayout and prepares the loading popup. isInitView and isInitRoot
 * record these stages. The BaseView calls route loading to a full-screen PopupWindow, shown
 * through a posted ShowLoading runnable. Empty, error and content states go to mEmptyLayout. The
 * fragment is registered on the event bus from onCreate to onDestroy. queryDB runs getData on an
 * io thread and then dealData on the main thread.
 */
package cn.beldarix.baseframe.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.FootNoDataLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Fragment 的基类
 */
abstract class BaseFragment : Fragment(), BaseView  {


    val TAG = this.javaClass.simpleName
    // 使用中的组件
    @get:JvmName("mContext")
    lateinit var mContext: BaseActivity
    /**
     * JvmName renames the property getter so that this explicit getter can keep the getMContext
     * signature without a JVM clash. The same pattern is used for the other views and for the
     * flags below.
     */
    fun getMContext(): BaseActivity = mContext
    /**
     * 通过自定义Layout管理视图的状态
     */
    @get:JvmName("mEmptyLayout")
    lateinit var mEmptyLayout: EmptyLayout
    fun getMEmptyLayout(): EmptyLayout = mEmptyLayout
    @get:JvmName("mView")
    lateinit var mView: FrameLayout
    fun getMView(): FrameLayout = mView

    //加载中弹窗
    private val mPopWindow = PopupWindow()
    private var mLoadingHandler: Handler? = null
    private var mPendingShow: Runnable? = null
    @get:JvmName("mViewBottom")
    lateinit var mViewBottom: View
    fun getMViewBottom(): View = mViewBottom


    /**
     * isInitView turns true in onCreateView; isInitRoot turns true only at the end of
     * initRootLayout.
     */
    @get:JvmName("initRootFlag") @set:JvmName("initRootFlag") var isInitRoot=false
    @get:JvmName("initViewFlag") @set:JvmName("initViewFlag") var isInitView=false
    fun isInitRoot(): Boolean {
        return isInitRoot
    }

    fun setInitRoot(initRoot: Boolean) {
        isInitRoot = initRoot
    }

    fun isInitView(): Boolean {
        return isInitView
    }

    fun setInitView(initView: Boolean) {
        isInitView = initView
    }



    open abstract fun getLayoutId(): Int

    // 获取缺省
    abstract fun getEmptyLayout(): View

    //获取页面的ID
    open fun getRelativeWho(): Int {
        // Passed as the third argument when initRootLayout builds the EmptyLayout.
        return 1
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails with an exception if the fragment has no host or the host is not a BaseActivity.
        mContext = (getActivity() as BaseActivity?)!!
        // Paired with unRegister in onDestroy.
        EventBusUtil.register(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventMessage: EventMessage<Any>) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.show(TAG+"=========fragment----------------onCreateView")
        mContext = (getActivity() as BaseActivity?)!!
        // The container starts empty; subclass content arrives only when initRootLayout is called.
        mView = FrameLayout(mContext!!)
        isInitView=true
        return mView
    }

    //登录成功，子类按需重写
    open fun loginSuccess() {

    }

    /**
     * fragment是否可见
     * @return
     */
    @get:JvmName("userVisible")
    val isUserVisible: Boolean get() = isUserVisible()
    open fun isUserVisible(): Boolean {
        return if (parentFragment != null) {
            // Visible only when both this fragment and its direct parent have their user-visible
            // hint set; ancestors above the parent are not checked.
            val parent = parentFragment!!.userVisibleHint && getUserVisibleHint()
            parent
        } else {
            getUserVisibleHint()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unRegister(this)
        // Dismisses the loading popup if it is still showing, so it does not outlive the fragment.
        if (mPopWindow.isShowing) mPopWindow.dismiss()
    }
    //请求搜索数据
    open fun requestSearchData() {

    }

    /***
     * 底部点击刷新
     */
    open fun clickBottomRefresh() {
    }
    //搜索内容
    private var keywordSearch = ""
    open fun setKeyWord(keyword: String) {
        this.keywordSearch = keyword
    }
    open fun getKeyWord(): String {
        return keywordSearch
    }
    /**
     * Property access goes through the open getter and setter, so subclass overrides also apply
     * here.
     */
    var keyWord: String
        @JvmName("keyWordValue") get() = getKeyWord()
        @JvmName("keyWordValue") set(value) = setKeyWord(value)

    //初始化缺省
    fun initRootLayout() {

        // Needs onCreateView to have run first, because mView is lateinit. Inflating with no
        // parent drops the root's layout params, so addView gives it the FrameLayout's default
        // match-parent size.
        val v = LayoutInflater.from(mContext!!).inflate(
                getLayoutId(),null
        )
        mView!!.addView(v)
        val context: Context = mContext!!
        // 缺省
        val emptyLayout = getEmptyLayout()
        val relativeWho = getRelativeWho()
        mEmptyLayout = EmptyLayout(context,emptyLayout,relativeWho)
        // Retry taps from the EmptyLayout are routed to the open retry(), which subclasses can
        // override.
        mEmptyLayout!!.setmRetryListener(object:EmptyLayout.onRetryListener{
            override fun retry() {
               this@BaseFragment.retry()
            }
        })

        mViewBottom= FootNoDataLayout(context)

        // Subclasses receive the container itself and look up their views inside the inflated
        // layout.
        initView(mView)
        setFootRate()
        createLoading()
        // Set last, so the flag is true only after the views, footer and popup are all ready.
        isInitRoot=true
    }
    override fun onResume() {
        super.onResume()
        LogUtil.show(TAG+"=========fragment----------------onresume")

    }
    //加载更多默认为脚部高度3倍的距离
    private fun setFootRate() {
        // Applied only when the layout contains a SmartRefreshLayout with id srl.
        val srl = mView!!.findViewById(R.id.srl) as SmartRefreshLayout?
        if (srl != null) {
            srl.setFooterMaxDragRate(3f);
        }
    }

    open fun retry() {
        // By default this only switches to the loading state; subclasses add the new request.
        mEmptyLayout.showLoading()
    }






    abstract fun initView(mView: View)

    fun showLoading() {
        mEmptyLayout.showLoading()
    }

    fun showContentView() {
        setLoading(false,isOutsideTouchable=true,isShowProgress = false,progress = 0)
        // The content view is shown only if the EmptyLayout is still loading, so an error or empty
        // state already shown stays in place.
        if(loadingIsVisible()) {
            mEmptyLayout.showContent()
        }
    }

    //设置没有数据的数据
    fun setNoDataView(noDataText: String,resource: Int=R.drawable.ic_no_data) {
        // Defaults to the ic_no_data image when no resource is given.
        mEmptyLayout.showEmpty(resource,noDataText)
    }

    fun setNoDataView(noDataText: String,title:String,resource: Int=R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource,noDataText,title)
    }

    override fun setFailView(errorText: String) {
        mEmptyLayout.showError(errorText)
    }

    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading
    }

    override fun getToken(): String {
        return sharedPreferences(mContext!!).getToken()
    }

    //正在提交请求
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable)
        } else if (!isActive) {
            hideLoading()
        }
    }

    override fun setNoDataView() {
        mEmptyLayout.showEmpty()
    }

    /*等待对话框View*/
    private fun createLoading(layoutId: Int = cn.beldarix.baseframe.R.layout.view_loading) {
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.setContentView(contentView)
        mPopWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        mPopWindow.height = WindowManager.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.setContentView(contentView)
    }

    private fun showLoading(isOutsideTouchable: Boolean) {
        // Any show still waiting is cancelled, so only the latest request runs with its own
        // outside-touch flag. The handler binds to the calling thread's looper.
        mPendingShow?.let { mLoadingHandler?.removeCallbacks(it) }
        val handler = Handler()
        val pending = ShowLoading(this,isOutsideTouchable)
        mLoadingHandler = handler
        mPendingShow = pending
        handler.post(pending)
    }
    /**
     * Runs only when the popup content is not on screen. Content with no parent means the popup is
     * not attached, so it is shown centred over mView. Otherwise the content is made visible
     * again. A failure while showing is printed and the run ends.
     */
    internal class ShowLoading(private val iv: BaseFragment,private val isOutsideTouchable:Boolean): Runnable {

        override fun run() {
            if (!iv.mPopWindow.getContentView().isShown) {
                if (iv.mPopWindow.getContentView().getParent() == null) {
                    try {
                        // 设置显示引用的父视图
                        iv.mPopWindow.showAtLocation(iv.mView, Gravity.CENTER, 0, 0)
                        // 设置更新
                        iv.mPopWindow.update()
                        iv.mPopWindow.isTouchable = true
                        iv.mPopWindow.isFocusable = true
                        iv.mPopWindow.isOutsideTouchable = isOutsideTouchable
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                } else {
                    iv.mPopWindow.contentView.visibility = View.VISIBLE
                }
            }
        }
    }




    /*等待对话框终止*/
     internal fun hideLoading() {
        // Cancels a show posted just before, so the popup cannot appear after it was hidden.
        mPendingShow?.let { mLoadingHandler?.removeCallbacks(it) }
        mPendingShow = null
        if (mPopWindow.isShowing) {
            try {
                // The dismiss is skipped while the host is finishing; onDestroy still dismisses a
                // popup that is showing.
                if(!mContext.isFinishing){
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    open fun dealData(){

    }
    open fun getData() {
    }
    /**
     * 从数据库获得数据
     */
    fun queryDB(){
        // getData runs on an io thread and dealData runs on the main thread after the single true
        // value. If getData throws, the error is printed and dealData is skipped. The subscription
        // goes to the host's addSub() collection.
        mContext!!.addSub().add(Observable.create(Observable.OnSubscribe<Boolean>(){ subscribe ->
            getData()
            subscribe?.onNext(true)
            subscribe?.onCompleted()
        }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Boolean?>{
                    dealData()
                }, Action1<Throwable>{ e ->
                    e.printStackTrace()
                })
        )
    }

}
