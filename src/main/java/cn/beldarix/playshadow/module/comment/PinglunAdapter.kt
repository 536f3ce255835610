/*
 * Binds comment rows showing the avatar, author badge, name, time, content with mention spans,
 * praise count and nested replies, and loads further reply pages into a row when its more-replies
 * link is tapped. Avatar, name, praise and more-button taps go to listener objects that get this
 * adapter, the item and the holder. Reply rows are filled by the fragment's initHuifuLayout, and
 * reply pages come from fragment.requestHuifuList. That callback updates the item's pageNum,
 * isHasMore and listReply before animating the new replies in. Each bind stores the row's footer
 * and loading views on the item bean, so the footer's tap handler needs a prior bind.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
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
import cn.beldarix.playshadow.widget.HuifuItemLayout
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

/**
 * Keeps the fragment, activity and recycler view for the click listeners. isShowMore sets the more
 * button's visibility the same way on every row.
 */
class PinglunAdapter(internal var fragment: PinglunListDialogFragment, list: ArrayList<BaseDataBean>,
                     internal var baseActivity: BaseActivity, internal var recyclerView: HeaderRecyclerView,
                     private var isShowMore: Boolean, layoutRes: Int,
                     dataList: MutableList<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(layoutRes, dataList) {
    // The reply dialog gets this adapter to refresh the row it answers.
    val mAdapter: BaseRecyclerAdapter<BaseDataBean> get() = this

    /**
     * Every row is wrapped in MainViewHolder, which initView checks for; a holder of another type
     * would get no binding.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Only ItemsBean entries are bound; any other entry leaves the row's views as they
            // were.
            var info = list[position]
            if (info is PinglunListInfoBean.ItemsBean) {

                holder.itemView.run {
                    var headerView = LayoutInflater.from(baseActivity).inflate(R.layout.item_pinglun_list_bottom, null)
                    // Added once: a recycled row already holds its more-replies footer.
                    if (findViewById<View>(R.id.more_pinglun) == null) findViewById<LinearLayout>(R.id.pinglun_huifu_layout).addView(headerView)
                    // The footer views are stored on the bean so that the reply-load callback can
                    // toggle the spinner and link for this item's row.
                    info.moreView = findViewById(R.id.more_pinglun)
                    info.loadView = findViewById(R.id.load_layout)
                    //加载圈
                    info.loadView.visibility = View.GONE
                    // Top padding is 2dp converted to pixels.
                    findViewById<LinearLayout>(R.id.pinglun_text_layout).setPadding(0, StringUtil.dp2px(2f), 0, 0)
                    findViewById<CircleImageView>(R.id.pinglun_circle_image).setCircleImageUrl(info.userHeadUrl)
                    findViewById<CircleImageView>(R.id.pinglun_circle_image).setOnClickListener(AvatarClickListener(this@PinglunAdapter, info, holder))
                    //作者
                    if (info.isAuthor != 0) {
                        // Any non-zero isAuthor shows the author badge.
                        findViewById<TypeFaceTextView>(R.id.author_pinglun).visibility = View.VISIBLE
                    } else {
                        findViewById<TypeFaceTextView>(R.id.author_pinglun).visibility = View.GONE
                    }
                    //名字
                    findViewById<TypeFaceTextView>(R.id.pinglun_name).text = info.userName
                    findViewById<TypeFaceTextView>(R.id.pinglun_name).setOnClickListener(NameClickListener(this@PinglunAdapter, info, holder))
                    //时间
                    findViewById<TypeFaceTextView>(R.id.pinglun_time_text).text = info.createTimeStr
                    //内容
                    findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text = StringUtil.decode(info.content)
                    //点赞
                    findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).text = info.praiseNum
                    // Any non-zero isPraise marks the praise text selected, which switches its
                    // selected-state look.
                    findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).isSelected = info.isPraise != 0
                    // The praise listener also gets the row's item view as well as the adapter,
                    // item and holder.
                    findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).setOnClickListener(PraiseClickListener(this, this@PinglunAdapter, info, holder))
                    //更多按钮
                    if (isShowMore) {
                        findViewById<ImageButton>(R.id.pinglun_gengduo).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageButton>(R.id.pinglun_gengduo).visibility = View.GONE
                    }
                    findViewById<ImageButton>(R.id.pinglun_gengduo).setOnClickListener(MoreButtonClickListener(this, this@PinglunAdapter, info, holder))
                    // With mentions, the plain content set above is replaced by
                    // AppUtil.putStrMulti's result. Names and ids are built in parallel so index i
                    // matches: users A (5) and B (9) give keywords ["@A", "@B"] and ids [5, 9].
                    if (info.atList.size > 0) {
                        var listTemp = ArrayList<String>()
                        var listTempId = ArrayList<Int>()
                        for (atBean in info.atList) {
                            listTemp.add("@" + atBean.userNameX)
                            listTempId.add(atBean.userIdX)
                        }
                        var keywords = listTemp.toTypedArray()
                        var keywordsId = listTempId.toTypedArray()
                        findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text = AppUtil.putStrMulti(findViewById<TypeFaceTextView>(R.id.pinglun_content_text), baseActivity, keywords, keywordsId, StringUtil.decode(info.content))
                    }
                    //回复---
                    if (info.listReply.size == 0) {
                        // The more-replies footer sits inside this layout, so with no preview
                        // replies it is hidden too, whatever isHasMore says.
                        findViewById<LinearLayout>(R.id.pinglun_huifu_layout).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.pinglun_huifu_layout).visibility = View.VISIBLE
                    }
                    if (info.isHasMore != 0) {
                        findViewById<TypeFaceTextView>(R.id.more_pinglun).visibility = View.VISIBLE
                    } else {
                        findViewById<TypeFaceTextView>(R.id.more_pinglun).visibility = View.GONE
                    }
                    //先移除回复，再重新加进来
                    val parentLayout = findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout)
                    // An earlier expand animation leaves a fixed pixel height on this recycled
                    // view; restoring WRAP_CONTENT lets the rebuilt replies set the size.
                    parentLayout.layoutParams = parentLayout.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                    // Drops the replies of whichever item this view showed before, so they are not
                    // stacked under this item's.
                    findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).removeAllViews()
                    for (bean in info.listReply) {
                        var huifuLayout = HuifuItemLayout(baseActivity)
                        fragment.initHuifuLayout(huifuLayout, bean, holder)
                        findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).addView(huifuLayout)
                    }

                    //---点击加载更多
                    findViewById<TypeFaceTextView>(R.id.more_pinglun).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            // Taps close together are ignored, which keeps overlapping reply
                            // requests from starting.
                            if (!FastClickUtil.isFastClick()) {
                                // The spinner replaces the link while the request runs; success
                                // and fail both restore it.
                                info.loadView.visibility = View.VISIBLE
                                info.moreView.visibility = View.GONE
                                fragment.requestHuifuList(info, object : PinglunListDialogFragment.ReplyListListener {
                                    override fun success(data: PinglunListInfoBean, isFirst: Boolean) {
                                        info.loadView.visibility = View.GONE
                                        info.moreView.visibility = View.VISIBLE
                                        // pageNum goes up by one for each successful page, even
                                        // one whose list is null.
                                        info.pageNum += 1
                                        info.isHasMore = data.isMore
                                        if (isFirst) {
                                            info.listReply.clear()
                                            // The preview replies drawn so far are part of page 1.
                                            findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).removeAllViews()
                                        }
                                        // A null page list leaves listReply unchanged but still
                                        // applies the new isHasMore.
                                        if (data.list != null) info.listReply.addAll(data.list)
                                        // Holds only this page's replies, so only they are built
                                        // into the new block below.
                                        var listTemp = ArrayList<PinglunListInfoBean.ItemsBean>()
                                        if (data.list != null) listTemp.addAll(data.list)
                                        if (info.isHasMore != 0) {
                                            info.moreView.visibility = View.VISIBLE
                                        } else {
                                            info.moreView.visibility = View.GONE
                                        }
                                        //动画

                                        var linearLayout = LinearLayout(baseActivity)
                                        linearLayout.orientation = LinearLayout.VERTICAL
                                        for (item in listTemp) {
                                            var huifuLayout = HuifuItemLayout(baseActivity)
                                            fragment.initHuifuLayout(huifuLayout, item, holder)
                                            linearLayout.addView(huifuLayout)
                                        }
                                        // Both measure specs are 0, i.e. UNSPECIFIED, so
                                        // measuredHeight is the block's unconstrained natural
                                        // height.
                                        linearLayout.measure(0, 0)
                                        // On the first page the previews were just removed, so
                                        // growth starts at 0. Otherwise it starts at the current
                                        // height: a 300px parent gaining rows that measure 180px
                                        // animates from 300 to 480.
                                        val startHeight = if (isFirst) 0f else findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).height.toFloat()
                                        // Over 200ms the parent's height grows linearly. The new
                                        // block is attached only in onStop, after the space has
                                        // opened, and the height then goes back to WRAP_CONTENT so
                                        // later content can resize it.
                                        ViewAnimator.animate(findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout))
                                                .height(startHeight,
                                                        startHeight + linearLayout.measuredHeight)
                                                .onStop(object : AnimationListener.Stop {
                                                    override fun onStop() {
                                                        findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).addView(linearLayout)
                                                        parentLayout.layoutParams = parentLayout.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                                                    }
                                                })
                                                .interpolator(LinearInterpolator())
                                                .duration(200L)
                                                .start()
                                    }

                                    // On failure pageNum, isHasMore and listReply are unchanged,
                                    // so tapping the link again asks for the same page.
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
}

/** PinglunListDialogFragment builds its list adapter under this name. */
typealias PinglunRecyclerAdapter = PinglunAdapter
