/*
 * Shows a ranking screen that asks for rank info on each resume and rebuilds a vertical list of
 * RankLayout views from the response's game rules and game rounds. Bulletin texts rotate through a
 * TextSwitcher every five seconds: a Timer thread posts to a main-thread Handler, and both share
 * mListGonggao and indexGonggao. The round ids and names gathered during the rebuild are passed to
 * PaihangbangActivity from the header button and from each round's title. The participate button
 * checks login and verification flags in shared preferences before it stores roundId and calls
 * StringUtil.initVideoParams.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.ViewSwitcher

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.appbean.RankBangInfoBean
import cn.beldarix.baseframe.util.getRenzheng
import cn.beldarix.baseframe.util.getRenzhengIng
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setRoundId
import cn.beldarix.baseframe.util.toYearMonthDayWx
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity
import cn.beldarix.playshadow.widget.RankLayout

import java.util.Timer
import java.util.TimerTask

import rx.android.schedulers.AndroidSchedulers

class RankFragment2 : BaseFragment() {

    /**
     * Read from the arguments in onCreate, and newInstance stores 0.
     */
    private var type: Int = 0
    /**
     * Cleared the first time setUserVisibleHint reports visibility after the view is initialised.
     */
    private var isFirstVisible: Boolean = true
    /**
     * Views currently placed in content_item_parent, with rule sections first and round sections
     * after; each is unregistered before being dropped or when the fragment is destroyed.
     */
    var mListRankLayout = arrayListOf<RankLayout>()
    /**
     * Parallel to mListRoundName: index i of both lists refers to the same round. Rounds without
     * videos are included, so these indexes can differ from the order of the displayed layouts.
     */
    val mListRoundId= arrayListOf<Int>()
    val mListRoundName= arrayListOf<String>()
    /**
     * Taken from the latest response; stays 0 until one arrives.
     */
    var roundId:Int = 0
    /**
     * A cancelled Timer cannot schedule new tasks, so each response that carries bulletins cancels
     * this one and replaces it.
     */
    var timerGonggao: Timer = Timer()
    lateinit var timerTaskGonggao: TimerTask
    var mListGonggao: ArrayList<String> = arrayListOf()
    /**
     * Index of the next bulletin to show. With three bulletins the switcher shows 0, 1, 2, 0 and
     * so on.
     */
    var indexGonggao = 0
    companion object {
        fun newInstance(): RankFragment2 {
            val args = Bundle()
            args.putInt("type", 0)
            val fragment = RankFragment2()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.content_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, type keeps its default of 0.
        arguments?: return
        type = arguments!!.getInt("type")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank2
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer first so no new messages are posted, then drops any message already
        // queued for the handler.
        timerGonggao.cancel()
        handlerGonggao.removeCallbacksAndMessages(null)
        for (item in mListRankLayout){
            item.unRegister()
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
            // Only the root and a loading state are set up here; the request itself is made in
            // onResume once isInitRoot is true.
            initRootLayout()
            initData()
        return mView
    }

    override fun initView(mView: View) {
        // Sizes the background to the whole display until the content is measured; the layout
        // listener in requestDongtai later sets its height to the content height.
        mView.findViewById<ImageView>(R.id.img_bg_chang).viewSetLayoutParamsWh(App.displayW,App.displayH)
        initTextSwitcher()

        mEmptyLayout.setWhiteBg(false)

        mView.findViewById<TypeFaceTextView>(R.id.rank_bang).setOnClickListener {
            PaihangbangActivity.newInstance(mContext,mListRoundName,mListRoundId)
        }

      mView.findViewById<TypeFaceTextView>(R.id.lijicanyu).setOnClickListener {
          initFabuClick()
      }


    }
    /**
     * 立即参与
     */
    private fun initFabuClick() {
        // A user who is not logged in gets nothing here.
        if (!mContext.isLogin()) return
        // A value of 0 means not verified. A verified user goes straight to roundId storage; an
        // unverified user whose review is pending gets the review notice; any other unverified
        // user is offered the verification screen.
        if (0 == getRenzheng(sharedPreferences(mContext))) {
            if (0 != getRenzhengIng(sharedPreferences(mContext))) {
                //认证中
                val appTipDialogFragment = AppTipDialogFragment.newInstance("您的认证正在审核中，审核成功之后即可发布视频", true, true)
                // The empty listener keeps the default callbacks, so this dialog only informs the
                // user.
                appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {})
                appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                return
            }
            //未认证
            val appTipDialogFragment = AppTipDialogFragment.newInstance("只有认证用户可以发布作品，你还不是认证用户，是否要去认证？", true, true, false, "立即认证", R.color.main_color)
            appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    RenzhengSelectActivity.newInstance(mContext)
                }
            })
            appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            return
        }
        // roundId is still 0 if no response has arrived yet.
        setRoundId(sharedPreferences(mContext),roundId)
        StringUtil.initVideoParams(mContext)
    }

    private fun initData() {
        showLoading()
    }

    override fun retry() {
        super.retry()
        // Retrying reissues the same rank request that onResume makes.
        requestDongtai()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, so the list is rebuilt every time the fragment
        // resumes.
        if (isInitRoot()){
            requestDongtai()
        }
    }

    private fun requestDongtai() {
        mContext.addSub().add(HttpClient.create(this).rankInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :HttpObserver<RankBangInfoBean>(mContext,this){
                    override fun next(t: BaseResponse<RankBangInfoBean>) {
                        showContentView()
                        // With no data the content view is shown, but the views from the previous
                        // response stay in place.
                        val data = t.data?:return

                        roundId = data.roundId

                        // Clears everything from the previous response so repeated resumes don't
                        // duplicate sections; layouts are unregistered before the list is cleared.
                        mListGonggao.clear()
                        mListRoundId.clear()
                        mListRoundName.clear()
                        mView.findViewById<LinearLayout>(R.id.content_item_parent).removeAllViews()
                        mListRankLayout.forEach { it.unRegister() }
                        mListRankLayout.clear()

                        val huodongTime = mView.findViewById<TypeFaceTextView>(R.id.huodong_time)
                        huodongTime.text = "活动期限：${data.startTime.toYearMonthDayWx()}-${data.endTime.toYearMonthDayWx()}"
                        for (item in data.gameRuleList){
                            // Null rules are skipped and get no section.
                            item?:continue
                            val rankLayout = RankLayout(mContext)
                            rankLayout.setTitleText(item.name)
                            rankLayout.setAdapterRule(mContext,item.gameRuleInfoList)
                            mListRankLayout.add(rankLayout)
                        }
                        for (item in data.bulletinBoardList){
                            mListGonggao.add(item.content)
                        }
                        // With an empty bulletin list the old timer keeps running, but
                        // handleMessage ignores an empty list.
                        if (mListGonggao.isNotEmpty()){
                            indexGonggao = 0
                            timerGonggao.cancel()
                            timerGonggao = Timer()
                            timerTaskGonggao = object : TimerTask() {
                                override fun run() {
                                    // The timer runs on its own thread, so it only posts a
                                    // message; the Handler updates the TextSwitcher on its looper.
                                    handlerGonggao.sendEmptyMessage(0)
                                }
                            }
                            // A delay of 0 shows the first bulletin at once, and a period of 5000
                            // ms shows the next one every five seconds.
                            timerGonggao.schedule(timerTaskGonggao, 0, 5000)
                        }
                       data.gameRoundList.forEachIndexed {
                           index,item->
                           item?:return@forEachIndexed
                           // Taken before the add, so it counts only non-null rounds. For rounds
                           // [A, null, B], B gets position 1 while its forEachIndexed index is 2.
                           val position = mListRoundId.size
                           mListRoundId.add(item.id)
                           mListRoundName.add(item.name)
                           // A round with no videos still appears in the id and name lists for the
                           // ranking page, but gets no section here.
                           if (item.videoInfoList.isNotEmpty()){
                               val rankLayout = RankLayout(mContext)
                               rankLayout.findViewById<LinearLayout>(R.id.title_text_rank_layout).setOnClickListener {
                                   // Passes the position of this round in mListRoundId so the
                                   // ranking page can open at it.
                                   PaihangbangActivity.newInstance(mContext,mListRoundName,mListRoundId,position)
                               }
                               rankLayout.setTitleText(item.name)
                               rankLayout.setAdapter(mContext,item.videoInfoList)
                               mListRankLayout.add(rankLayout)
                           }
                       }
                       // Added only after both loops, so rule sections appear above round
                       // sections.
                       for (item in mListRankLayout){
                           mView.findViewById<LinearLayout>(R.id.content_item_parent).addView(item)
                       }
                        mView.findViewById<TypeFaceTextView>(R.id.rank_bang).visibility = View.VISIBLE

                        mView.findViewById<LinearLayout>(R.id.content_layout).viewTreeObserver.addOnGlobalLayoutListener(
                                object :ViewTreeObserver.OnGlobalLayoutListener{
                                    override fun onGlobalLayout() {
                                        // Removed on the first layout pass so it resizes only once
                                        // per response; each response registers a fresh listener.
                                        mView.findViewById<LinearLayout>(R.id.content_layout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        // Width -1 matches the parent, and the height is set to
                                        // the measured content height.
                                        mView.findViewById<ImageView>(R.id.img_bg_chang).viewSetLayoutParamsWh(-1,mView.findViewById<LinearLayout>(R.id.content_layout).height)
                                    }

                                }
                        )
                    }

                }))
    }




    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs the fragment.
     */
    var handlerGonggao: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (mListGonggao.size > 0) {
                val item = mListGonggao[indexGonggao]
                (mView.findViewById<View>(R.id.gonggao_switch) as TextSwitcher).setText(item)
                indexGonggao++
                if (indexGonggao == mListGonggao.size) {
                    indexGonggao = 0
                }
            }
        }
    }

    private fun initTextSwitcher() {
        mView.findViewById<TextSwitcher>(R.id.gonggao_switch).setOutAnimation(mContext, R.anim.gonggao_bottom_out)
        mView.findViewById<TextSwitcher>(R.id.gonggao_switch).setInAnimation(mContext, R.anim.gonggao_bottom_in)
        // The factory builds the two child views the switcher alternates between while the out and
        // in animations run.
        mView.findViewById<TextSwitcher>(R.id.gonggao_switch).setFactory(ViewSwitcher.ViewFactory {
            // Inflated without a parent, so the layout params are set by hand to fill the switcher
            // and center the text vertically.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_gonggao_layout, null)
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = params
            view
        })
    }
}
