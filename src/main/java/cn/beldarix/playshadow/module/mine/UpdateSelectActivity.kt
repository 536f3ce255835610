/*
 * Shows a 3-column grid of ten selectable cells, restores up to three saved picks from shared
 * preferences, and on tapping complete writes the first three picks back as 1-based cell numbers.
 * onCreate runs initView, which fills mList, builds the adapter and then loads the saved picks.
 * mListSelect is shared state: the saved values fill it, cell taps toggle entries in it, binding
 * reads it to draw each tick, and saving reads its order. Cells carry no content of their own, so
 * only their grid positions are stored.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.pianhao1
import cn.beldarix.baseframe.util.pianhao2
import cn.beldarix.baseframe.util.pianhao3
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.headerrecycler.GridItemDecoration
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_select_update.*
import kotlinx.android.synthetic.main.item_select.view.*

/**
 * @description 选择偏好
 *
 */
class UpdateSelectActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, UpdateSelectActivity::class.java))
        }
    }

    // Copies of the values last written by updatePersonPianhao, where 0 means that slot has no
    // pick.
    private var pianhao1 = 0
    private var pianhao2 = 0
    private var pianhao3 = 0
    private var mList: ArrayList<BaseDataBean> = ArrayList()
    // Holds references taken from mList, in the order they were picked; this order decides which
    // pick fills which saved slot.
    private var mListSelect: ArrayList<BaseDataBean> = ArrayList()
    /** adapter */
    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null

//==============================================================================================================

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_update
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "偏好设置"
        // Ten placeholder beans, so the saved numbers range over 1..10.
        for (i in 0..9){
            mList.add(BaseDataBean())
        }
        // The adapter must exist before initData runs, because requestGetPersonPianhao refreshes
        // the grid through mAdapter.
        mAdapter = initSelectRecyclerAdapter(recycler_view, mList)

        initData()

        complete.setOnClickListener {
            updatePersonPianhao()
        }
    }

    private fun initData() {
        // The load ends with showContentView inside requestGetPersonPianhao.
        showLoading()
        requestGetPersonPianhao()
    }

    override fun retry() {
        super.retry()
        requestGetPersonPianhao()
    }

    private fun initSelectRecyclerAdapter(recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>):
            BaseRecyclerAdapter<BaseDataBean> {
        var mAdapter: BaseRecyclerAdapter<BaseDataBean> = object :
                BaseRecyclerAdapter<BaseDataBean>(R.layout.item_select, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.img_select_tip.visibility=View.VISIBLE
                    // The tick is rebuilt from mListSelect on every bind, so a recycled cell never
                    // keeps a stale tick.
                    holder.itemView.img_select_tip.isSelected = mListSelect.contains(bean)
                }

            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    // The view state is flipped first and then copied into mListSelect, which
                    // binding and saving use as the source of truth.
                    holder.itemView.img_select_tip.isSelected=!holder.itemView.img_select_tip.isSelected
                    if (holder.itemView.img_select_tip.isSelected) mListSelect.add(bean) else mListSelect.remove(bean)
                }
            }
        })
        // With three columns, ten cells form rows of 3, 3, 3 and 1.
        val linearLayoutManager = GridLayoutManager(mContext, 3)
        linearLayoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView.addItemDecoration(GridItemDecoration.Builder(mContext)
                .setColorResource(R.color.gray_ee)
                .setShowLastLine(true)
                .setHorizontalSpan(R.dimen.dp_05)
                .setVerticalSpan(R.dimen.dp_05)
                .build())
        // A change duration of zero drops the cross-fade when notifyDataSetChanged redraws the
        // ticks.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.adapter = mAdapter
        return mAdapter

    }

    /**
     * request
     */
    private fun requestKindList() {
        showContentView()
    }

    /**
     * 获取用户偏好
     */
    private fun requestGetPersonPianhao() {
        val sp = sharedPreferences(mContext)
        // Only values in 1..mList.size restore a pick, and 0 leaves a slot empty; stored values 3,
        // 0, 7 select mList[2] and mList[6].
        for (p in listOf(sp.pianhao1, sp.pianhao2, sp.pianhao3)) if (p in 1..mList.size) mListSelect.add(mList[p - 1])
        mAdapter?.notifyDataSetChanged()
        showContentView()
    }

    /** Keeps the first three picked cells (1-based) where register and third-party login read pre_1..3. */
    private fun updatePersonPianhao() {
        // Numbers follow tap order rather than grid order: tapping cell 5 and then cell 2 gives
        // [5, 2], so pianhao1 = 5, pianhao2 = 2 and pianhao3 = 0, and any picks after the third
        // are dropped.
        val picked = mListSelect.map { mList.indexOf(it) + 1 }
        pianhao1 = picked.getOrElse(0) { 0 }
        pianhao2 = picked.getOrElse(1) { 0 }
        pianhao3 = picked.getOrElse(2) { 0 }
        sharedPreferences(mContext).pianhao1 = pianhao1
        sharedPreferences(mContext).pianhao2 = pianhao2
        sharedPreferences(mContext).pianhao3 = pianhao3
        finish()
    }


}
