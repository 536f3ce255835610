/*
 * Builds a ranking block that inflates its own layout, shows a title and fills one RecyclerView
 * with either a three-column grid of video cards or a vertical list of rule texts. setAdapter must
 * run before the grid binds, because it computes the card width that the binder reads and it
 * stores the adapter's hash as that adapter's itemHash. The layout registers on the event bus when
 * it is constructed. getEvent accepts only messages whose eventType equals that hash, then patches
 * the matching VideoInfoBean in the shared list and redraws its row. Callers undo the registration
 * with unRegister.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.RankBangInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankLayout constructor(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {
    /**
     * Holds what inflate returns. With this as root and attached, that is the RankLayout itself,
     * so every findViewById searches this view's own children.
     */
    private lateinit var view: View
    /**
     * Backing list for the grid adapter. The adapter and the event handler share this instance, so
     * it is cleared and refilled rather than replaced.
     */
    private val mList = ArrayList<BaseDataBean>()
    /**
     * Backing list for the rule adapter, refilled the same way by setAdapterRule.
     */
    private val mListRule = ArrayList<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterRule: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Content width in pixels for the grid cards, set by setAdapter and read each time a card
     * binds. It stays 0 until setAdapter runs.
     */
    private var mWidth: Int = 0

    init {
        init(mContext)

    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_rank_layout, this)
        // Because the inflated root is this layout, these params size the RankLayout itself: full
        // parent width, and a height that follows its children.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Registers for getEvent as soon as the view is built. It stays registered until
        // unRegister is called.
        EventBusUtil.register(this)
    }

    fun setTitleText(text: String) {
        view.findViewById<TypeFaceTextView>(R.id.title_text_rank).text = text
    }

    /**
     * Becomes true only inside setAdapter, so getEvent never reads the lateinit mAdapter before it
     * is assigned.
     */
    private var isSetAdapter = false
    fun setAdapter(baseActivity: BaseActivity, list: ArrayList<VideoInfoBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Screen width minus two 30dp and two 16dp margins. For example, a 1080 px screen where
        // dp2px gives 90 for 30f and 48 for 16f yields 1080 - 180 - 96 = 804.
        mWidth = App.getDisplayW() - StringUtil.dp2px(30f).times(2) - StringUtil.dp2px(16f).times(2)
        LogUtil.show("===mWidth=======${mWidth}===========", "width")
        mList.clear()
        mList.addAll(list)
        val mView = view.findViewById<RecyclerView>(R.id.recycler_view_rank)
        mAdapter = initRecyclerAdapter(baseActivity, mView, mList)
        // The adapter's hash string becomes its itemHash. The card click handlers pass it on, and
        // getEvent compares it with each message's eventType.
        mAdapter.itemHash = mAdapter.hashCode().toString()
        isSetAdapter = true
        return mAdapter
    }

    /**
     * Puts the rule list into the same RecyclerView the grid uses, so whichever of setAdapter or
     * setAdapterRule runs last decides what is shown.
     */
    fun setAdapterRule(baseActivity: BaseActivity, list: ArrayList<RankBangInfoBean.GameRuleListBean.GameRuleInfoListBean>): BaseRecyclerAdapter<BaseDataBean> {
        mListRule.clear()
        mListRule.addAll(list)
        val mView = view.findViewById<RecyclerView>(R.id.recycler_view_rank)
        mAdapterRule = initRecyclerRuleAdapter(baseActivity, mView, mListRule)
        return mAdapterRule
    }

    /**
     * Runs on the main thread because it changes list items and notifies the adapter. Messages are
     * ignored until setAdapter has run, and also unless their eventType equals the grid adapter's
     * hash string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        if (isSetAdapter) {
            when (eventMessage.eventType) {
                mAdapter.hashCode().toString() -> {
                    updateEventInfo(mAdapter, mList, eventMessage)
                }
            } //when
        }

    }

    /**
     * Applies an OperateEvent to the item at event.position. Positions outside 0 to size - 1 and
     * items that are not VideoInfoBean are dropped. operateType 1 updates praise state and count,
     * 2 the follow state, 3 the collect state, 4 the comment count and 5 the gift count. Any other
     * type changes nothing but still redraws the row.
     */
    private fun updateEventInfo(mAdapter: BaseRecyclerAdapter<BaseDataBean>, mList: ArrayList<BaseDataBean>, enentMessage: EventMessage<OperateEvent>) {
        val event = enentMessage.eventData
        val position = event.position
        if (position >= 0 && position <= mList.size - 1) {
            val info = mList[position]
            if (info is VideoInfoBean) {
                when (event.operateType) {
                    1 -> {
                        info.isPraise = event.isPraise
                        info.praiseNum = event.getPraiseNum()

                    }
                    2 -> {
                        info.setIsCare(event.getIsCare())
                    }
                    3 -> {
                        info.isCollect = event.getIsCollect()
                    }
                    4 -> {
                        info.commentNum = event.getCommentNum()
                    }
                    5 -> {
                        info.giveRewardNum = event.getGiftNum()
                    }
                }
                // Redraws only the affected card, not the whole grid.
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    fun unRegister() {
        EventBusUtil.unRegister(this)
    }

    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Turns off nested scrolling for the grid, so it does not run its own nested scroll inside
        // a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false)
        // Declared before assignment so the click lambdas inside the adapter can refer to it. They
        // run only on click, after this assignment and after setAdapter has set itemHash.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_dasai_top_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        holder.itemView.run {
                            // Splits mWidth into three cards separated by two 6dp gaps, and makes
                            // height 1.4 times width, truncated. With mWidth 804 and dp2px(6f) at
                            // 18, width is (804 - 36) / 3 = 256 and height is 358.
                            val width = (mWidth - StringUtil.dp2px(6f).times(2)) / 3
                            val height = (width.times(1.4)).toInt()
                            viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img_bg_rank), width, height)
                            // Uses seal when it has text. Otherwise it builds the image address
                            // from info.url plus the getOssVodThumb suffix.
                            findViewById<ImageView>(R.id.img_bg_rank).setImageURLRound(
                                    if (info.seal.isNullOrEmpty()) info.url + getOssVodThumb() else info.seal,
                                    StringUtil.dp2px(6f), false,
                                    width, height)
                            // -1 is MATCH_PARENT width. The frame is 30dp taller than the image,
                            // so 388 in the example above.
                            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.layout_rank), -1, height + StringUtil.dp2px(30f))
                            //头像
                            findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(info.userHeadUrl)
                            // The position is looked up at click time through getRealPosition
                            // rather than taken from the bind-time position argument.
                            findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener {
                                UserInfoActivity.newInstance(baseActivity, info.userId, getRealPosition(holder), mAdapter.itemHash)
                            }

                            //关注
                            findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = (info.isCare != 0)
                            // Any nonzero isCare shows the button as selected. On click, the item
                            // at the current position is stored as the button's tag, then
                            // requestGuanzhu receives the button, that position and itemHash.
                            findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener {
                                var pos = getRealPosition(holder)
                                findViewById<ImageButton>(R.id.guanzhu_img_person).tag = list[pos]
                                baseActivity.requestGuanzhu(info.userId, findViewById(R.id.guanzhu_img_person), pos, mAdapter.itemHash)
                            }

                            //点击跳转播放
                            findViewById<ImageView>(R.id.img_bg_rank).setOnClickListener {
                                // Hands the whole list, the clicked position and the adapter's
                                // entranceType, pageNum and itemHash to the player screen.
                                VodPlayActivity2.newInstance(baseActivity, list, getRealPosition(holder),
                                        mAdapter.entranceType, mAdapter.pageNum, true, mAdapter.itemHash)

                            }
                        }
                    }
                }
            }
        }

        // Three columns, matching the one-third card width computed in initView.
        val manager = GridLayoutManager(baseActivity, 3)
        manager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration makes the notifyItemChanged updates from getEvent appear at once,
        // without a change animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    private fun initRecyclerRuleAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.setNestedScrollingEnabled(false)
        // Adds 16dp top padding to the RecyclerView itself. The grid setup never resets it, so the
        // padding stays if setAdapter later reuses this view.
        recyclerView.setPadding(0,StringUtil.dp2px(16f),0,0)
        val mAdapter: BaseRecyclerAdapter<BaseDataBean> = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_rank_rule, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Only rule entries get their text set. Rows holding other item types are left
                    // unbound.
                    if (info is RankBangInfoBean.GameRuleListBean.GameRuleInfoListBean) {
                        holder.itemView.run {
                            findViewById<TypeFaceTextView>(R.id.rule_text_rank).text = info.content

                        }
                    }
                }
            }
        }

        // One rule per row in a vertical list.
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

}
