/*
 * Pager adapter for an emoji picker, where each page is a grid of the strings in one inner list of
 * list. instantiateItem inflates a fresh view_emoji page for a position, fills its RecyclerView
 * with a seven-column grid and adds it to the container; destroyItem removes that view again.
 * Within a page, the last string acts as the delete key: it shows the back image instead of text,
 * and clicking it calls onEmojiBack, while any other cell reports its own string through
 * onEmojiClick. The click handler reads emojiClickListener when a click happens, so calling
 * setEmojiClickListener after pages exist still takes effect.
 */
package cn.beldarix.baseframe.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.beldarix.baseframe.R

/**
 * 表情控件适配器
 * @param context 上下文
 * @param list 所有表情包（按页分组）
 */
class ViewPagerAdapter(val context: Context,
                       val list: List<List<String>>) : PagerAdapter() {
    private var emojiClickListener: BaseRecyclerAdapter.OnEmojiClickListener? = null

    /**
     * Pages are keyed by their own root view, because instantiateItem returns the same view it
     * added to the container.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return this.list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no parent, so the page is attached to the pager only by the addView call
        // below.
        val view = LayoutInflater.from(context).inflate(R.layout.view_emoji, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        initRecycler(recyclerView, list[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    //初始化表情选择列表
    private fun initRecycler(recyclerView: RecyclerView, mList: List<String>) {
        val manager = GridLayoutManager(context, 7)
        manager.orientation = GridLayoutManager.VERTICAL
        // Each page gets its own adapter over a new mutable list made from mList. Lookups in the
        // bind and click code still index mList, so the two must hold the same strings.
        val mAdapter1 = object : BaseRecyclerAdapter<String>(R.layout.item_emoji, mList.toMutableList()) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MyViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MyViewHolder) {
                    val info = mList[position]
                    // In a 21-string page, index 20 is the delete key; its text is still assigned
                    // below but stays hidden.
                    if (position == mList.size - 1) {
                        holder.emoji_back_img.visibility = View.VISIBLE
                        holder.emoji_text.visibility = View.GONE
                    } else {
                        holder.emoji_text.visibility = View.VISIBLE
                        holder.emoji_back_img.visibility = View.GONE
                    }
                    holder.emoji_text.text = info
                }
            }
        }
        mAdapter1.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Uses the same last-index rule as binding, so the cell that shows the back image
                // is the one that triggers onEmojiBack.
                if (position == mList.size - 1) {
                    //点击的是删除图标
                    if (emojiClickListener != null) {
                        emojiClickListener?.onEmojiBack()
                    }
                } else {
                    //点击的是表情图标
                    if (emojiClickListener != null) {
                        emojiClickListener?.onEmojiClick(mList[position])
                    }
                }
            }
        })
        recyclerView.layoutManager = manager
        // A zero change duration removes the change animation when cells are rebound.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.adapter = mAdapter1
    }

    fun setEmojiClickListener(emojiClickListener: BaseRecyclerAdapter.OnEmojiClickListener) {
        this.emojiClickListener = emojiClickListener
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var emoji_text: TextView = view.findViewById(R.id.emoji_text)
        var emoji_back_img: ImageView = view.findViewById(R.id.emoji_back_img)
    }
}
