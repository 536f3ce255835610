/*
 * Runs one chat conversation screen on top of the EMClient chat SDK. It pages messages out of the
 * local conversation store, converts each EMMessage into a MessageBean for the recycler adapter,
 * fetches sender profiles over HTTP, and sends text, voice, image and video messages. Loading goes
 * from requestChatList to queryDB; getData fills messageListTemp and dealData passes it on to
 * requestMessageUserinfo, while live messages arrive through the EventBus MessageEvent handler and
 * get the same conversion. mList is the single list the adapter renders, and every send appends
 * its row there before handing the message to the SDK. The flAction panel that hosts EmojiFragment
 * is sized from the keyboard height reported by KeyboardHeightProvider, and AudioModeManager
 * switches voice playback between speaker and earpiece while the screen is visible.
 */
package cn.beldarix.playshadow.module.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.TakePhotoEvent
import cn.beldarix.baseframe.bean.VideoEventBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.bean.MessageEvent
import cn.beldarix.playshadow.util.AudioModeManager
import cn.beldarix.playshadow.widget.record.ChatComparator

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Collections

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Registers itself as the KeyboardHeightObserver only between onResume and onPause, so height
 * reports reach onKeyboardHeightChanged only while the screen is in front.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    /**
     * Total message count of the conversation, refreshed on every getData call and used there to
     * decide whether the oldest page has been reached.
     */
    var allMsgCount: Int = 0
    /**
     * Set at the end of getData; when true, pull-to-refresh is turned off so no further older page
     * is requested.
     */
    private var isLastPage = false
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    lateinit var mFragment: EmojiFragment
    /**
     * True while the last reported keyboard height was positive.
     */
    private var isShowKeyBoard: Boolean = false
    /**
     * Last non-positive height the provider reported; its absolute value is added to the next
     * positive height before that height is stored.
     */
    private var minHeight = 0
    /**
     * Filled from the "nameTitle" extra and shown in the title bar until requestConversationInfo
     * returns a matching nickname.
     */
    private var title: String = ""
    /**
     * Filled from the "conversationId" extra and used for every conversation lookup, as the
     * recipient of outgoing messages and for the notification id; it is separate from the
     * companion's conversationId_obj.
     */
    private var conversationId: String = ""
    private var emConversationType: EMConversation.EMConversationType = EMConversation.EMConversationType.Chat
    /**
     * Written onto every outgoing message before it is sent.
     */
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat
    private var chatType: String = ""
    /**
     * The list the chat adapter renders. Sends append rows at its end, and it can hold a single
     * placeholder row with fromId "-1" when the conversation is empty.
     */
    val mList = ArrayList<MessageBean>()
    lateinit var mAdapter: BaseRecyclerAdapter<MessageBean>
    /**
     * Voice row of the other party whose background animates during playback. Its tag carries the
     * sound path that is played again when the speaker is switched off, and stopPlay resets it.
     */
    var mLastAnimViewLeft: View? = null
    /**
     * Same for the user's own voice rows, which stopPlay restores with a different idle drawable.
     */
    var mLastAnimViewRight: View? = null

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Non-positive reports only update minHeight. For example, a report of -96 followed by one
        // of 700 stores 96 + 700 = 796 as the keyboard height.
        if (height <= 0) {
            minHeight = height
        }
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=minHeight==" + minHeight, "height")
        isShowKeyBoard = height > 0
        if (height > 0) {
            // The height lives in shared preferences, so setHeightEmoji and setHeightEmojiInit can
            // size the panel to the keyboard's space, also on later launches.
            setKeyBoardHeight(sharedPreferences(this), Math.abs(minHeight) + height)
            // The panel turns INVISIBLE at keyboard height, and both toggle icons are deselected
            // because the keyboard is showing instead of the panel.
            setHeightEmoji()
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            // 0 is View.VISIBLE. When the keyboard closed because the panel was opened, the panel
            // stays; otherwise the reserved space drops to GONE and the toggles reset.
            if (flAction.visibility == 0) {

            } else {
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
        }
    }

    /**
     * With no stored keyboard height (0), the panel keeps its current size and visibility.
     * INVISIBLE keeps its layout space reserved, unlike GONE.
     */
    fun setHeightEmoji() {
        if (getKeyBoardHeight(sharedPreferences(this)) != 0) {
            flAction.visibility = View.INVISIBLE
            val params = flAction.layoutParams
            params.height = getKeyBoardHeight(sharedPreferences(this))
            flAction.layoutParams = params
        }
    }

    /**
     * Variant used once in initView: it applies the stored height but leaves the panel GONE, so
     * the panel already has the right size the first time it is shown.
     */
    private fun setHeightEmojiInit() {
        if (getKeyBoardHeight(sharedPreferences(this)) != 0) {
            flAction.visibility = View.GONE
            val params = flAction.layoutParams
            params.height = getKeyBoardHeight(sharedPreferences(this))
            flAction.layoutParams = params
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard and closes a visible panel, so the screen comes back with neither one
        // open.
        AppUtil.hideInput(this)
        if (flAction.visibility == 0) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        }
        // Marks the conversation read and posts a MessageEvent; cancelNotify below does the same
        // again.
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        conversation?.markAllMessagesAsRead()
        EventBus.getDefault().post(MessageEvent())
        // Detaching the observer stops height reports while paused; onResume attaches it again.
        keyboardHeightProvider.setKeyboardHeightObserver(null)
        mFragment.pause()
        // The check at the top only closes a VISIBLE panel. An INVISIBLE panel, still reserving
        // the keyboard's space, is collapsed here.
        if (flAction.visibility == View.INVISIBLE) {
            flAction.visibility = View.GONE
        }
        cancelNotify()
        // The speaker is turned off while paused and turned back on in onResume.
        audioModeManager.setSpeakerPhoneOn(false)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider.setKeyboardHeightObserver(this)
        audioModeManager.setSpeakerPhoneOn(true)
        cancelNotify()
    }

    /**
     * 请求聊天窗口的用户信息
     */
    private fun requestConversationInfo() {
        mContext.addSub().add(HttpClient.create(this).getMessageUserInfo(conversationId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<PersonInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<MutableList<PersonInfoBean>>) {
                        val data = t.data
                        if (data != null) {
                            val temp = data as List<PersonInfoBean>
                            // Only the first returned profile is used, and the title changes only
                            // when its id matches this conversation. An empty or unrelated
                            // response keeps the title from the intent.
                            if (temp.isNotEmpty()) {
                                val bean = temp[0]
                                if (bean.id.toString() == conversationId) {
                                    biaoti_text?.text = bean.nickname
                                }
                            }
                        }
                    }
                }))
    }

    /**
     * Cancels the notification whose id is conversationId.hashCode(), which clears only a
     * notification posted with that same id. It then marks all messages read and posts a
     * MessageEvent.
     */
    private fun cancelNotify() {
        val myManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        myManager.cancel(conversationId.hashCode())
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        conversation?.markAllMessagesAsRead()
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * Releases what initView set up: the fragment's resources, the keyboard provider and the audio
     * mode listener, with the speaker turned off before unregistering.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFragment.release()
        keyboardHeightProvider.close()
        audioModeManager.setSpeakerPhoneOn(false)
        audioModeManager.unregister()
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun initView() {
        // audioModeManager is lateinit and created here, so onResume, onPause and onDestroy rely
        // on initView having run first.
        audioModeManager = AudioModeManager(mContext)
        audioModeManager.register()
        audioModeManager.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                // When playback moves off the speaker in the middle of a clip, the clip is played
                // again through mediaManager, using the path stored in the tag of the animating
                // view.
                if (!isSpeakerOn) {
                    val mediaManager = mFragment.getMediaManager()
                    if (mediaManager != null) {
                        if (mediaManager.isPlaying) {
                            if (mLastAnimViewLeft?.tag != null) {
                                mediaManager.playSound(mLastAnimViewLeft?.tag.toString())
                            }
                            if (mLastAnimViewRight?.tag != null) {
                                mediaManager.playSound(mLastAnimViewRight?.tag.toString())
                            }
                        }
                    }
                }
            }
        })
        mEmptyLayout.isWhiteBg = false
        immersionBar.statusBarDarkFont(true, 0.2f).keyboardEnable(false, 50).fitsSystemWindows(true).statusBarColor(R.color.white)
        immersionBar.init()
        // Sizes the panel from the stored keyboard height before any keyboard report arrives.
        setHeightEmojiInit()
        keyboardHeightProvider = KeyboardHeightProvider(mContext)
        // The provider starts from a posted runnable, so it runs once the title view is attached
        // to the window rather than during setup.
        biaoti_text.post { keyboardHeightProvider.start() }
        add_img.setOnClickListener(AddImgClickListener(this))

        jianpan_emoji_img.setOnClickListener(EmojiImgClickListener(this))

        yuyin_img.setOnClickListener(VoiceImgClickListener(this))

        biaoti_text?.text = title
        more_img.visibility = View.VISIBLE
        more_img.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                if (flAction.visibility == 0) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                ChatSettingActivity.newInstance(mContext, conversationId)
            }
        }
        // initSrlRecycler is told that refresh and load-more are off, yet both listeners below
        // load the next older page with isFirst false. getData later switches refresh on or off.
        mAdapter = initChatRecycler(mContext, recycler_view, mList, srl)
        mContext.initSrlRecycler(srl, recycler_view, isRefresh = false, isLoadMore = false)
        srl.setOnRefreshListener {
            requestChatList(false)
        }
        srl.setOnLoadmoreListener {
            requestChatList(false)
        }

        // Debounced with FastClickUtil. The keyboard and panel close; empty input shows a toast
        // and is not sent, otherwise the text is sent and the field cleared.
        fasong_sixin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                if (flAction.visibility == 0) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                if (TextUtils.isEmpty(chat_edit.text.toString())) {
                    showToast(this, "发送内容不能为空")
                } else {
                    requestSendSixin(chat_edit.text.toString())
                    chat_edit.setText("")
                }
            }
        }

        chat_edit.addTextChangedListener(ChatEditTextWatcher(this))
        // Reuses an EmojiFragment already attached under its class-name tag, for example after the
        // activity is recreated, instead of creating a second one.
        mFragment = supportFragmentManager.findFragmentByTag(EmojiFragment::class.java.name) as? EmojiFragment ?: EmojiFragment.newInstance()
        mFragment.setOnRecordListener(RecordListener(this))
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                // Inserts the emoji at the cursor position of the input field.
                chat_edit.editableText.insert(chat_edit.selectionStart, emoji)
                chat_edit.setSelection(chat_edit.selectionStart)
            }

            override fun emojiDelete() {
                // Deletion is simulated by feeding a DEL key event pair to the edit text, so the
                // widget removes the character before the cursor the way the keyboard would.
                val keyCode = KeyEvent.KEYCODE_DEL
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCode)
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
                chat_edit.onKeyUp(keyCode, keyEventUp)
                chat_edit.onKeyDown(keyCode, keyEventDown)
            }
        })
        // The isAdded check keeps a reused fragment from being added twice, and
        // commitNowAllowingStateLoss attaches the fragment synchronously.
        if (!mFragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.flAction, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()
        // Any drag on the list closes the keyboard and the panel. Returning false lets the
        // RecyclerView still handle the touch and scroll.
        recycler_view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                AppUtil.hideInput(this)
                if (flAction.visibility == 0) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
            }
            false
        }
        initData()
    }

    /**
     * Stops any running voice animation on the last left and right rows and restores their idle
     * drawables. Both references are then cleared, so the next playback starts with no animated
     * row.
     */
    fun stopPlay() {
        if (mLastAnimViewLeft != null) {
            if (mLastAnimViewLeft!!.background is AnimationDrawable) {
                val animationDrawable = mLastAnimViewLeft?.background as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }
            mLastAnimViewLeft?.setBackgroundResource(R.drawable.jx_xiaoxi_liaotian_yuyin_liu)
            mLastAnimViewLeft = null
        }
        if (mLastAnimViewRight != null) {
            if (mLastAnimViewRight!!.background is AnimationDrawable) {
                val animationDrawable = mLastAnimViewRight?.background as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }
            mLastAnimViewRight?.setBackgroundResource(R.drawable.jx_xiaoxi_liaotian_yuyin_baise_liu)
            mLastAnimViewRight = null
        }
    }

    /**
     * A voice row was tapped: the sender's own messages sit on the right, everyone else's on the left.
     */
    fun voicePlayResult(info: MessageBean, itemView: View, headIcon: String?, position: Int) {
        if (info.fromId == mContext.userID.toString()) {
            VoiceRightClickListener(itemView, ChatRecycler(this), info, position).onClick(itemView)
        } else {
            VoiceLeftClickListener(itemView, ChatRecycler(this), info, position).onClick(itemView)
        }
    }

    /**
     * Retry of a failed message: an own message is sent again, a received one downloads its
     * attachment again.
     */
    fun sendMessageFun(info: MessageBean, itemView: View, type: Int = 2) {
        // indexOf compares with equals and gives -1 when info is not in mList; that value is
        // handed to the listener unchanged.
        val position = mList.indexOf(info)
        if (info.fromId == mContext.userID.toString()) {
            FailTipRightClickListener(itemView, ChatRecycler(this), info, position).onClick(itemView)
        } else {
            FailTipLeftClickListener(itemView, ChatRecycler(this), info, position).onClick(itemView)
        }
    }

    override fun onBackPressed() {
        // The first back press only closes the panel; the next one leaves the screen.
        if (flAction.visibility == View.VISIBLE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three extras are read before initView, which shows title and uses conversationId.
        title = intent.getStringExtra("nameTitle")
        conversationId = intent.getStringExtra("conversationId")
        chatType = intent.getStringExtra("emConversationType")
        initView()
    }

    /**
     * Wires the chat adapter, the layout manager and the scroll behaviour onto the recycler and
     * returns the adapter that initView keeps in mAdapter.
     */
    private fun initChatRecycler(mContext: BaseActivity, recycler: HeaderRecyclerView, mList: ArrayList<MessageBean>, srl: SmartRefreshLayout): BaseRecyclerAdapter<MessageBean> {
        // The ObjectRef goes into the adapter's own constructor and into LayoutChangeListener, so
        // both can reach the adapter through element. element is still null while the constructor
        // runs and is set right after it returns.
        val adapter = Ref.ObjectRef<BaseRecyclerAdapter<MessageBean>>()
        adapter.element = null
        adapter.element = ChatRecyclerAdapter(this, mList, mContext, adapter, recycler, R.layout.item_chat, this.mList)
        adapter.element!!.setOnItemClickListener(ItemClickListener())
        val mLayoutManager = LinearLayoutManager(mContext)
        recycler.addOnLayoutChangeListener(LayoutChangeListener(adapter, recycler))
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.show("======newState============" + newState, "chat")
                // The first scroll state change of any kind clears isFirstLoad.
                isFirstLoad = false
                // Reaching the top of the list triggers an immediate refresh, which loads the next
                // older page, but only while getData leaves refresh enabled. The drag rate is set
                // to 1 for that call and restored to 2.5 afterwards.
                if (!recycler.canScrollVertically(-1)) {
                    if (srl.isEnableRefresh) {
                        srl.setHeaderMaxDragRate(1f)
                        srl.autoRefresh(0)
                        srl.setHeaderMaxDragRate(2.5f)
                    }
                }
            }
        })
        // stackFromEnd keeps the newest rows pinned to the bottom of the screen.
        mLayoutManager.stackFromEnd = true
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler.layoutManager = mLayoutManager
        val itemAnimator = recycler.itemAnimator
        // A zero change duration removes the cross-fade RecyclerView plays when a row is updated
        // in place.
        itemAnimator?.changeDuration = 0
        recycler.setAdapter(adapter.element!!)
        return adapter.element!!
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Shows the loading view, then requests the conversation's profile and the first page
        // together.
        showLoading()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * Retry from the error view reloads the first page.
     */
    override fun retry() {
        super.retry()
        requestChatList(true)
    }

    /**
     * True until the first scroll state change on the list.
     */
    var isFirstLoad = true
    /**
     * Reset to 1 on a first load.
     */
    private var pageNum = 1
    /**
     * Messages per page, used both as the first-load target and as the size of each older page.
     */
    private val pageSize = 20
    /**
     * getData's converted output, read by dealData; cleared at the start of each conversion.
     */
    private var messageListTemp = ArrayList<MessageBean>()
    /**
     * Raw EMMessage buffer, cleared on every getData call before it is refilled.
     */
    private var messageList = ArrayList<EMMessage>()
    /**
     * isFirst true starts over at page 1, while false fetches older messages; both go through
     * queryDB.
     */
    private fun requestChatList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        queryDB(isFirst)
    }

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        if (conversation != null) {
            allMsgCount = conversation.allMsgCount
            conversation.markAllMessagesAsRead()
            messageList.clear()
            // A first load takes the messages the SDK holds in memory and, when there are fewer
            // than a page, tops up from the database, keyed from the first of them. With 5 in
            // memory and 50 in total, 20 - 5 = 15 more are requested; with none in memory, msgId
            // stays empty.
            if (isFirst) {
                messageList.addAll(conversation.allMessages ?: ArrayList())
                val msgCount = messageList.size
                if (msgCount < conversation.allMsgCount && msgCount < pageSize) {
                    var msgId = ""
                    if (messageList.isNotEmpty()) {
                        msgId = messageList[0].msgId
                    }
                    val loadCount = pageSize - msgCount
                    messageList.addAll(conversation.loadMoreMsgFromDB(msgId, loadCount) ?: ArrayList())
                }
            } else {
                // Older pages are keyed from the first message in the conversation's memory and
                // ask for a full page of 20.
                val messages = conversation.allMessages ?: ArrayList()
                messageList.addAll(conversation.loadMoreMsgFromDB(if (messages.isEmpty()) "" else messages[0].msgId, pageSize) ?: ArrayList())
            }
            messageListTemp.clear()
            // Each message becomes a MessageBean holding the message, its time and its sender. The
            // voice flag is 0 when the message was already listened to and 1 otherwise, and
            // userIdTemp is the id later sent for the profile lookup.
            messageList.forEach {
                val info = MessageBean()
                info.emMessage = it
                info.lastTime = it.msgTime
                info.fromId = it.from
                info.userIdTemp = info.fromId
                info.setReadedVoice(if (it.isListened) 0 else 1)
                when (it.type) {
                    EMMessage.Type.CMD -> {
                        val body = it.body
                        if (body is EMCmdMessageBody) {
                        }
                    }
                    EMMessage.Type.FILE -> {
                        val body = it.body
                        if (body is EMFileMessageBody) {
                        }
                    }
                    EMMessage.Type.LOCATION -> {
                        val body = it.body
                        if (body is EMLocationMessageBody) {
                        }
                    }
                    // Voice keeps the local file, the remote URL and the length; video keeps the
                    // local file, the thumbnail URL and the duration; images keep only the remote
                    // URL.
                    EMMessage.Type.VOICE -> {
                        val body = it.body
                        if (body is EMVoiceMessageBody) {
                            info.voicePath = body.localUrl
                            info.remoteVoicePath = body.remoteUrl
                            info.voiceSeconds = body.length
                        }
                    }
                    EMMessage.Type.VIDEO -> {
                        val body = it.body
                        if (body is EMVideoMessageBody) {
                            info.vodPath = body.localUrl
                            info.vodThumbPath = body.thumbnailUrl
                            info.vodSeconds = body.duration
                        }
                    }
                    EMMessage.Type.IMAGE -> {
                        val body = it.body
                        if (body is EMImageMessageBody) {
                            info.imagePath = body.remoteUrl
                        }
                    }
                    else -> {
                        // Text and any type not listed above land here; only a text body fills
                        // lastMessage.
                        val body = it.body
                        if (body is EMTextMessageBody) {
                            info.lastMessage = body.message
                        }
                    }
                }
                messageListTemp.add(info)
            }
            // Cached and database-loaded messages are appended one after the other, so
            // ChatComparator gives the page a single order.
            Collections.sort(messageListTemp, ChatComparator())
            // A first load is the last page only when it holds every message, so 20 of 50 is not.
            if (isFirst) {
                isLastPage = messageListTemp.size == allMsgCount
            } else {
                // An older page shorter than 20 is the last one. A full page is the last only when
                // it brings mList exactly to the total, e.g. 30 shown + 20 = 50 of 50.
                isLastPage = messageListTemp.size < pageSize
                if(messageListTemp.size == pageSize){
                    isLastPage =  mList.size + pageSize == allMsgCount
                }
            }
            // Disabling refresh also stops the top-of-list auto refresh set up in
            // initChatRecycler.
            srl.setEnableRefresh(!isLastPage)
        }
    }

    /**
     * Passes the page that getData converted to requestMessageUserinfo, which fetches the sender
     * profiles.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp, isFirst)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // A missing thumbnail is generated from the video file before sending.
        if (event.thumbPath.isNullOrEmpty()) {
            val videoInfo = AppUtil.getVideoInfo(mContext, event.path)
            event.thumbPath = videoInfo.thumbPath
        }
        LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
        // requestSendVideo divides the duration by 1000, so it is taken as milliseconds: 12500
        // becomes 12 seconds.
        requestSendVideo(event.path, event.thumbPath, event.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // A captured photo is sent as a single image message.
        requestSendImg(event.path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // A delete event closes the screen; otherwise the batch is filtered down to this
        // conversation.
        if (event.isDelete) {
            finish()
        } else {
            if (event.messageList.isNotEmpty()) {
                // The notification is cleared whenever the batch is non-empty, even if no message
                // in it belongs to this conversation.
                cancelNotify()
                // This local list shadows the paging field of the same name, so live messages
                // never change a page that getData is building.
                var messageListTemp = ArrayList<MessageBean>()
                event.messageList.forEach {
                    // Same conversion as in getData, applied only to messages of this
                    // conversation.
                    if (it.conversationId() == conversationId) {
                        val info = MessageBean()
                        info.emMessage = it
                        info.lastTime = it.msgTime
                        info.fromId = it.from
                        info.setReadedVoice(if (it.isListened) 0 else 1)

                        info.userIdTemp = info.fromId
                        when (it.type) {
                            EMMessage.Type.CMD -> {
                                val body = it.body
                                if (body is EMCmdMessageBody) {
                                }
                            }
                            EMMessage.Type.FILE -> {
                                val body = it.body
                                if (body is EMFileMessageBody) {
                                }
                            }
                            EMMessage.Type.LOCATION -> {
                                val body = it.body
                                if (body is EMLocationMessageBody) {
                                }
                            }
                            EMMessage.Type.VOICE -> {
                                val body = it.body
                                if (body is EMVoiceMessageBody) {
                                    info.voicePath = body.localUrl
                                    info.remoteVoicePath = body.remoteUrl
                                    info.voiceSeconds = body.length
                                }
                            }
                            EMMessage.Type.VIDEO -> {
                                val body = it.body
                                if (body is EMVideoMessageBody) {
                                    info.vodPath = body.localUrl
                                    info.vodThumbPath = body.thumbnailUrl
                                    info.vodSeconds = body.duration
                                }
                            }
                            EMMessage.Type.IMAGE -> {
                                val body = it.body
                                if (body is EMImageMessageBody) {
                                    info.imagePath = body.remoteUrl
                                }
                            }
                            else -> {
                                val body = it.body
                                if (body is EMTextMessageBody) {
                                    info.lastMessage = body.message
                                }
                            }
                        }
                        messageListTemp.add(info)
                    }
                }
                Collections.sort(messageListTemp, ChatComparator())
                if (messageListTemp.isNotEmpty()) {
                    // isReceiver true marks the batch as live incoming messages for
                    // UserInfoSubscriber, and isFirst is false.
                    requestMessageUserinfo(messageListTemp, false,true)
                }
            }
        }
    }

    /**
     * With no messages, refresh is turned off. If nothing is displayed yet, one placeholder
     * MessageBean with fromId "-1" is added so the adapter has a row to render; the content view
     * is shown either way.
     */
    private fun requestMessageUserinfo(messageListTemp: List<MessageBean>, isFirst: Boolean, isReceiver: Boolean = false) {
        if (messageListTemp.isEmpty()) {
            srl.setEnableRefresh(false)
            if (mList.isEmpty()) {
                val data = MessageBean()
                data.fromId = "-1"
                mList.add(data)
                mAdapter.notifyDataSetChanged()
            }
            showContentView()
        } else {
            // Sender ids are joined with commas in message order, without removing duplicates:
            // senders 7, 7 and 9 give "7,7,9". The response goes to UserInfoSubscriber together
            // with the batch and both flags.
            var ids = ""
            messageListTemp.forEach {
                if (ids.isEmpty()) {
                    ids = it.userIdTemp
                } else {
                    ids += "," + it.userIdTemp
                }
            }
            mContext.addSub().add(HttpClient.create(this).getMessageUserInfo(ids).observeOn(AndroidSchedulers.mainThread()).subscribe(UserInfoSubscriber(this, messageListTemp, isReceiver, isFirst, mContext, this)))
        }
    }

    /**
     * Sends a text message. The content is encoded by StringUtil.encode both in the SDK message
     * and in the row.
     */
    private fun requestSendSixin(content: String) {
        showContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(content), conversationId)
        message.chatType = messageChatType
        // Taken before the add, so it is the index of the new row in mList (older pages may be
        // added before it later, so the send callback looks its row up again).
        val position = mList.size
        val data = MessageBean()
        // The status callback is attached before sendMessage, so progress, success and failure
        // reach the row object data.
        message.setMessageStatusCallback(SixinStatusCallback(this, data))
        data.emMessage = message
        data.fromId = mContext.userID.toString()
        data.fromHeadIcon = getUrl(sharedPreferences(this))
        data.lastMessage = StringUtil.encode(content)
        data.lastTime = message.msgTime
        mList.add(data)
        // An empty list gets a full refresh, otherwise only the new row is announced; then the
        // list scrolls to its end.
        if (position == 0) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemInserted(position)
        }
        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)
        // sendMessage is the last step, after the row is already in place.
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Created in initView and unregistered in onDestroy.
     */
    private lateinit var audioModeManager: AudioModeManager

    /**
     * Same flow as a text send, using the recording's path and its length in seconds.
     */
    fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        showContentView()
        val message = EMMessage.createVoiceSendMessage(voicePath, voiceSeconds, conversationId)
        message.chatType = messageChatType
        val position = mList.size
        val data = MessageBean()
        message.setMessageStatusCallback(VoiceStatusCallback(this, data))
        data.emMessage = message
        data.fromId = mContext.userID.toString()
        data.fromHeadIcon = getUrl(sharedPreferences(this))
        data.voicePath = voicePath
        data.voiceSeconds = voiceSeconds
        data.lastTime = message.msgTime
        mList.add(data)
        if (position == 0) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemInserted(position)
        }
        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * isYuantu is passed as the SDK's flag for sending the original image, and it is off by
     * default.
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = false) {
        showContentView()
        val message = EMMessage.createImageSendMessage(imgPath, isYuantu, conversationId)
        message.chatType = messageChatType
        val position = mList.size
        val data = MessageBean()
        message.setMessageStatusCallback(ImgStatusCallback(this, data))
        data.emMessage = message
        data.fromId = mContext.userID.toString()
        data.fromHeadIcon = getUrl(sharedPreferences(this))
        data.imagePath = imgPath
        data.lastTime = message.msgTime
        mList.add(data)
        if (position == 0) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemInserted(position)
        }
        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    private fun requestSendVideo(videoPath: String, imgPath: String, videoLength: Int) {
        showContentView()
        // videoLength is in milliseconds and divided by 1000 for both the SDK message and the row,
        // so 9800 gives 9.
        val message = EMMessage.createVideoSendMessage(videoPath, imgPath, videoLength / 1000, conversationId)
        message.chatType = messageChatType
        val position = mList.size
        val data = MessageBean()
        message.setMessageStatusCallback(VideoStatusCallback(this, data))
        data.emMessage = message
        data.fromId = mContext.userID.toString()
        data.fromHeadIcon = getUrl(sharedPreferences(this))
        data.vodPath = videoPath
        data.vodThumbPath = imgPath
        data.vodSeconds = videoLength / 1000
        data.lastTime = message.msgTime
        mList.add(data)
        if (position == 0) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemInserted(position)
        }
        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Opens the image picker in multi-select mode for up to 9 images, without crop or camera.
     * Request code 100 is matched in onActivityResult, and overridePendingTransition(0, 0) removes
     * the transition animation.
     */
    @SuppressLint("InflateParams")
    fun photoClick() {
        //不允剪辑
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = false
        imagePicker.selectLimit = 9
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 for request 100 is handled. Each selected image becomes its own
        // message, in the order returned.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                images.forEach {
                    requestSendImg(it.path)
                }
            }
        }
    }

    /**
     * Uploads the file at imageUrl through the oss helper under "imagePlayShadow", reporting
     * progress through UploadProgressCallback.
     */
    private fun uploadUrl(imageUrl: String) {
        val oss = oss(app(this))
        oss.upload(imageUrl, "imagePlayShadow",
                UploadProgressCallback(this))
    }

    companion object {

        /**
         * Backing store for the current conversation id, shared by the conversationId property and
         * getConversationId.
         */
        internal var conversationId_obj: String = ""

        /**
         * The conversation now open, set before ChatActivity starts (NewInstancePermission) and read
         * by IMListener to skip notifications for it.
         */
        var conversationId: String
            @JvmName("currentConversationId") get() = conversationId_obj
            @JvmName("currentConversationId") set(value) { conversationId_obj = value }

        /**
         * 获取当前的会话id
         */
        fun getConversationId(): String {
            return conversationId_obj
        }

        /**
         * Does nothing for a logged-out user. Otherwise the arguments go to NewInstancePermission
         * together with a request for WRITE_EXTERNAL_STORAGE; chatType defaults to "c_".
         */
        fun newInstance(mContext: BaseActivity, title: String, conversationId: String, chatType: String = "c_") {
            if (mContext.isLogin()) {
                StringUtil.requestPermissions(mContext, NewInstancePermission(
                        conversationId, mContext, title, chatType), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }
}
