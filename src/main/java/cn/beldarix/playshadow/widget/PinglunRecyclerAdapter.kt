/*
 * Binds the comment rows of a comment list. Each row shows the avatar, name, author badge, time,
 * content with @-mentions, like count and more button, and each tap target gets its own listener
 * object that calls back into this adapter and into pinglunLayout. Replies already in listReply
 * are drawn under the comment. The more-replies footer asks pinglunLayout for a page of replies,
 * appends it to listReply and animates the reply area open. The comment bean keeps references to
 * its row's footer views (moreView, loadView), so a page load updates whichever row last bound
 * that comment.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import com.github.florent37.viewanimator.ViewAnimator
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R

/**
 * isShowMore only sets the more button's visibility; its listener is attached either way. layoutId
 * is the row layout passed to BaseRecyclerAdapter along with the list.
 */
open class PinglunRecyclerAdapter(private val pinglunLayout: PinglunListLayout, list: ArrayList<BaseDataBean>, val baseActivity: BaseActivity, val recyclerView: HeaderRecyclerView, private val isShowMore: Boolean, layoutId: Int) : BaseRecyclerAdapter<BaseDataBean>(layoutId, list) {

    // 行内监听器经 layout / outer 取评论列表布局，经 mAdapter 取本适配器
    val layout get() = pinglunLayout
    /**
     * Same object as layout. The avatar and long-click listeners reach the list layout's mContext
     * through outer.outer.
     */
    val outer get() = pinglunLayout
    val mAdapter: BaseRecyclerAdapter<BaseDataBean> get() = this

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Only MainViewHolder rows whose item is a PinglunListInfoBean.ItemsBean get bound; any other
     * row is left as it was.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            if (info is PinglunListInfoBean.ItemsBean) {
                val view = holder.itemView
                holder.itemView.findViewById<LinearLayout>(R.id.pinglun_text_layout).setOnLongClickListener(PinglunTextLongClickListener(this,info,holder))
                // Inflated on every bind, but added only when the row has no footer yet; otherwise
                // it is dropped.
                val v = LayoutInflater.from(baseActivity).inflate(R.layout.item_pinglun_list_bottom, null)
                // Added once: a recycled row already holds its more-replies footer.
                if (view.findViewById<View>(R.id.more_pinglun) == null) view.findViewById<LinearLayout>(R.id.pinglun_huifu_layout).addView(v)
                // These bean fields point at this row's views and are read later by the
                // more-replies click and its callbacks.
                info.moreView = view.findViewById<TypeFaceTextView>(R.id.more_pinglun)
                info.loadView = view.findViewById<LinearLayout>(R.id.load_layout)
                val loadLayout = info.loadView
                // A freshly bound row never shows the loading view, even if a load for this
                // comment is still running.
                loadLayout.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.pinglun_text_layout).setPadding(0, StringUtil.dp2px(2f),0, 0)

                view.findViewById<CircleImageView>(R.id.pinglun_circle_image).setCircleImageUrl(info.userHeadUrl)
                view.findViewById<CircleImageView>(R.id.pinglun_circle_image).setOnClickListener(PinglunAvatarClickListener(this,info,holder))
                // Both branches pick the same id, so only the visibility depends on isAuthor. Any
                // non-zero value shows the badge.
                view.findViewById<TypeFaceTextView>(if (info.isAuthor != 0) R.id.author_pinglun else R.id.author_pinglun).visibility =
                        if(info.isAuthor!=0) View.VISIBLE else View.GONE
                view.findViewById<TypeFaceTextView>(R.id.pinglun_name).text = info.userName
                (view.findViewById(R.id.pinglun_name) as TypeFaceTextView).setOnClickListener(PinglunNameClickListener(this,info,holder))
                view.findViewById<TypeFaceTextView>(R.id.pinglun_time_text).text = info.createTimeStr
                view.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text = StringUtil.decode(info.content)
                view.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).text = info.praiseNum
                // Any non-zero isPraise marks the counter selected.
                view.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).isSelected = info.isPraise != 0
                (view.findViewById(R.id.pinglun_dianzan) as TypeFaceTextView).setOnClickListener(PinglunPraiseClickListener(view,this,info,holder))

                if (isShowMore) {
                    view.findViewById<ImageButton>(R.id.pinglun_gengduo).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageButton>(R.id.pinglun_gengduo).visibility = View.GONE
                }
                (view.findViewById(R.id.pinglun_gengduo) as ImageButton).setOnClickListener(PinglunMoreClickListener(view,this,info,holder))

                // With mentions, the content set above is replaced. Each mention becomes "@" plus
                // the name, paired by index with its user id, and AppUtil.putStrMulti builds the
                // text from the decoded content. For example, mentions A (id 7) and B (id 9) give
                // keywords [@A, @B] and ids [7, 9].
                if (info.atList.isNotEmpty()) {
                    val listTemp = ArrayList<String>()
                    val listTempId = ArrayList<Int>()
                    val atList = info.atList
                    atList.forEach { atIt ->
                        listTemp.add("@" + atIt.userNameX)
                        listTempId.add(atIt.userIdX)
                    }
                    val keywords = listTemp.toTypedArray()
                    val keywordsId = listTempId.toTypedArray()
                    val contentText = view.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)
                    contentText.text = AppUtil.putStrMulti(view.findViewById(R.id.pinglun_content_text), baseActivity, keywords,keywordsId, StringUtil.decode(info.content))
                }
                val listReply: List<PinglunListInfoBean.ItemsBean> = info.listReply
                // With no replies the whole reply area is hidden, and the more-replies footer
                // inside it is hidden with it, even if isHasMore is set.
                if (listReply.isNullOrEmpty()) {
                    view.findViewById<LinearLayout>(R.id.pinglun_huifu_layout).visibility = View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.pinglun_huifu_layout).visibility = View.VISIBLE
                }
                view.findViewById<TypeFaceTextView>(if (info.isHasMore != 0) R.id.more_pinglun else R.id.more_pinglun).visibility = if (info.isHasMore != 0) View.VISIBLE else View.GONE
                // Cleared first because a recycled row still holds the replies of the comment it
                // showed before.
                view.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).removeAllViews()
                listReply.forEachIndexed { index, item ->
                    val huifuLayout = HuifuItemLayout(baseActivity)
                    pinglunLayout.initHuifuLayout(info.listReply, index, huifuLayout, item, holder)
                    view.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).addView(huifuLayout)
                }

                // Loads the next page of replies. The footer is swapped for the loading view until
                // pinglunLayout answers, and fast repeat taps are ignored.
                view.findViewById<TypeFaceTextView>(R.id.more_pinglun).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!FastClickUtil.isFastClick()) {
                            info.loadView.visibility = View.VISIBLE
                            info.moreView.visibility = View.GONE
                            pinglunLayout.requestHuifuList(info,object :PinglunListLayout.ReplyListListener{
                                // isFirst comes from pinglunLayout. pageNum advances on every
                                // success, and isHasMore takes the server's isMore.
                                override fun success(data: PinglunListInfoBean, isFirst: Boolean) {
                                    info.loadView.visibility = View.GONE
                                    info.moreView.visibility = View.VISIBLE
                                    info.pageNum += 1
                                    info.isHasMore = data.isMore
                                    // On the first page listReply is replaced rather than appended
                                    // to, so its replies are not listed twice.
                                    if (isFirst) {
                                        info.listReply.clear()
                                        // The preview replies drawn so far are part of page 1.
                                        holder.itemView.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).removeAllViews()
                                    }
                                    data.list?.let { info.listReply.addAll(it) }

                                    val listTemp = ArrayList<PinglunListInfoBean.ItemsBean>()
                                    data.list?.let { listTemp.addAll(it) }
                                    info.moreView.visibility = if (info.isHasMore != 0) View.VISIBLE else View.GONE
                                    // An off-screen column that holds the new page's rows, used
                                    // only to measure how much height to add.
                                    val layout = LinearLayout(baseActivity)
                                    layout.orientation = LinearLayout.VERTICAL
                                    listTemp.forEachIndexed { index, item ->
                                        val huifuLayout = HuifuItemLayout(baseActivity)
                                        pinglunLayout.initHuifuLayout(info.listReply, index, huifuLayout, item, holder)
                                        layout.addView(huifuLayout)
                                    }
                                    // measure(0,0) passes UNSPECIFIED specs, so measuredHeight is
                                    // the natural height of the new rows.
                                    layout.measure(0,0)
                                    // On the first page the area was just emptied, so growth
                                    // starts at 0; otherwise it starts at the current height.
                                    // Example: an area 300 px tall and a page measuring 180 px
                                    // animate from 300 to 480 over 200 ms.
                                    val startHeight = if (isFirst) 0f else holder.itemView.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).height.toFloat()
                                    ViewAnimator.animate(holder.itemView.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout))
                                            .height(startHeight,startHeight+layout.measuredHeight.toFloat())
                                            .onStop{
                                                // When the animation stops, the measured rows are
                                                // discarded and the height returns to WRAP_CONTENT
                                                // so the area resizes with later content. Fresh
                                                // reply views are then built directly in the real
                                                // area.
                                                layout.removeAllViews()
                                                holder.itemView.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                                                listTemp.forEachIndexed { index, item ->
                                                    val huifuLayout = HuifuItemLayout(baseActivity)
                                                    // index counts from 0 within the new page, while
                                                    // listReply holds every page loaded so far.
                                                    pinglunLayout.initHuifuLayout(info.listReply, index, huifuLayout, item, holder)
                                                    holder.itemView.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).addView(huifuLayout)
                                                }
                                            }
                                            .interpolator(LinearInterpolator())
                                            .duration(200)
                                            .start()
                                }

                                // On failure only the footer is restored; pageNum and listReply
                                // stay as they were.
                                override fun fail() {
                                    info.loadView.visibility = View.GONE
                                    info.moreView.visibility = View.VISIBLE
                                }
                            })
                        }
                    }
                })
            }
        }
    }
}
