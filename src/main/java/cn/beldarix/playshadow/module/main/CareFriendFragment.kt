/*
 * Shows the message screen: an optional top row of entries plus a list of chat conversations.
 * requestConversation reads the local conversations from EMClient and builds one MessageBean per
 * non-empty conversation. It then makes a single getMessageUserInfo request to fill in names and
 * avatars, and showList sorts the result and puts it into the adapter. Refreshes are triggered by
 * onResume, pull-to-refresh, retry and MessageEvent, each only once the root view exists. Each
 * refresh rebuilds the whole list from scratch.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.bean.MessageEvent
import cn.beldarix.playshadow.module.chat.ChatActivity
import cn.beldarix.playshadow.module.chat.MessageListComparator
import cn.beldarix.playshadow.module.mine.NotifyTypeActivity

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

import kotlinx.android.synthetic.main.fragment_care_friend.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 消息：顶部入口（粉丝、赞、@我的、评论走宿主 AppBaseActivity 的 onClick，通知、消息）加会话列表。
 * 会话来自环信，对方昵称头像由 getMessageUserInfo 补齐；置顶的在前，其余按最后消息时间倒序。
 */
class CareFriendFragment : BaseFragment() {

    companion object {
        /**
         * The flag is stored in arguments, so it survives fragment recreation. Calling with no
         * value hides top_layout.
         */
        fun newInstance(isShowTop: Boolean = false) =
            CareFriendFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isShowTop", isShowTop)
                }
            }
    }

    /**
     * Read from arguments in onCreate, which runs before initView applies it to top_layout.
     */
    private var isShowTop = false
    /**
     * The adapter's backing list. Rows that are not a MessageBean are left unbound.
     */
    private val mList = ArrayList<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    override fun getLayoutId() = R.layout.fragment_care_friend

    override fun getEmptyLayout(): View = mView.srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isShowTop = it.getBoolean("isShowTop")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        // The loading state stays until showList calls showContentView.
        showLoading()
        return mView
    }

    override fun initView(mView: View) {
        mView.top_layout.visibility = if (isShowTop) View.VISIBLE else View.GONE
        mView.notify_layout.setOnClickListener {
            // A tap does nothing if it is a fast repeat or the user is not logged in.
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                NotifyTypeActivity.newInstance(mContext, "通知")
            }
        }
        mAdapter = initRecyclerAdapter(mView.recycler_view, mList)
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, true, false)
        // Pull-to-refresh reruns the full request. The spinner is stopped in showList, or in error
        // with a failed flag.
        mView.srl.setOnRefreshListener {
            requestConversation()
        }
    }

    override fun onResume() {
        super.onResume()
        // This refreshes on every resume once the root is set up, so unread counts and last
        // messages are re-read after returning to this screen.
        if (isInitRoot()) {
            requestConversation()
        }
    }

    override fun retry() {
        super.retry()
        requestConversation()
    }

    /**
     * 收发消息、置顶、删除会话后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: MessageEvent) {
        if (isInitRoot()) {
            requestConversation()
        }
    }

    private fun requestConversation() {
        val listTemp = ArrayList<MessageBean>()
        // When isLoginOnly() is false, listTemp stays empty, so the list is cleared and the
        // no-data view is shown.
        if (mContext.isLoginOnly()) {
            val chatManager = EMClient.getInstance().chatManager()
            chatManager.loadAllConversations()
            for ((id, conversation) in chatManager.allConversations) {
                val messages = conversation.allMessages
                // Conversations with no messages are skipped. Each row shows the last element of
                // allMessages.
                if (messages.isEmpty()) continue
                val last = messages[messages.size - 1]
                val bean = MessageBean()
                bean.conversationId = id
                // userId and nickName start as the conversation id. They keep that value unless
                // the user-info response matches this id.
                bean.userId = id
                bean.nickName = id
                bean.lastMessage = getLastMessageText(last)
                bean.lastTime = last.msgTime
                bean.unReadNum = conversation.unreadMsgCount
                // Only an extField of exactly "isTop" counts as pinned; any other value is
                // unpinned.
                bean.isTop = conversation.extField == "isTop"
                listTemp.add(bean)
            }
        }
        // With no conversations, no request is made and the empty list is shown straight away.
        if (listTemp.isEmpty()) {
            showList(listTemp)
            return
        }
        // One request covers all conversations. For example, ids "12" and "34" are sent as
        // "12,34". observeOn puts next and error on the main thread, where the views are touched.
        mContext.addSub().add(HttpClient.create(this).getMessageUserInfo(listTemp.joinToString(",") { it.conversationId })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<PersonInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<MutableList<PersonInfoBean>>) {
                        // Each person is matched by its id's string form. People with no matching
                        // conversation are ignored. Null data still shows the list, with ids as
                        // names.
                        t.data?.forEach { person ->
                            listTemp.find { it.conversationId == person.id.toString() }?.let {
                                it.nickName = person.nickname
                                it.headIcon = person.headUrl
                            }
                        }
                        showList(listTemp)
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // On failure the displayed list is left as it was; only the refresh is
                        // finished as failed.
                        mView.srl.finishRefresh(false)
                    }
                }))
    }

    private fun showList(listTemp: ArrayList<MessageBean>) {
        showContentView()
        mView.srl.finishRefresh()
        // The comparator sorts first. The two filters then move pinned rows to the front and keep
        // the order within each group. For example, sorted [A, B(pinned), C] becomes [B, A, C].
        listTemp.sortWith(MessageListComparator())
        mList.clear()
        mList.addAll(listTemp.filter { it.isTop })
        mList.addAll(listTemp.filter { !it.isTop })
        mAdapter.notifyDataSetChanged()
        // The check runs after the reload, so an empty result shows the no-data view.
        if (mList.isEmpty()) {
            setNoDataView()
        }
    }

    private fun getLastMessageText(message: EMMessage): String {
        return when (message.type) {
            // Text goes out through StringUtil.encode, so it shows decoded, as in the chat screen.
            EMMessage.Type.TXT -> StringUtil.decode((message.body as EMTextMessageBody).message)
            EMMessage.Type.IMAGE -> "[图片]"
            EMMessage.Type.VOICE -> "[语音]"
            EMMessage.Type.VIDEO -> "[视频]"
            else -> ""
        }
    }

    private fun initRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_message, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                if (holder !is MainViewHolder || info !is MessageBean) return
                holder.itemView.run {
                    findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(info.headIcon)
                    findViewById<TypeFaceTextView>(R.id.name_message).text = info.nickName
                    findViewById<TypeFaceTextView>(R.id.time_message).text = info.lastTime.toSumTime2()
                    findViewById<TypeFaceTextView>(R.id.content_message).text = info.lastMessage
                    val redText = findViewById<TypeFaceTextView>(R.id.circle_red_message)
                    // The badge is visible only when the count is above zero, although its text is
                    // set either way.
                    redText.visibility = if (info.unReadNum > 0) View.VISIBLE else View.GONE
                    redText.text = info.unReadNum.toString()
                    findViewById<LinearLayout>(R.id.message_root_layout).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            // nickName may still be the conversation id if no profile matched.
                            ChatActivity.newInstance(mContext, info.nickName, info.conversationId)
                        }
                    }
                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
