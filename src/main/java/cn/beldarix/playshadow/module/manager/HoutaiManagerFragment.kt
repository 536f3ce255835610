/*
 * A management screen shown as a vertical list of three entries (goods, orders and videos), each
 * pairing an icon and label with an activity class. The entries are built into mList in initView,
 * and only then is the adapter created over that same list, so each row binds by index into it.
 * Tapping a row starts the row's activity, but only when the tap is not too fast, the user is
 * logged in and the class is set. The "type" argument is read in onCreate, and a visibility flag
 * is cleared the first time the fragment is shown.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.bean.MineBottomBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R

/**
 * 说明：后台管理fragment
 */

class HoutaiManagerFragment : BaseFragment() {
    /**
     * Stays null until initView builds the adapter.
     */
    private var mAdapter: BaseRecyclerAdapter<MineBottomBean>? = null
    /**
     * Read from the "type" argument in onCreate. newInstance always stores 0, and getInt also
     * gives 0 when the key is absent, so both paths leave 0 here.
     */
    private var type = 0
    /**
     * Cleared on the first visible hint that arrives after the view is built. A hint that comes
     * before that leaves it true.
     */
    private var isFirstVisible = true

    /**
     * The adapter keeps this list and binds each row with list[position]. Because entries are
     * appended, every call to initBottomData adds three more rows.
     */
    private val mList = ArrayList<MineBottomBean>()

    override fun getEmptyLayout(): View {
        // The cast is not a safe cast, so a null mView or a missing root_layout throws instead of
        // returning null.
        return mView?.findViewById<View>(R.id.root_layout) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var bundle = arguments
        if (bundle != null) {
            // Absent key yields 0, the same as the default above.
            type = bundle!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_houtai_manager
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints can arrive before the view exists, so the flag changes only once the view has been
        // built.
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base return value is dropped, and mView is returned after initRootLayout and
        // initData run.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()

        return mView
    }

    override fun initView(mView: View) {
        // Must run before the adapter is built, so the adapter sees all three entries on its first
        // layout.
        initBottomData()
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initMineRecyclerAdapter(recyclerView, mList)
    }

    //初始化下方数据
    private fun initBottomData() {
        // Each bean holds a drawable, the label shown in the row and the activity class that a
        // click starts.
        var bean: MineBottomBean = MineBottomBean(R.drawable.houtai_sahngpguanli, "商品管理", GoodManagerActivity::class.java)
        mList.add(bean)
        bean = MineBottomBean(R.drawable.houtai_dingdanguanli, "订单管理", DingdanManagerActivity::class.java)
        mList.add(bean)

        bean = MineBottomBean(R.drawable.houtai_shipguanli, "视频管理", VodManagerActivity::class.java)
        mList.add(bean)
    }

    private fun initData() {

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        if (isInitRoot()) {
        }
    }

    //初始化我的页面
    private fun initMineRecyclerAdapter(recyclerView: HeaderRecyclerView, list: ArrayList<MineBottomBean>): BaseRecyclerAdapter<MineBottomBean> {

        val mAdapter = object : BaseRecyclerAdapter<MineBottomBean>(R.layout.item_mine_bottom, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_mine_bottom).setText(info.name)
                    // Left drawable is the entry's icon, right is the fixed xiayibu arrow. The top
                    // and bottom slots are cleared with null.
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_mine_bottom)
                            .setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(info.imgResource), null, resources.getDrawable(R.drawable.xiayibu), null)
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // All three checks must pass before anything opens. A fast repeat tap, a
                // logged-out user or a null className each do nothing.
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    if (mContext.isLogin()) {
                        if (info.className != null) {
                            mContext.startActivity(Intent(mContext, info.className))
                        }
                    }
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops rows from cross-fading when notified of changes.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter;
    }

    companion object {
        /**
         * Always sets type to 0.
         */
        fun newInstance(): HoutaiManagerFragment {
            var fragment = HoutaiManagerFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }

}
