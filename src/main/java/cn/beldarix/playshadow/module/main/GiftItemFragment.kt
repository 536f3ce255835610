/*
 * Shows a four-column grid of gifts handed in through fragment arguments and keeps at most one of
 * them selected. newInstance packs the list and a flag into a Bundle, and onCreate unpacks them.
 * initView copies the list into mList and binds it to the grid adapter. A tap first notifies the
 * registered listener, then marks only that item selected and stores its position, which
 * getInfoBean reads back. clearSelect resets the selection from outside, which needs the adapter
 * built by initView.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.GiftInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import java.util.ArrayList

class GiftItemFragment : BaseFragment() {
    interface OnClickGiftListener {
        fun onClickGift(info: GiftInfoBean)
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<GiftInfoBean>
    private lateinit var listItem: ArrayList<GiftInfoBean>
    private var mListener: OnClickGiftListener? = null
    private var isCancel = true
    private var isFirstVisible = true
    companion object {
        /**
         * The list goes in as a Serializable under "list" and the flag under "isCancel", which
         * defaults to true.
         */
        fun newInstance(mList: ArrayList<GiftInfoBean>, isCancel: Boolean = true): GiftItemFragment {
            val fragment = GiftItemFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putSerializable("list", mList)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout() = mView!!.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // listItem is lateinit and is only set here when arguments exist, so a fragment not built
        // through newInstance would fail when initView reads it.
        arguments?.apply {
            isCancel = this!!.getBoolean("isCancel")
            listItem = this!!.getSerializable("list") as ArrayList<GiftInfoBean>
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_gift_item;
    }
    /**
     * A value of -1 means no gift is selected.
     */
    private var mCurrentPosition = -1;

    /**
     * The position is stored without a range check, so getInfoBean throws if it is outside mList.
     */
    fun setCurrentPostion(position: Int) {
        mCurrentPosition = position
    }

    /**
     * isFirstVisible is cleared the first time the fragment becomes visible after its view is
     * initialised.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isInitView() == true) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false

                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        // addAll copies references, so isSelect changes later made through mList act on the same
        // bean objects held in listItem.
        mList.addAll(listItem)

        var mRecyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initPickRecyclerAdapter(mRecyclerView, mList)

    }

    private val mList = ArrayList<GiftInfoBean>()

    /**
     * Returns the bean at the stored position, or null while the position is -1.
     */
    fun getInfoBean() = if (mCurrentPosition != -1) {
        mList[mCurrentPosition]
    } else {
        null
    }

    /**
     * The reset only happens when the given bean is not selected. For example, a bean with
     * isSelect true leaves this grid's selection as it is. Otherwise every flag is cleared and the
     * position returns to -1.
     */
    fun clearSelect(info: GiftInfoBean) {
        if (!info.isSelect) {
            mList.forEach {
                it.isSelect = false
            }
            mCurrentPosition = -1
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }

    /***
     * 设置礼物点击监听
     */
    fun setOnClickGiftListener(mListener: OnClickGiftListener) {
        this.mListener = mListener
    }

    private fun initPickRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<GiftInfoBean>): BaseRecyclerAdapter<GiftInfoBean> {
        val adapter: BaseRecyclerAdapter<GiftInfoBean> = object : BaseRecyclerAdapter<GiftInfoBean>(R.layout.item_gift, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    var view = holder.itemView
                    // Each item is bound from its bean: the image URL, the name, and the
                    // description in the second text view.
                    view.findViewById<ImageView>(R.id.image_gift).setImageURL(info.url)
                    (view.findViewById<TypeFaceTextView>(R.id.text_gift)).setText(info.name)
                    (view.findViewById<TypeFaceTextView>(R.id.text_jinbi_gift)).setText(info.description)
                    // The item's selected state follows the bean's isSelect flag.
                    view.findViewById<LinearLayout>(R.id.bg_layout_gift).setSelected(info.isSelect)

                }
            }
        }
        // The listener fires on every tap, including a tap on the already selected item. The
        // selection changes only when the tapped item was not selected, so a second tap never
        // deselects.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (mListener != null) {
                    mListener?.onClickGift(info)
                }
                if (!info.isSelect) {
                    list.forEach {
                        it.isSelect = false
                    }
                    info.isSelect = true
                    mCurrentPosition = position
                    adapter.notifyDataSetChanged()

                }
            }
        })
        // Four columns laid out vertically.
        val manager = GridLayoutManager(mContext, 4)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView!!.itemAnimator;
        // A change duration of zero stops the fade when items are rebound after a selection
        // change.
        itemAnimator?.setChangeDuration(0)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
