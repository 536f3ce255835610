/*
 * Shows the settings screen for one chat conversation, whose id comes in through the intent and is
 * also parsed as an integer user id for server calls. It reads the conversation from the Hyphenate
 * chat client to toggle a pinned flag kept in its extField, and it offers report, block and delete
 * actions. It also loads the other person's profile header from the server. Pin changes and
 * deletion are posted as a MessageEvent on the default EventBus so other screens can react.
 * onCreate must set conversationId before initView runs, because every handler reads it.
 */
package cn.beldarix.playshadow.module.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.bean.MessageEvent
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.video.JubaoActivity
import com.hyphenate.chat.EMClient
import kotlinx.android.synthetic.main.activity_chat_setting.*
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class ChatSettingActivity : AppBaseActivity() {
    /**
     * Reset to 1 on a first request and raised by one on each profile response with non-null data;
     * nothing in this class reads it otherwise.
     */
    var pageNum = 1
    private var isLastPage: Boolean = false
    override fun getEmptyLayout(): View {
        return root_layout
    }


    /**
     * Used as the chat conversation key and, through toInt(), as the numeric id for the report,
     * block and profile requests.
     */
    var conversationId: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_chat_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is put under this key by newInstance in the companion object.
        conversationId = intent.getStringExtra("conversationId")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "聊天设置"
        // getConversation can return null when no local conversation exists; the pin button then
        // gets no listener and keeps its layout text.
        var conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            // extField "isTop" marks a pinned conversation
            if (conversation.extField == "isTop") {
                zhiding_tip_text.text = "取消"
                zhiding_tip_text.isSelected = true
            } else {
                zhiding_tip_text.text = "置顶"
                zhiding_tip_text.isSelected = false
            }
            // isSelected mirrors the pinned state: unpinning asks for confirmation first, while
            // pinning takes effect at once.
            zhiding_tip_text.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (zhiding_tip_text.isSelected) {
                        var appTipDialogFragment = AppTipDialogFragment.newInstance("确定取消置顶吗")
                        appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                conversation.let {
                                    // An empty extField is what the check above reads as unpinned.
                                    it.extField = ""
                                    zhiding_tip_text.text = "置顶"
                                    zhiding_tip_text.isSelected = false
                                    // A plain MessageEvent with isDelete left at its default marks
                                    // a pin change rather than a deletion.
                                    EventBus.getDefault().post(MessageEvent())
                                }
                            }
                        }
                        appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                    } else {
                        zhiding_tip_text.text = "取消"
                        zhiding_tip_text.isSelected = true
                        conversation.let {
                            it.extField = "isTop"
                            this@ChatSettingActivity.showToastCenterText("置顶成功")
                            EventBus.getDefault().post(MessageEvent())
                        }
                    }
                }
            })
        }

        jubao.setOnClickListener {
            // Repeated taps in quick succession are dropped by this guard.
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            JubaoActivity.newInstance(mContext, conversationId.toInt(), 0)
        }
        lahei.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            var appTipDialogFragment = AppTipDialogFragment.newInstance("确定拉黑对方吗")
            appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Blocking is sent only after the user confirms the dialog.
                    requestLahei()

                }
            }
            appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        delete_conversation.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            var appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗")
            appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Passing true also removes the stored messages, matching the dialog's promise
                    // to delete the chat records.
                    EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
                    var messageEvent = MessageEvent()
                    // isDelete tells listeners the conversation is gone, and the screen closes
                    // because its settings no longer apply.
                    messageEvent.isDelete = true
                    EventBus.getDefault().post(messageEvent)
                    finish()

                }
            }
            appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        initData()
    }

    fun requestLahei() {
        // Results are observed on the main thread so the toast can be shown; only the success path
        // is handled here, and failures go to HttpObserver's own handling.
        mContext.addSub().add(HttpClient.create(this).laheiPerson(conversationId.toInt())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        mContext.showToastCenterText("拉黑成功")

                    }

                }))
    }

    private fun initData() {
        // The loading state stays until showContentView runs in the profile response; retry
        // repeats the same first request.
        showLoading()
        requestDongtai(true)

    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Fetches the profile of the user whose id is conversationId and fills the header.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create(this).getPersonInfo(conversationId.toInt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)

                    }

                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        var data = t.data
                        // With null data the content view is still shown, but the header stays
                        // unfilled and has no click handler.
                        data?.let { bean ->
                            pageNum += 1
                            header_icon_person.setCircleImageUrl(bean.headUrl)
                            name_person.text = bean.nickname

                            // The listener captures this response's bean, so a tap opens the
                            // profile of the id that was just loaded.
                            person_info_layout.setOnClickListener {
                                if (FastClickUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                UserInfoActivity.newInstance(mContext, bean.id)

                            }

                        }

                    }

                }))
    }


    companion object {
        /**
         * Starts the screen with the id under the "conversationId" extra that onCreate reads.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(Intent(mContext, ChatSettingActivity::class.java).putExtra("conversationId", conversationId
            ))
        }
    }
}
