/*
 * Shows a comment input dialog that opens the soft keyboard on resume, lets the user insert
 * @-mentions picked from a friend list, and posts a comment or reply over HTTP. Host views to hide
 * while it is open come in through a sticky EventBus message that newInstance posts, and they are
 * made visible again after pause. Callers set a reply context with setPinglunListInfo or a video
 * context with setVideoInfo before sending. On success a reply is added to the shared list and
 * adapter, a new comment is inserted at the top, or the video's comment count is reloaded.
 */
package cn.beldarix.playshadow.module.comment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.main.FriendListActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import com.aliyun.apsaravideo.music.utils.NotchScreenUtil
import com.aliyun.svideo.base.BusEvent

import kotlinx.android.synthetic.main.fragment_pinglun_dialog.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class PinglunDialogFragment : BaseDialogFragment() {

    /**
     * Set just before the friend picker opens, so the keyboard hiding for that screen does not
     * dismiss the dialog; onResume clears it again.
     */
    var isAte: Boolean = false

    /**
     * A reading of zero or less is stored in minHeight and added, as its absolute value, to the
     * next positive reading before it is saved. For example, a reading of -40 followed by 800
     * saves 840, which setHeightEmoji then uses for the spacer height.
     */
    override fun showKeyBoard(height: Int) {
        LogUtil.show("=============$height=====", "keyboard")
        if (height <= 0) {
            minHeight = height
        }
        if (height > 0) {
            isShowKeyBoard = true
            setKeyBoardHeight(sharedPreferences(mContext), Math.abs(minHeight) + height)
            setHeightEmoji()
        } else {
            // Keyboard closed by the user (not by opening the @ picker): close the dialog
            if (isShowKeyBoard) {
                if (!isAte) {
                    dismiss()
                }
            }
        }
    }

    /**
     * Sizes the flAction panel to the saved keyboard height and leaves it INVISIBLE, so it still
     * takes up that space. Nothing changes while no height has been saved (0).
     */
    private fun setHeightEmoji() {
        if (getKeyBoardHeight(sharedPreferences(mContext)) != 0) {
            mView.flAction.visibility = View.INVISIBLE
            val lp = mView.flAction.layoutParams
            lp.height = getKeyBoardHeight(sharedPreferences(mContext))
            mView.flAction.layoutParams = lp
        }
    }

    /**
     * Works like setHeightEmoji but uses GONE, so the panel keeps its height yet takes up no
     * layout space.
     */
    private fun setHeightEmojiInit() {
        if (getKeyBoardHeight(sharedPreferences(mContext)) != 0) {
            mView.flAction.visibility = View.GONE
            val lp = mView.flAction.layoutParams
            lp.height = getKeyBoardHeight(sharedPreferences(mContext))
            mView.flAction.layoutParams = lp
        }
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    /**
     * Reads the arguments written by newInstance; if there is no bundle, the field defaults stay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            vodId = bundle.getInt("vodId")
            hint = bundle.getString("hint")
            isClearAlpha = bundle.getBoolean("isClearAlpha")
        }
    }


    /**
     * Sticky, so the EventLayout posted by newInstance before this fragment existed still arrives
     * once it subscribes. The eventType check drops EventMessages meant for other receivers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getEvent(msg: EventMessage<PinglunListDialogFragment.EventLayout>) {
        if (msg.eventType == PinglunDialogFragment::class.java.name) {
            val eventLayout = msg.eventData
            botLayout = eventLayout.botLayout
            btnLayout = eventLayout.btnLayout
        }
    }

    override
    fun getLayoutId(): Int {
        return R.layout.fragment_pinglun_dialog
    }

    override
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }


    /**
     * A new Handler on the calling thread posts event 100050 300 ms after destruction.
     */
    override fun onDestroy() {
        Handler().postDelayed({
            sendEvent(100050)
        }, 300)
        super.onDestroy()
    }

    /**
     * The host window is set to ADJUST_NOTHING so it does not shift, while the dialog's own window
     * resizes for the keyboard.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initRootLayout()
        initData()
        return mView
    }

    fun sendEvent(type: Int) {
        val video = BusEvent()
        video.type = type
        EventBus.getDefault().post(video)
    }

    /**
     * A touch on view_temp dismisses the dialog on ACTION_DOWN and returns false, so the event is
     * not consumed.
     */
    override fun initView(mView: View) {
        setHeightEmoji()
        mView.view_temp.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            false
        }

        mView.pinglun_edit.hint = hint
        mView.ate_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                isAte = true
                FriendListActivity.newInstance(mContext, true, "@")
            }
        }
        mView.emoji_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestData()
            }
        }
        mView.pinglun_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Only a single inserted character is checked. If the character just before the cursor
            // is '@', the picker opens with an empty prefix, while the @ button passes "@".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (count == 1) {
                    if (s[mView.pinglun_edit.selectionEnd - 1] == '@') {
                        isAte = true
                        FriendListActivity.newInstance(mContext, true, "")
                    }
                }
            }
        })
    }

    /**
     * Clears every sticky event posted so far, including the EventLayout from newInstance, before
     * the base onStart runs.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        LogUtil.show("===========onStart====", "keyboard")
        // The dialog height is chosen from the screen. With displayH 1920 and a 60 px status bar,
        // a notch screen gives 1980, isClearAlpha gives 1860, and any other case gives 1920.
        val mHeight = when {
            NotchScreenUtil.checkNotchScreen(mContext) -> App.displayH + AppUtil.getStatusBar(mContext)
            isClearAlpha -> App.displayH - AppUtil.getStatusBar(mContext)
            else -> App.displayH
        }
        setDialogHeight(mHeight)
    }

    /**
     * The host views become visible again 300 ms after pause, and only when both were delivered.
     */
    override fun onPause() {
        super.onPause()
        if (botLayout != null && btnLayout != null) {
            botLayout?.postDelayed({
                botLayout?.visibility = View.VISIBLE
                btnLayout?.visibility = View.VISIBLE
            }, 300)
        }
    }

    /**
     * A PublishEvent of type 6 carries the chosen mention. Its text, name and id go into the edit
     * as a span, then the keyboard reopens 100 ms after the next layout pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pinglunInfo(pingLun: PublishEvent) {
        if (pingLun.type == 6) {
            val pinglunText1 = pingLun.ateValue
            val pinglunName = pingLun.ateName
            val userId = pingLun.ateId
            mView.pinglun_edit.addAtSpan(pinglunText1, pinglunName, userId.toString())
            mView.pinglun_edit.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once so the keyboard is requested only for this one layout pass.
                    mView.pinglun_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mView.pinglun_edit.postDelayed({
                        mContext.showSoft(mView.pinglun_edit)
                    }, 100)
                }
            })
        }
    }

    private fun initData() {

    }

    /**
     * Becomes true on the first positive keyboard height. Until then, a zero reading never
     * dismisses the dialog.
     */
    private var isShowKeyBoard = false

    /**
     * Runs only after the root layout exists. It resets both keyboard flags, hides the host views,
     * sends event 100040 and shows the keyboard. If the edit is not laid out yet, this waits for
     * its first layout.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            isShowKeyBoard = false
            isAte = false
            if (botLayout != null && btnLayout != null) {
                botLayout?.visibility = View.INVISIBLE
                btnLayout?.visibility = View.INVISIBLE
            }
            if (mView.pinglun_edit.isLaidOut) {
                mView.pinglun_edit.postDelayed({
                    sendEvent(100040)
                    mContext.showSoft(mView.pinglun_edit)
                }, 100)
            } else {
                mView.pinglun_edit.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        mView.pinglun_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        mView.pinglun_edit.postDelayed({
                            sendEvent(100040)
                            mContext.showSoft(mView.pinglun_edit)
                        }, 100)
                    }
                })

            }
        }

    }

    /**
     * Tells PinglunListDialogFragment that a comment changed, via an EventMessage keyed by
     * EventComment's class name.
     */
    private fun sendEvent() {
        val bean = PinglunListDialogFragment.EventComment()
        EventBusUtil.post(EventMessage(PinglunListDialogFragment.EventComment::class.java.name, bean))
    }

    companion object {
        /**
         * The two View references cannot go in a Bundle, so they are posted as a sticky event
         * before the fragment is built. The plain values go into the arguments.
         */
        fun newInstance(vodId: Int, isClearAlpha: Boolean = true, botLayout: View? = null, btnLayout: View? = null, hint: String = "有爱评论，说些好听的~"): PinglunDialogFragment {
            val event = PinglunListDialogFragment.EventLayout()
            event.btnLayout = btnLayout
            event.botLayout = botLayout
            EventBusUtil.postSticky(EventMessage(PinglunDialogFragment::class.java.name, event))
            val fragment = PinglunDialogFragment()
            val args = Bundle()
            args.putInt("vodId", vodId)
            args.putString("hint", hint)
            args.putBoolean("isClearAlpha", isClearAlpha)
            fragment.arguments = args
            return fragment
        }
    }

    private var vodId: Int = 0
    private var botLayout: View? = null
    private var btnLayout: View? = null
    private var hint = ""
    private var isFirstVisible = true
    private var minHeight: Int = 0

    /**
     * A non-zero commentId puts requestData into reply mode. mList and mRecyclerView are lateinit
     * and must be set before a successful response reads them.
     */
    fun setPinglunListInfo(commentId: Int, replyUserId: Int, mPosition: Int, mList: MutableList<BaseDataBean>, mRecyclerView: RecyclerView, mAdapter: BaseRecyclerAdapter<BaseDataBean>?) {
        this.commentId = commentId
        this.replyUserId = replyUserId
        this.mPosition = mPosition
        this.mList = mList
        this.mRecyclerView = mRecyclerView
        this.mAdapter = mAdapter
    }

    private var replyUserId: Int = 0
    private var mPosition: Int = 0
    private lateinit var mList: MutableList<BaseDataBean>
    private var commentId: Int = 0
    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null

    private var info: BaseDataBean? = null

    /**
     * When info is set, a new top-level comment reloads the count into pinglunText instead of
     * inserting into a list.
     */
    fun setVideoInfo(pinglunText: TextView, info: BaseDataBean) {
        this.info = info
        this.pinglunText = pinglunText
    }

    private var pinglunText: TextView? = null

    /**
     * Requests the comment list for vodId and copies its totalNum into the VideoInfoBean and the
     * bound text view. Any other BaseDataBean type is left unchanged.
     */
    private fun getCommentListNum() {
        mContext.addSub().add(HttpClient.create(this).commentList(vodId, 1000).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<PinglunListInfoBean>(mContext, this) {
            override fun next(t: BaseResponse<PinglunListInfoBean>) {
                val data = t.data
                if (data != null) {
                    val info = info
                    if (info != null) {
                        if (info is VideoInfoBean) {
                            info.commentNum = data.totalNum.toString()
                            pinglunText?.text = info.commentNum
                        }
                    }
                }
            }
        }))
    }

    /**
     * 发布评论
     */
    private fun requestData() {
        // Empty text only shows a toast, and no request is sent.
        val pinglunText = mView.pinglun_edit.text.toString()
        if (pinglunText.isNullOrEmpty()) {
            showToast(mContext, "内容不能为空")
        } else {
            val pinglunAte: String?
            val userId = mView.pinglun_edit.userIdString
            // Mention ids come from the edit's userIdString, and an empty value is sent as "".
            if (TextUtils.isEmpty(userId)) {
                pinglunAte = ""
                LogUtil.show("============没有ate")
            } else {
                pinglunAte = userId
                LogUtil.show("============$pinglunAte")
            }
            // The text is passed through StringUtil.encode before it is sent, and the subscription
            // is added to the host context's addSub.
            mContext.addSub().add(HttpClient.create(this).addComment(vodId, commentId, replyUserId,
                    StringUtil.encode(pinglunText), pinglunAte!!).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<PinglunListInfoBean.ItemsBean>(mContext, this) {
                override fun next(t: BaseResponse<PinglunListInfoBean.ItemsBean>) {
                    val data = t.data
                    // Reply mode: the returned item goes to the front of listReply of the comment
                    // at mPosition, and only that row is refreshed. The dialog closes only when
                    // the response has data.
                    if (commentId != 0) {
                        showToastCenterText(mContext, "回复成功~")
                        if (data != null) {
                            val adapter = mAdapter
                            if (adapter != null) {
                                val info = mList!![mPosition]
                                if (info is PinglunListInfoBean.ItemsBean) {
                                    info.listReply.add(0, data)
                                    adapter.notifyItemChanged(mPosition)
                                    mRecyclerView.scrollToPosition(mPosition!!)
                                    sendEvent()
                                }
                            }
                            dismiss()
                        }
                    } else {
                        showToastCenterText(mContext, "评论成功~")
                        // Top-level comment: with video info, the count is reloaded. Otherwise,
                        // the item goes to the front of mList, the whole adapter is refreshed and
                        // the list scrolls to the top.
                        if (data != null) {
                            if (info != null) {
                                getCommentListNum()
                            } else {
                                val adapter = mAdapter
                                if (adapter != null) {
                                    mList!!.add(0, data)
                                    adapter.notifyDataSetChanged()
                                    mRecyclerView.scrollToPosition(0)
                                    sendEvent()
                                }
                            }
                            dismiss()
                        }
                    }
                }
            }))
        }
    }
}
