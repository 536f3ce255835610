/*
 * A base RecyclerView adapter that inflates one layout resource for every row, lets a subclass
 * build the holder, and sends row clicks to a single listener. onBindViewHolder attaches a click
 * listener, adds a long-click listener only while isLongClick is set, and then passes the work of
 * filling the row to initView. getRealPosition adjusts the positions sent to the listener when
 * there is a header. The backing list is the mutable list the caller passed in; addDatas and clear
 * change it and then redraw every row. The other fields are plain stored values exposed through
 * both Kotlin properties and Java-style accessors.
 */
package cn.beldarix.baseframe.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter

abstract class BaseRecyclerAdapter<T>(val layoutResource: Int, val list: MutableList<T>) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    /**
     * The JvmName annotations rename the generated accessors so they don't clash with the explicit
     * getItemHash/setItemHash below; pageNum and entranceType follow the same pattern.
     */
    @get:JvmName("itemHashValue") @set:JvmName("itemHashValue")
    var itemHash: String = ""
    fun getItemHash(): String = itemHash
    fun setItemHash(itemHash: String) { this.itemHash = itemHash }
    var currentPosition:Int = -1
    private var fragment: BaseFragment?=null
    var contentComment: CharSequence = ""
    /**
     * Starts as SORT_HOT; SORT_TIME is the only other value defined in the companion.
     */
    var sortStatus: Int = SORT_HOT
    var keyId: Int = 0
    @get:JvmName("pageNumValue") @set:JvmName("pageNumValue")
    var pageNum: Int = 1
    fun getPageNum(): Int = pageNum
    fun setPageNum(pageNum: Int) { this.pageNum = pageNum }
    @get:JvmName("entranceTypeValue") @set:JvmName("entranceTypeValue")
    var entranceType: Int = -1
    fun getEntranceType(): Int = entranceType
    fun setEntranceType(entranceType: Int) { this.entranceType = entranceType }
    private var isAddReply: Boolean = false
    private var isDongtai: Boolean = false
    @get:JvmName("lastPageFlag") @set:JvmName("lastPageFlag")
    var isLastPage: Boolean = false
    /**
     * A second spelling of the last-page flag; reads and writes go to isLastPage, so the two names
     * always agree.
     */
    var isLastpage: Boolean
        get() = isLastPage
        @JvmName("lastPageValue") set(value) { isLastPage = value }
    private var keyword: String = ""
    private var isLongClick: Boolean = false

    fun getFragment(): BaseFragment? = fragment

    fun setFragment(mFragment: BaseFragment) {
        this.fragment = mFragment
    }

    fun isAddReply(): Boolean = isAddReply

    fun setIsAddReply(isAddReply: Boolean) {
        this.isAddReply = isAddReply
    }

    fun isDongtai(): Boolean = isDongtai

    fun setIsDongtai(isDongtai: Boolean) {
        this.isDongtai = isDongtai
    }

    fun isLastPage(): Boolean = isLastPage

    fun setIsLastpage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    fun getKeyWord(): String = keyword

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }
    /**
     * Shares storage with keyword; its accessors are renamed so they don't clash with
     * getKeyWord/setKeyWord.
     */
    var keyWord: String
        @JvmName("keyWordValue") get() = keyword
        @JvmName("keyWordValue") set(value) { keyword = value }

    fun isLongClick(): Boolean = isLongClick

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the XML layout params are applied.
        val convertView = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
        return getViewHolder(convertView)
    }

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A fresh listener is set on every bind, and it reads the holder's position when the click
        // happens, not the bound position.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (null != mListener) {//当mListener不为空的时候，回掉方法
                    mListener?.onItemClickListener(getRealPosition(holder), holder)
                }
            }
        })
        // The flag is checked at bind time; a holder bound earlier while it was true keeps that
        // listener.
        if(isLongClick) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    if (null != mListener) {//当mListener不为空的时候，回掉方法
                        mListener?.onItemLongClickListener(getRealPosition(holder), holder)
                    }
                    // Returns true even with no listener, so the long press is consumed and no
                    // click follows it.
                    return true
                }
            })
        }
        initView(holder, position)
    }
    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        // With a header at adapter position 0, position 3 maps to list index 2. An unbound
        // holder's NO_POSITION (-1) becomes -2.
        return if (isAddHeader) holder.getAdapterPosition() - 1 else holder.getAdapterPosition()
    }

    override fun getItemCount(): Int {
        // Counts only list items; no header row is added here.
        return list.size
    }
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }
    /**
     * Appends after the existing items and redraws everything rather than notifying only the
     * inserted range.
     */
    fun addDatas(data: List<T>) {
        list.addAll(data)
        notifyDataSetChanged()
    }
    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
    }
    interface OnEmojiClickListener {
        fun onEmojiClick(emoji: String)
        fun onEmojiBack()
    }

    private var mListener: OnItemClickListener? = null
    /**
     * A property view of mListener; its setter is renamed so it doesn't clash with
     * setOnItemClickListener below.
     */
    var onItemClickListener: OnItemClickListener?
        get() = mListener
        @JvmName("onItemClickListenerValue") set(value) { mListener = value }
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    companion object{
        val SORT_HOT = 0
        val SORT_TIME = 1
    }
}
