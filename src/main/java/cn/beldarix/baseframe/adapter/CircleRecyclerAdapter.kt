/*
 * Feeds a RecyclerView from a mutable list of CircleInfoBean.ListBean items, picking one of eleven
 * view-type constants per item and a layout resource for each. getItemViewType reads each item's
 * photo, type, url, originalList and vodList, or only photo when the collect flag is on.
 * onCreateViewHolder inflates the chosen layout and hands it to the subclass's getViewHolder.
 * onBindViewHolder attaches click listeners and then delegates content binding to the subclass's
 * initView. Values given to the setters are stored for subclasses to read, and positions passed to
 * the listener drop by one when the inherited isAddHeader flag is on.
 */
package cn.beldarix.baseframe.adapter

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.bean.CircleInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter

/**
 * Subclasses supply the holder type and the binding. The list is held by reference, so changes
 * made by the caller or by clear() are seen by both sides.
 */
abstract class CircleRecyclerAdapter(
        val layoutResourceDongtai: Int
        , val layoutResourceZhuanfadongtai: Int
        , val layoutResourceZhuanfaWenzhang: Int
        , val layoutResourceWenzhangThree: Int
        , val layoutResourceWenzhangSingle: Int
        , val layoutResourceVod: Int
        , val layoutResourceAd: Int
        , val layoutResourceBanner: Int
        , val layoutResourceVodSingle: Int
        , val list: MutableList<CircleInfoBean.ListBean>) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Only stored here for subclasses to read; it stays null until setHandler is called.
     */
    var handler: Handler? = null
        private set

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    var runnable: Runnable? = null
        private set

    fun setRunnable(runnable: Runnable) {
        this.runnable = runnable
    }

    /**
     * Lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var listFragment: BaseFragment
    var isCollect: Boolean = false
        private set

    /**
     * The two TextViews are lateinit, so this must run before any code reads quanxuanText or
     * deleteText.
     */
    fun setIsCollect(isCollect: Boolean, quanxuanText: TextView, deleteText: TextView) {
        this.isCollect = isCollect
        this.quanxuanText = quanxuanText
        this.deleteText = deleteText

    }

    lateinit var quanxuanText: TextView
        private set
    lateinit var deleteText: TextView
        private set


    var isUserInfo = false
        private set

    fun setIsUserInfo(isUserInfo: Boolean) {
        this.isUserInfo = isUserInfo
    }

    var isCareFragment = false
        private set

    fun setIsCareFragment(isCareFragment: Boolean) {
        this.isCareFragment = isCareFragment
    }

    var isLastPage = false
        private set

    fun setIsLastpage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    private var keyword = ""

    fun getKeyWord(): String = keyword

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    var wendaTitle = ""
    var wendaNum = "0"
    var isLongClick = false
        private set

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    /**
     * In collect mode every item is shown as an article and only photo decides between three-image
     * and single layouts. Otherwise the item's type code picks the branch. For example, type 0
     * with an empty url whose originalList ends in a type-0 entry with an empty url gives
     * ITEM_TYPE_ZHUANFA_DONGTAI.
     */
    override fun getItemViewType(position: Int): Int =
            list[position].run {
                if (isCollect) {
                    if (photo.isNullOrEmpty()) {
                        ITEM_TYPE_WENZHANG_SINGLE
                    } else {
                        // Kotlin split keeps empty pieces, so "a,b,c" gives 3 and picks the
                        // three-image layout. "a,b" gives 2 and picks the single layout, and so
                        // does a photo with no comma.
                        if (photo.split(",").size > 2) ITEM_TYPE_WENZHANG_THREE else ITEM_TYPE_WENZHANG_SINGLE
                    }
                } else {
                    when (type) {
                        0 -> {
                            when {
                                TextUtils.isEmpty(url) -> when {
                                    // Only the last element of originalList is checked. An empty
                                    // or null list means a plain post with nothing forwarded.
                                    originalList != null && originalList.isNotEmpty() -> when {
                                        originalList[originalList.size - 1].type == 0 -> when {
                                            originalList[originalList.size - 1].url.isNullOrEmpty() -> ITEM_TYPE_ZHUANFA_DONGTAI
                                            else -> ITEM_TYPE_ZHUANFA_DONGTAI_VOD
                                        }
                                        else -> ITEM_TYPE_ZHUANFA_WENZHANG
                                    }
                                    else -> ITEM_TYPE_DONGTAI
                                }
                                else -> ITEM_TYPE_DONGTAI_VOD
                            }
                        }
                        6 -> ITEM_TYPE_DONGTAI
                        // A non-empty vodList selects the multi-video layout; a null or empty one
                        // falls back to the single-video layout.
                        5 -> if (vodList != null && vodList.isNotEmpty()) ITEM_TYPE_VOD else ITEM_TYPE_VOD_SINGLE
                        9 -> ITEM_TYPE_AD
                        12 -> ITEM_TYPE_BANNER
                        else -> {
                            if (photo.isNullOrEmpty()) {
                                ITEM_TYPE_WENZHANG_SINGLE
                            } else {
                                if (photo.split(",").size > 2) ITEM_TYPE_WENZHANG_THREE else ITEM_TYPE_WENZHANG_SINGLE
                            }
                        }
                    }
                }
            }

    /**
     * Inflates with attachToRoot false so that RecyclerView can attach the view itself.
     * ITEM_TYPE_VOD_SINGLE, ITEM_TYPE_DONGTAI_VOD and ITEM_TYPE_ZHUANFA_DONGTAI_VOD all share
     * layoutResourceVodSingle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder =
                //动态
                if (viewType == ITEM_TYPE_DONGTAI) {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceDongtai, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_ZHUANFA_DONGTAI) {//转发动态
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceZhuanfadongtai, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_ZHUANFA_WENZHANG) {//转发文章
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceZhuanfaWenzhang, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_WENZHANG_THREE) {//三图
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceWenzhangThree, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_WENZHANG_SINGLE) {//单图、无图
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceWenzhangSingle, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_AD) {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceAd, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_BANNER) {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceBanner, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_VOD_SINGLE) {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceVodSingle, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_DONGTAI_VOD) {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceVodSingle, parent, false)
                    getViewHolder(convertView)
                } else if (viewType == ITEM_TYPE_ZHUANFA_DONGTAI_VOD) {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceVodSingle, parent, false)
                    getViewHolder(convertView)
                } else {
                    val convertView = LayoutInflater.from(parent.context).inflate(layoutResourceVod, parent, false)
                    getViewHolder(convertView)
                }
        return holder
    }

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    /**
     * Listeners are set again on every bind. Their callbacks read holder.adapterPosition when
     * clicked, not the bound position, so the index stays current after inserts or removals.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (mListener != null && mListener != null) {
                    mListener!!.onItemClickListener(
                            if (isAddHeader) holder.adapterPosition - 1 else holder.adapterPosition,
                            holder)
                }
            }
        })
        // The long-click listener is only attached when the flag is set at bind time, so the flag
        // must be set before binding for it to take effect.
        if (isLongClick) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(it: View?): Boolean {
                    if (mListener != null && mListener != null) {
                        mListener!!.onItemLongClickListener(
                                if (isAddHeader) holder.adapterPosition - 1 else holder.adapterPosition,
                                holder)
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true
                }
            })
        }

        // Runs after the listeners are attached, so the subclass can replace them on specific
        // child views.
        initView(holder, position)
    }

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * Gives the same header-adjusted index that the click callbacks use, for subclasses binding
     * from initView.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        return if (isAddHeader) {
            holder.adapterPosition - 1
        } else {
            holder.adapterPosition
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Counts only list items. Any header row is not included here.
     */
    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Empties the list shared with the caller, then redraws everything because no item range is
     * reported.
     */
    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    private var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)

        /**
         * Has a default empty body, so implementers only need to handle plain clicks.
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {

        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * These constants are the values returned by getItemViewType and matched in
     * onCreateViewHolder. They must stay distinct or two layouts would collide.
     */
    companion object {
        val ITEM_TYPE_DONGTAI = 1
        val ITEM_TYPE_ZHUANFA_DONGTAI = 2
        val ITEM_TYPE_ZHUANFA_WENZHANG = 3
        val ITEM_TYPE_WENZHANG_THREE = 4
        val ITEM_TYPE_WENZHANG_SINGLE = 5

        val ITEM_TYPE_VOD = 6
        val ITEM_TYPE_AD = 7
        val ITEM_TYPE_BANNER = 8
        val ITEM_TYPE_VOD_SINGLE = 9
        val ITEM_TYPE_DONGTAI_VOD = 10
        val ITEM_TYPE_ZHUANFA_DONGTAI_VOD = 11
    }
}
