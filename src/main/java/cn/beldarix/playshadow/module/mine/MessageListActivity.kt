/*
 * Activity that shows a pull-to-refresh list of message rows with two header actions: mark all as
 * read and clear all. onCreate calls initView, which fills mList with placeholder beans, builds
 * the adapter over that same list, wires refresh and load-more, and ends by showing the loading
 * view. onResume then runs requestGuanzhuList(true), which resets paging and switches to the
 * content view. mList is shared by the activity and the adapter, so any change to it needs a
 * notifyDataSetChanged call to show on screen.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import kotlinx.android.synthetic.main.activity_message_list.*
import kotlinx.android.synthetic.main.item_message_guji.view.*

class MessageListActivity : AppBaseActivity() {

    private var pageNum = 1
    private var isLastPage = false
    private var isYidu = false

    override fun getEmptyLayout(): View = srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int = R.layout.activity_message_list

    // Runs after onCreate and on every return to the screen, so each return reloads from page one
    // and replaces the loading view shown by initData.
    override fun onResume() {
        super.onResume()
        requestGuanzhuList(true)
    }

    override fun initView() {
        biaoti_text.text = "消息"

        // The range 0..8 is inclusive, so nine default beans are added; every row draws the same
        // content because the adapter ignores the bean's fields.
        for (i in 0..8) {
            val messageBean = BaseDataBean()
            mList.add(messageBean)
        }

        // The adapter keeps a reference to mList itself, which is why clearing mList below empties
        // the visible list.
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)

        initSrlRecycler(srl, recycler_view, false, false)

        srl.setOnRefreshListener {
            requestGuanzhuList(true)
        }
        srl.setOnLoadmoreListener {
            requestGuanzhuList(false)
        }

        // The two buttons act as a pair: choosing one selects it and deselects the other; the same
        // pairing is reversed in the clear handler.
        shezhi_yidu.setOnClickListener(View.OnClickListener {
            if (!FastClickUtil.isFastClick()) {
                shezhi_yidu.isSelected = true
                clear_message.isSelected = false
                requestSetYidu()

                isYidu = true
                mAdapter.notifyDataSetChanged()
            }
        })
        clear_message.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val dialog = AppTipDialogFragment.newInstance("确定清空所有消息吗？")
                // Only the confirm callback is overridden, so dismissing the dialog any other way
                // leaves the list and button states unchanged.
                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        shezhi_yidu.isSelected = false
                        clear_message.isSelected = true
                        requestClearMessage()
                        mList.clear()
                        mAdapter.notifyDataSetChanged()
                        setNoDataView()
                        message_temp_layout.visibility = View.GONE
                    }
                })
                dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        initData()
    }

    // Assigned in initView before any listener can fire; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var mList: ArrayList<BaseDataBean> = ArrayList()

    // Builds the row adapter, then attaches a vertical LinearLayoutManager and the adapter to the
    // given recycler view, returning the adapter.
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_message_guji, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val messageBean = list[position]
                    holder.itemView.apply {
                        // Only the first row shows the top divider, so the list gets a single line
                        // above it.
                        if (position==0){
                            view_line_top.visibility = View.VISIBLE
                        }else{
                            view_line_top.visibility = View.GONE
                        }
                        circle_img_message.setCircleImageUrl("http://app-assets.example/imageFamily/circle_head.png")

                        // The count badge is hidden on every row.
                        message_num_text.visibility = View.GONE
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

        }
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val messageBean = list[position]
            }
        }

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Setting changeDuration to 0 stops notifyDataSetChanged from cross-fading rows, for
        // example when the read-all action redraws the list.
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    // A retry reloads from the first page, the same as a pull-to-refresh.
    override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        showLoading()
    }

    private fun requestDelete(conversation_id: Int, pos: Int) {
        if (!isLogin()) {
            return
        }
    }

    fun requestClearMessage() {
    }

    private fun requestSetYidu() {
    }

    // When isFirst is true, pageNum goes back to 1; a load-more call (false) keeps the current
    // page, and isLastPage is not touched.
    private fun requestGuanzhuList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        showContentView()
    }

    companion object {
        /**
         * Starts the activity directly from the given context and returns nothing.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, MessageListActivity::class.java)
            mContext.startActivity(intent)
        }
    }

}
