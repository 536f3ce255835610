/*
 * Binds the detail page rows shown by VodPlayActivity2. For each VideoInfoBean, the row's views
 * are stored on the bean so the activity can drive the player, seek bars and comment list through
 * it. The row's controls are wired to owner methods or to IntentUtil. Each row also gets a
 * per-bind Handler that swaps the draggable seek bar back to the bottom bar three seconds after
 * touch ends. Most click handlers first pass AppUtil.isFastClick(holder) to drop rapid repeat
 * taps. Positions sent to the owner for praise and comments come from getRealPosition(holder),
 * read at click time.
 */
package cn.beldarix.playshadow.module.vod

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.MyRecyclerView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.widget.PinglunListLayout
import cn.beldarix.playshadow.widget.ResizeAbleSurfaceView

import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class VodUserRecyclerAdapter(val owner:VodPlayActivity2,list: ArrayList<BaseDataBean>, id: Int, data: ArrayList<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(id, data) {
    // The unregistered VodUser*Listener classes read the owner as activity.
    val activity: VodPlayActivity2 get() = owner
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }
    /**
     * Only MainViewHolder rows holding a VideoInfoBean are bound; any other item keeps its
     * inflated layout.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            if (info is VideoInfoBean){
                val root = holder.itemView
                info.bottomLayout = root.findViewById(R.id.bottom_layout)
                // A new Handler is made on each bind and stored on the bean. Its one job is to
                // hide the drag seek bar and show the bottom bar again; the message content is
                // ignored.
                info.handler = object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        // 操作结束后收起拖动进度条，显示底部进度条
                        info.seekBar.visibility = View.INVISIBLE
                        info.seekBarBottom.visibility = View.VISIBLE
                    }
                }
                    info.seekBar = root.findViewById(R.id.seek_bar)
                info.startText = root.findViewById(R.id.start_text)
                info.endText = root.findViewById(R.id.end_text)
                info.seekBarLayout = root.findViewById(R.id.seek_bar_layout)
                // Touching the progress area cancels any pending swap and shows the drag bar in
                // place of the bottom bar. Release or cancel schedules the swap back after 3000ms:
                // a finger lifted at 1s restores the bottom bar at 4s unless touched again.
                // Returning false leaves the event to other handlers.
                info.seekBarLayout.setOnTouchListener(View.OnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            info.handler.removeCallbacksAndMessages(null)
                            info.seekBar.visibility = View.VISIBLE
                            info.seekBarBottom.visibility = View.INVISIBLE
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            info.handler.sendEmptyMessageDelayed(0, 3000L)
                        }
                    }
                    // 不拦截事件
                    false
                })
                // Holding the seek bar itself only cancels the pending swap, keeping the drag bar
                // open while it is touched; release restarts the 3-second countdown.
                info.seekBar.setOnTouchListener(View.OnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            info.handler.removeCallbacksAndMessages(null)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            info.handler.sendEmptyMessageDelayed(0, 3000L)
                        }
                    }
                    // 不拦截事件
                    false
                })
                info.pinglunListLayout = root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout)
                // The advertising tip is shown only for a non-empty externalUrl, and its tap opens
                // that url in a web view.
                root. findViewById<TypeFaceTextView>(R.id.ad_tip_text).visibility = if (!TextUtils.isEmpty(info.externalUrl)) View.VISIBLE else View.GONE
                root. findViewById<TypeFaceTextView>(R.id.ad_tip_text).setOnClickListener {
                    //外部链接
                    if (!AppUtil.isFastClick(holder)){
                        IntentUtil.webview(owner.mContext, info.externalUrl)
                    }
                }
                root. findViewById<TypeFaceTextView>(R.id.topic_time_text).setOnClickListener {
                    //外部链接，没有时打开话题
                    if (!AppUtil.isFastClick(holder)){
                        // A new listener object is built for each tap and run at once with this
                        // adapter, the bean and the holder.
                        OpenLinkOrTopicClickListener(this, info, holder).onClick(it)
                    }
                }
                info.topicTimeText = root.findViewById<TypeFaceTextView>(R.id.topic_time_text)
                info.seekBarBottom = root.findViewById(R.id.seek_bar_bottom)
                info.seekBarBottom.isEnabled = false
                info.vodPauseView = root.findViewById(R.id.player_pause_img)
                info.vodPlayTipView = root.findViewById(R.id.view_temp_douyin)
                info.surfaceLayout = root.findViewById(R.id.surface_layout)
                info.fullImgBtn = root.findViewById(R.id.full_img_btn)
                // The full-screen button starts selected only when the owner is in Full mode.
                info.fullImgBtn.isSelected = owner.mCurrentScreenMode == AliyunScreenMode.Full
                // A tap always returns the owner to normal screen mode and deselects the button,
                // whatever its previous state.
                info.fullImgBtn.setOnClickListener {
                    if (!AppUtil.isFastClick(holder)){
                        owner.setScreenNormal()
                        info.fullImgBtn.isSelected = false
                    }
                }
                // The surface container takes the owner's mWidth by mHeight, the same size used
                // below to load the cover image.
                info.surfaceLayout.viewSetLayoutParamsWh(owner.mWidth, owner.mHeight)
                info.vodSurfaceView = root.findViewById<ResizeAbleSurfaceView>(R.id.surface_view)
                info.vodImageView = root.findViewById(R.id.cover_image)
                info.vodImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // A non-empty seal is loaded as the cover; otherwise the url with getOssVodThumb()
                // appended is used. The cover has a black placeholder and is sized to the owner's
                // width and height.
                info.vodImageView.setImageURL(if (info.seal.isNullOrEmpty())"${info.url}${getOssVodThumb()}" else info.seal, R.drawable.default_placeholder_black, false, owner.mWidth, owner.mHeight)
                info.vodPlayTipView.isSelected = info.isPlaying() && !info.isPauseing()
                if (info.isPauseing()){
                    info.vodPauseView.visibility = View.VISIBLE
                }else{
                    info.vodPauseView.visibility = View.GONE
                }
                // A tap picks one of three actions: playing and not paused pauses, and playing and
                // paused resumes. Not playing at all calls initSurfaceHolder with the bean and
                // row, which prepares playback.
                info.vodPlayTipView.setOnClickListener {
                    //单击
                    if (AppUtil.isFastClick(holder))return@setOnClickListener
                    // If either the row's surface view or the stored one is null, the tap is
                    // dropped before any player call.
                    if (root.findViewById<ResizeAbleSurfaceView>(R.id.surface_view)  == null  || info.vodSurfaceView == null){
                        return@setOnClickListener
                    }
                    if (info.isPlaying() && !info.isPauseing()){
                        owner.vod_pause()
                    }
                    else  if (info.isPlaying() && info.isPauseing()){
                        owner.vod_resume()
                    }else {
                        owner.initSurfaceHolder(info, root)
                    }
                }
                // The list is cleared first so rebinding does not duplicate entries. The bean is
                // always at index 0, followed by its products, so two products give a list of size
                // 3.
                info.listPerson.clear()
                info.listPerson.add(info)
                info.listPerson.addAll( info.videoProductList)
                owner. initPersonRecyclerAdapter (owner.mContext,root.findViewById(R.id.recycler_view_person), info.listPerson)
                // The works adapter is created with the bean's list, then handed straight to
                // requestVodZuopin, together with that list and the uploader's userId.
                owner.initZuopinRecyclerAdapter(owner.mContext,root.findViewById<MyRecyclerView>(R.id.recycler_view_zuopin), info.listZuopin).also {
                    owner.requestVodZuopin(it, info.listZuopin,info.userId)//作品
                }
                // An empty or null name falls back to a fixed default title.
                root. findViewById<TypeFaceTextView>(R.id.title_text).text = if (info.name.isNullOrEmpty()) "视频详情" else info.name
                root. findViewById<TypeFaceTextView>(R.id.description_text).text = StringUtil.decode(info.description)
                // The names and ids are kept in parallel arrays by index, and the mention-styled
                // text replaces the plain decoded description just set.
                if (info.atList.size > 0){
                    val listTemp: java.util.ArrayList<String> = arrayListOf()
                    val listTempId: java.util.ArrayList<Int> = arrayListOf()
                    for (it in info.atList){
                        listTemp.add("@"+it.userNameX)
                        listTempId.add(it.userIdX)
                    }
                    val keywords = listTemp.toTypedArray()
                    val keywordsId = listTempId.toTypedArray()
                    root.  findViewById<TypeFaceTextView>(R.id.description_text).setText(AppUtil.putStrMulti(root.findViewById(R.id.description_text),owner.mContext,keywords,keywordsId, StringUtil.decode(info.description)))
                }
                // 描述文字排版完成后，根据末行是否有省略号决定是否显示"阅读全文"
                root. findViewById<TypeFaceTextView>(R.id.description_text).viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                    // The listener removes itself first, so it runs once per bind after layout. It
                    // then checks the last line's ellipsis count: with lineCount 3, line index 2
                    // is checked, and any count above 0 shows the read-more text. INVISIBLE keeps
                    // that text's space when nothing is cut.
                    override fun onGlobalLayout() {
                        root. findViewById<TypeFaceTextView>(R.id.description_text).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        if (root.findViewById<TypeFaceTextView>(R.id.description_text).layout != null ) {
                            LogUtil.show("====字数======" + root.findViewById<TypeFaceTextView>(R.id.description_text).layout.getEllipsisCount(root. findViewById<TypeFaceTextView>(R.id.description_text).lineCount - 1) + "=====linecount======" + (root. findViewById<TypeFaceTextView>(R.id.description_text).lineCount-1),"textview")
                            if (root.  findViewById<TypeFaceTextView>(R.id.description_text).layout.getEllipsisCount(root. findViewById<TypeFaceTextView>(R.id.description_text).lineCount-1) > 0) {
                                root. findViewById<TypeFaceTextView>(R.id.yuedu_quanwen).visibility = View.VISIBLE
                            } else {
                                root. findViewById<TypeFaceTextView>(R.id.yuedu_quanwen).visibility = View.INVISIBLE
                            }
                        }
                    }
                })
                root. findViewById<TypeFaceTextView>(R.id.yuedu_quanwen).setOnClickListener {
                    if (!AppUtil.isFastClick(holder)){
                        OpenReadingClickListener(this, info, holder).onClick(it)
                    }
                }
                // The praise count is shown as given, and the selected state is derived from
                // isPraise != 0.
                root. findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = info.praiseNum
                root. findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = info.isPraise != 0
                root. findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener {
                    //点赞
                    if (AppUtil.isFastClick(holder))return@setOnClickListener
                    // The whole list and the position from getRealPosition, read at click time,
                    // are passed rather than the bean alone.
                    owner.requestAddPraise(root.findViewById<TypeFaceTextView>(R.id.dianzan_text_part),list,getRealPosition(holder))
                }
                // The comment panel is set up with the video id, the page's nested scroll view,
                // the refresh layout and the current comment count.
                root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).initView(
                    owner.mContext,
                    info.id,
                    root. findViewById<NestedScrollView>(R.id.nest_scroll_view),
                    root. findViewById<SmartRefreshLayout>(R.id.srl),
                    info.commentNum
                )
                root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).setVideoInfo(getRealPosition(holder),root. findViewById<TypeFaceTextView>(R.id.pinglun_text_part),info,owner.itemHash)
                root. findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = info.commentNum
                root. findViewById<TypeFaceTextView>(R.id.pinglun_text_part).setOnClickListener {
                    //评论
                    if (AppUtil.isFastClick(holder))return@setOnClickListener
                    // isLoading acts as a gate: it is set before requesting, so later taps do
                    // nothing while it remains true.
                    if (!root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).isLoading){
                        root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).isLoading = true
                        owner.requestPinglunAll(getRealPosition(holder),root.findViewById(R.id.pinglun_list_layout),root. findViewById(R.id.pinglun_bottom_part))
                    }
                }
                // Writing a comment shares the same isLoading gate as loading comments, so a
                // pending action from either blocks both.
                root. findViewById<TypeFaceTextView>(R.id.xiepinglun_text).setOnClickListener {
                    if (!AppUtil.isFastClick(holder)){
                        if (!root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).isLoading){
                            root.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).isLoading = true
                            IntentUtil.pinglun(info,owner, position = getRealPosition(holder), itemHash = owner.itemHash)
                        }
                    }
                }
                // The reward text shows when isGameRound or isAction is non-zero: isGameRound 0
                // and isAction 1 gives VISIBLE, and both 0 gives GONE.
                root. findViewById<TypeFaceTextView>(R.id.dashang_text_part).visibility = when{
                    info.isGameRound != 0 -> {
                        View.VISIBLE
                    }
                    info.isAction != 0 -> {
                        View.VISIBLE
                    }
                    else -> {
                        View.GONE
                    }
                }
                root. findViewById<TypeFaceTextView>(R.id.dashang_text_part).text =info. giveRewardNum
                root. findViewById<TypeFaceTextView>(R.id.dashang_text_part).setOnClickListener {
                    //打赏
                    if (AppUtil.isFastClick(holder))return@setOnClickListener
                    // The reward dialog gets the bean and this text view.
                    owner.showDashangDialog(info, root.findViewById<TypeFaceTextView>(R.id.dashang_text_part))
                }
                root. findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text = info.shareNum
                root. findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).setOnClickListener {
                    if (!AppUtil.isFastClick(holder)){
                        // Sharing passes the owner's itemHash along with the bean.
                        IntentUtil.share(owner.mContext, info, itemHash = owner.itemHash)
                    }
                }
            }
        }
    }
}

/** Name used by the unregistered row listeners (LikeClickListener, PlayPauseClickListener, ...). */
typealias VodUserAdapter = VodUserRecyclerAdapter
