/*
 * Shows a category list next to a pager that holds a single MxjpFragment, and passes the chosen
 * category id to that fragment. onCreate calls initView, which sets the title, builds the category
 * adapter and the pager, and then calls initData to show loading and request the categories from
 * kindList(6). On a response the category list is replaced, the first entry is marked selected,
 * and its id is sent to the fragment. Tapping a different entry moves the selection flag and sends
 * the new id. mFragment must exist before any response or click arrives, so the pager is built
 * before the request is made, and retry repeats the same request.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_mxjp.*
import kotlinx.android.synthetic.main.item_mxjp_fenlei.view.*

import rx.android.schedulers.AndroidSchedulers

/**
 * 明星精品
 */
class MxjpActivity : AppBaseActivity() {
    private lateinit var mAdapterKind: BaseRecyclerAdapter<BaseDataBean>
    private val mListKind = java.util.ArrayList<BaseDataBean>()

    private var isLastPage: Boolean = false
    private var pageNum: Int = 1

    private lateinit var mFragment: MxjpFragment
    private val mList = java.util.ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mxjp
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "明星精品"

        //分类
        mAdapterKind = initRecyclerKindAdapter(mContext, recycler_view_kind, mListKind)
        // The adapter's itemHash is set to its own hash code as a string.
        mAdapterKind.itemHash = mAdapterKind.hashCode().toString()

        // This has to come before initData: next() and the click handler call
        // mFragment.setCategoryId, and the lateinit field would throw if the fragment were not
        // created yet.
        initViewpager()

        initData()
    }

    private fun initViewpager() {
        mFragment = MxjpFragment.newInstance()

        mList.add(mFragment)

        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList
        )
        viewpager.adapter = mAdapter
    }

    /**
     * After the base retry handling, the category list is reloaded as a first request.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun initData() {
        showLoading()

        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A first request resets pageNum to 1.
        if (isFirst) {
            pageNum = 1
        }

        // The subscription is kept in the collection that addSub() returns on the context.
        mContext.addSub().add(
            HttpClient.create(this)
                .kindList(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<KindInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                        showContentView()

                        // If data is null the old list and adapter are left as they are, although
                        // the content view has already been shown.
                        val list = t.data as List<BaseDataBean>?
                        list?.let {
                            // The old entries are replaced, not appended to, so a retry does not
                            // produce duplicates.
                            mListKind.clear()
                            mListKind.addAll(list)

                            if (mListKind.isEmpty()) {
                                // With no categories the no-data view is shown, and the fragment
                                // is never given an id.
                                setNoDataView()
                            } else {
                                // The first category is selected by default. For example, a
                                // response [A, B, C] marks A and sends A's id to the fragment.
                                val item = mListKind[0]
                                if (item is KindInfoBean) {
                                    item.isSelect = true
                                    mFragment.setCategoryId(item.id)
                                }
                            }
                            // The refresh comes after the flag is set, so the first row is drawn
                            // as selected.
                            mAdapterKind.notifyDataSetChanged()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    //分类
    private fun initRecyclerKindAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: java.util.ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.isNestedScrollingEnabled = false

        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(
            R.layout.item_mxjp_fenlei,
            list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // This reads from the same list instance as mListKind, so the rows reflect
                    // every replacement made in next().
                    val item = list[position]
                    if (item is KindInfoBean) {
                        holder.itemView.run {
                            // The text view's selected state follows the bean's isSelect flag.
                            kind_text_mx.isSelected = item.isSelect
                            kind_text_mx.text = item.name
                        }
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val item = list[position]
                // Tapping the entry that is already selected does nothing, so the fragment is not
                // sent the same id again.
                if (item is KindInfoBean && !item.isSelect) {
                    // Every flag is cleared before one is set, so exactly one entry stays
                    // selected. For example, tapping index 2 while 0 is selected clears 0, sets 2
                    // and sends item 2's id.
                    for (i in list) {
                        if (i is KindInfoBean) {
                            i.isSelect = false
                        }
                    }
                    item.isSelect = true

                    mFragment.setCategoryId(item.id)

                    // Here mAdapter is the local adapter of this method, not the activity's field
                    // of the same name, and the full refresh redraws both the old and the new row.
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // Change animations take no time, so rows switch their selected state without a fade.
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    companion object {
        /**
         * This launches the screen with no extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, MxjpActivity::class.java))
        }
    }
}
