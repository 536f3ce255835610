/*
 * Lets the user pick friends from those whose authenticationType is non-zero, and hands the chosen
 * user ids back through EventBus. The request result fills mList, which is shown in a vertical
 * list. Tapping a row flips that bean's isSelect flag and adds it to or removes it from mListId,
 * which a horizontal strip of avatars mirrors. The done button's label shows how many are in
 * mListId; pressing it posts a PublishEvent of type 8 with that count and the comma-joined ids,
 * then closes the screen. Refresh and load-more both run the same request, which rebuilds the
 * whole list each time.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FriendInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import kotlinx.android.synthetic.main.activity_add_czr.*
import kotlinx.android.synthetic.main.item_header.view.*
import kotlinx.android.synthetic.main.item_heimingdan.view.*

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class AddChuangzuorenActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras; the selection comes back as a PublishEvent rather than
         * as an activity result.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                    Intent(mContext, AddChuangzuorenActivity::class.java)
            )
        }
    }

    /**
     * Chosen friends in the order they were tapped; backs the avatar strip and is what the done
     * button reports.
     */
    private val mListId = ArrayList<FriendInfoBean>()
    private lateinit var mAdapterId: BaseRecyclerAdapter<FriendInfoBean>

    /**
     * Friends from the latest response that pass the authenticationType filter; backs the vertical
     * list.
     */
    private val mList = ArrayList<FriendInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<FriendInfoBean>
    private var pageNum = 1
    private var isLastPage = false
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_czr;
    }

    override fun initView() {
        biaoti_text.text = "添加创作人"

        // The count in this label is rewritten by the row click handler on each toggle.
        fabiao_text.text = "完成(0)"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // With nothing chosen an event still goes out, carrying count 0 and an empty id
                // string.
                if (mListId.isEmpty()) {
                    var event = PublishEvent()
                    event.type = 8
                    event.czrNum = 0
                    event.czrIds = ""
                    EventBus.getDefault().post(event)
                    finish()
                } else {
                    // Joins user ids with commas in selection order, so ids 5 then 9 give "5,9"
                    // and a czrNum of 2.
                    var id: String = ""
                    mListId.forEach {
                        if (id.isEmpty()) {
                            id = "${it.userId}"
                        } else {
                            id = "$id,${it.userId}"
                        }
                    }
                    var event = PublishEvent()
                    event.type = 8
                    event.czrNum = mListId.size
                    event.czrIds = id
                    EventBus.getDefault().post(event)
                    finish()

                }
            }
        }
        // Both adapters wrap the activity's own lists, so changes to mListId and mList only need a
        // notify call to show up.
        mAdapterId = initHeaderRecyclerAdapter(mContext, recycler_view_bot, mListId)
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false, false);
        srl.setOnRefreshListener {
            requestDongtai(true)
        }
        // Load-more passes false, so pageNum is kept, but the response still replaces mList as a
        // whole.
        srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initData() {
        // The loading state lasts until next() calls showContentView().
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // A retry always starts again from the first page.
        requestDongtai(true)
    }

    /**
     * 认证好友列表
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is registered through mContext.addSub(), and results are delivered on
        // the main thread, where the lists and adapters are touched.
        mContext.addSub().add(HttpClient.create(this).friendList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<FriendInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<FriendInfoBean>>) {
                        showContentView()
                        // A null data field leaves the current list and selection untouched and
                        // shows no empty view.
                        if (t.data != null) {
                            var list = t.data as List<FriendInfoBean>
                            // The list is rebuilt from scratch and friends with authenticationType
                            // 0 are dropped; a selected friend missing from the response stays in
                            // mListId, and its avatar stays in the strip.
                            mList.clear()
                            list.forEach {
                                if (it.authenticationType != 0) {
                                    // A friend already chosen keeps its tick and its place in the
                                    // selection, which now holds the new bean.
                                    val index = mListId.indexOfFirst { s -> s.userId == it.userId }
                                    if (index >= 0) {
                                        it.isSelect = true
                                        mListId[index] = it
                                    }
                                    mList.add(it)
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                            mAdapterId.notifyDataSetChanged()
                            // The empty hint appears only when no friend passes the filter.
                            if (mList.isEmpty()) {
                                setNoDataView("暂无认证好友")
                            }
                        }
                    }
                }))
    }

    private fun initMainRecyclerAdapter(
            baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<FriendInfoBean>
    ): BaseRecyclerAdapter<FriendInfoBean> {

        val mAdapter = object : BaseRecyclerAdapter<FriendInfoBean>(R.layout.item_heimingdan, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Draws the row from list[position]: the tick mirrors isSelect, the badge shows for a
            // non-zero authenticationType, and the name is put in selected state when vipStatus is
            // non-zero.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.run {
                        select_tip_img.visibility = View.VISIBLE
                        select_tip_img.isSelected = info.isSelect

                        if (info.authenticationType != 0) {
                            vip_tip_message.visibility = View.VISIBLE
                        } else {
                            vip_tip_message.visibility = View.GONE
                        }

                        name_message.text = info.hisName
                        name_message.isSelected = info.vipStatus != 0
                        header_icon_message.setCircleImageUrl(info.hisHeadUrl)
                        // Avatar taps open that user's profile by userId, guarded against double
                        // taps.
                        header_icon_message.setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                UserInfoActivity.newInstance(baseActivity, info.userId)
                            }
                        }
                        content_message.visibility = View.GONE
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Toggles from the tick view's current state, not from info.isSelect. The row view is
            // updated directly, so only the strip adapter is notified. For example, with two
            // friends chosen, tapping a third adds it, sets the label count to 3 and appends its
            // avatar.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                holder.itemView.run {
                    if (select_tip_img.isSelected) {
                        select_tip_img.isSelected = false
                        info.isSelect = false
                        mListId.remove(info)
                        this@AddChuangzuorenActivity.fabiao_text.text = "完成(${mListId.size})"
                        mAdapterId.notifyDataSetChanged()
                    } else {
                        select_tip_img.isSelected = true
                        info.isSelect = true
                        mListId.add(info)
                        this@AddChuangzuorenActivity.fabiao_text.text = "完成(${mListId.size})"
                        mAdapterId.notifyDataSetChanged()
                    }
                }
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes notify-driven row changes redraw without the default
        // cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    private fun initHeaderRecyclerAdapter(
            baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<FriendInfoBean>
    ): BaseRecyclerAdapter<FriendInfoBean> {

        val mAdapter = object : BaseRecyclerAdapter<FriendInfoBean>(R.layout.item_header, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.run {
                        // Only the last avatar also gets right padding. With a padding p, the
                        // first avatar's left edge, each gap between avatars and the last avatar's
                        // right edge are all p wide, not 2p between neighbours.
                        val yihui = baseActivity.resources.getDimension(R.dimen.dp_16).toInt()
                        if (position == list.size - 1) {
                            header_root_layout.setPadding(yihui, yihui, yihui, yihui)
                        } else {
                            header_root_layout.setPadding(yihui, yihui, 0, yihui)
                        }
                        header_icon_message_header.setCircleImageUrl(info.hisHeadUrl)
                    }
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(baseActivity)
        // The horizontal layout shows the selection as a single scrolling row of avatars.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
