/*
 * Shows the detail page of one circle post. onCreate reads the post id and the forwarded values
 * from the Intent, then initView prepares the toolbar and calls initData, which shows loading and
 * fetches the post with requestData. A successful response goes to initViewData, which binds the
 * author, images, text with @mentions, praise, comments and share to the layout. The bound
 * VideoInfoBean is kept in `info`, and updateInfo patches it when an EventMessage tagged with this
 * activity's hashCode string arrives. The share dialog gets that same string. mCurrentPosition and
 * itemHash are passed on unchanged to the follow, praise, comment, share and profile calls.
 */
package cn.beldarix.playshadow.module.circle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.getImageWidthHeight
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.expandtextview.ExpandTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.widget.CareTextView
import cn.beldarix.playshadow.widget.PinglunListLayout
import cn.beldarix.playshadow.widget.nine.NineImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class CircleDetailActivity : AppBaseActivity() {

    /**
     * Id of the post sent to vodDetailInfo. It is 0 when the extra is missing.
     */
    private var circleId: Int = 0
    private var entranceType: Int = 0
    /**
     * Stays null until requestData receives non-null data. While it is null, updateInfo ignores
     * every event.
     */
    private var info: VideoInfoBean? = null
    /**
     * Taken from the Intent and only forwarded, to the share dialog, the profile page, the follow
     * and praise requests and the comment list.
     */
    private var mCurrentPosition: Int = 0
    /**
     * Forwarded together with mCurrentPosition. newInstance always puts this extra, with a default
     * value, so the read in onCreate finds it when the activity is opened through newInstance.
     */
    private var itemHash: String = ""

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * The extras are read before initView, because initView ends in requestData, which needs
     * circleId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.circleId = intent.getIntExtra("circleId", 0)
        this.entranceType = intent.getIntExtra("entranceType", 0)
        this.mCurrentPosition = intent.getIntExtra("mCurrentPosition", 0)
        this.itemHash = intent.getStringExtra("itemHash")
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_detail
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * 初始化view
     */
    override fun initView() {
        // Until data arrives, the share button's listener only filters fast clicks and does
        // nothing else. initViewData replaces it with the real share action.
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "详情"
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.fenxiang_1)
        findViewById<ImageButton>(R.id.more_img).setOnClickListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@OnClickListener
            }

        })

        // Removes the margins and background of the circle container. It also hides the counters
        // inside it, because this page shows its own praise and comment counters further down.
        viewSetLayoutParamsMarginLinear(findViewById<LinearLayout>(R.id.root_layout_circle), 0, 0, 0, 0)
        findViewById<LinearLayout>(R.id.root_layout_circle).setBackgroundResource(0)
        findViewById<TypeFaceTextView>(R.id.dianzan_text_part_circle).visibility = View.GONE
        findViewById<TypeFaceTextView>(R.id.pinglun_text_part_circle).visibility = View.GONE
        // Called last, so the toolbar and container are set up before the loading state appears.
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Runs the same steps as initData: show loading, then send the request again.
     */
    override fun retry() {
        showLoading()
        requestData()
    }



    /**
     * Applies an event only when its eventType equals this activity's hashCode string, the same
     * tag given to AppShareDialogFragment. operateType 1 updates praise, 2 follow, 3 collect, 4
     * comment count and 5 gift count. Any other value is ignored. Only the bean is changed here;
     * no view is rebound in this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(eventMessage: EventMessage<OperateEvent>) {
        if (eventMessage.eventType == this.hashCode().toString()) {
            val event = eventMessage.getEventData()
            if (info != null) when (event.operateType) {
                1 -> {
                    info!!.isPraise = event.isPraise
                    info!!.praiseNum = event.praiseNum
                }
                2 -> {
                    //关注
                    info!!.isCare = event.isCare
                    // The follow state is also copied into the first element of lists, but only
                    // when that element is a VideoInfoBean.
                    if (info!!.lists.getOrNull(0) is VideoInfoBean) {
                        (info!!.lists[0] as VideoInfoBean).isCare = info!!.isCare
                    }
                }
                3 -> info!!.isCollect = event.isCollect
                4 -> info!!.commentNum = event.commentNum
                5 -> //赠送礼物
                    info!!.giveRewardNum = event.giftNum
            }
        }
    }

    /**
     * Clears all sticky events and unregisters the comment list layout when the page is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.removeAllSticky()
        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).unRegister()
    }


    /**
     * 个人圈子
     */
    private fun initViewData(info: VideoInfoBean) {
        // Saved so that updateInfo can patch the same bean later.
        this.info = info
        //分享
        findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
        // Replaces the placeholder listener from initView. The dialog gets this bean's id, owner
        // and follow and collect state, plus this activity's hashCode string as the event tag.
        findViewById<ImageButton>(R.id.more_img).setOnClickListener(View.OnClickListener {
            if (!FastClickUtil.isFastClick()) {
                var fragment: AppShareDialogFragment? = AppShareDialogFragment.newInstance(
                        info.id, info.userId
                        , mCurrentPosition, info.isCare, info.isCollect, 4, itemHash, this.hashCode().toString())
                fragment!!.show(mContext!!.supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        })
        findViewById<FrameLayout>(R.id.img_vod_single_layout).visibility = View.GONE
        // seal holds image URLs separated by commas. When it is null or empty the image grid is
        // hidden.
        if (info.seal == null || info.seal.isEmpty()) {
            findViewById<NineImageView>(R.id.nine_image_layout).visibility = View.GONE
        } else {
            findViewById<NineImageView>(R.id.nine_image_layout).visibility = View.VISIBLE
            val listPicture = info.seal.split(",")
            // For a single image, a stored widthImg is used directly. When widthImg is 0, the
            // image is measured asynchronously and the computed size is written back into the
            // bean, so a later bind can skip measuring.
            if (listPicture.size == 1) {
                if (info.widthImg != 0) {
                    findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture, info.widthImg, info.heightImg)
                } else {
                    getImageWidthHeight(info, mContext,
                            listPicture[0], object : GetWidthHeightCallback {
                        override fun getWidthHeight(info: BaseDataBean, width: Int, height: Int) {
                            // The callback's info parameter hides the outer one. screenWidth is
                            // the display width minus two dp_12 margins. For a portrait image
                            // (height > width), the width is 60% of screenWidth and the height is
                            // width times the ratio capped at 1.2. Example: screenWidth 1000 and
                            // an 800x1600 image give ratio 2, capped to 1.2, so 600x720. For a
                            // landscape or square image, the width is screenWidth. Example: a
                            // 1200x600 image gives 1000x500.
                            var radio = height.toFloat() / width//图片高宽比
                            var screenWidth = (App.getDisplayW() - App.instance().getResources().getDimension(R.dimen.dp_12) * 2).toInt()//屏幕宽度
                            if (height > width) {
                                info.widthImg = (screenWidth * 0.6).toInt()//宽为0.6屏幕宽
                                if (radio > 1.2f) {
                                    radio = 1.2f
                                }
                                info.heightImg = (info.widthImg * radio).toInt()//高宽比最大1.2
                            } else {
                                radio = height / width.toFloat()
                                info.widthImg = screenWidth
                                info.heightImg = (info.widthImg * radio).toInt()
                            }
                            findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture, info.widthImg, info.heightImg)
                        }
                    })
                }
            } else {
                // With two or more images the grid is given no sizes and sizes itself.
                findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture)
            }
        }

        findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(info.userHeadUrl)
        // Tapping the avatar opens the author's profile with the forwarded position and itemHash.
        findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener {
            UserInfoActivity.newInstance(mContext, info.userId, mCurrentPosition, itemHash)
        }
        findViewById<ImageView>(R.id.vip_tip_message_person).visibility = if (info.authenticationType != 0) View.VISIBLE else View.GONE
        findViewById<TypeFaceTextView>(R.id.name_text_person).text = info.userName
        // Shows the occupation name when it is non-empty, otherwise the user's intro.
        findViewById<TypeFaceTextView>(R.id.sign_person).text = if ((info.categoryOccupationName == null || info.categoryOccupationName.isEmpty())) info.userIntro else info.categoryOccupationName
        // A non-zero isCare means the viewer already follows the author.
        findViewById<CareTextView>(R.id.care_text_person).isSelected = info.isCare != 0

        // The follow button is hidden on the viewer's own post and when they already follow the
        // author. It appears only for an author who is not yet followed.
        if (mContext!!.getUserID() == info.userId) {
            findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
        } else {
            if (findViewById<CareTextView>(R.id.care_text_person).isSelected) {
                findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
            } else {
                findViewById<CareTextView>(R.id.care_text_person).visibility = View.VISIBLE
            }
        }

        // Fast clicks are ignored. The bean is attached as the button's tag before the follow
        // request is sent with the author id.
        findViewById<CareTextView>(R.id.care_text_person).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<CareTextView>(R.id.care_text_person).setTag(info)
                requestGuanzhu(info.userId, findViewById<CareTextView>(R.id.care_text_person), mCurrentPosition, itemHash)
            }
        }
        //内容
        findViewById<ExpandTextView>(R.id.content_text_circle).setMaxLines(Integer.MAX_VALUE)
        // The text view is hidden when the description is null or empty. Line count is unlimited,
        // so the whole text shows.
        findViewById<ExpandTextView>(R.id.content_text_circle).visibility = if ((info.description == null || info.description.isEmpty())) View.GONE else View.VISIBLE
        findViewById<ExpandTextView>(R.id.content_text_circle).text = StringUtil.decode(info.description)
        //@人
        if (info.atList.size > 0) {
            val atNames = mutableListOf<String>()
            val atIds = mutableListOf<Int>()
            for (atBean in info.atList) {
                atNames.add("@" + atBean.userNameX)
                atIds.add(atBean.userIdX)
            }
            val keywords = atNames.toTypedArray()
            val keywordsId = atIds.toTypedArray()
            findViewById<ExpandTextView>(R.id.content_text_circle).text =
                    AppUtil.putStrMulti(findViewById<ExpandTextView>(R.id.content_text_circle), mContext, keywords, keywordsId, StringUtil.decode(info.description))
        }

        //时间
        findViewById<TypeFaceTextView>(R.id.time_text_circle).text = info.createTimeStr
        //点赞
        findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = info.praiseNum
        // A non-zero isPraise marks the praise view as selected.
        findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = info.isPraise != 0
        findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener(View.OnClickListener {
            findViewById<TypeFaceTextView>(R.id.dianzan_text_part).tag = info
            // The bean is stored in the view's tag, then the praise request gets the fixed first
            // argument 5, the post id, the view itself, position, itemHash and true.
            requestDianzanContent(5, info.id, findViewById<TypeFaceTextView>(R.id.dianzan_text_part), mCurrentPosition, itemHash, true)
        })

        //评论列表
        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).initView(mContext!!, info.id, findViewById<NestedScrollView>(R.id.nest_scroll_view), findViewById<SmartRefreshLayout>(R.id.srl), info.commentNum)
        // Links the comment count view and the bean to the list, along with the forwarded position
        // and itemHash.
        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).setVideoInfo(mCurrentPosition,
                findViewById<TypeFaceTextView>(R.id.pinglun_text_part), info, this.itemHash)
        //评论 数
        findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = info.commentNum
        // Opens the comment dialog only when the user is logged in. The dialog receives the list
        // layout's mList, its recycler_view and mAdapter, so it works on the same data the page
        // shows.
        findViewById<TypeFaceTextView>(R.id.pinglun_text_part).setOnClickListener(View.OnClickListener {
            if (mContext!!.isLogin()) {
                var fragment: PinglunDialogFragment? = PinglunDialogFragment.newInstance(info.id)
                fragment!!.setPinglunListInfo(0, 0, 0,
                        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).mList, findViewById<PinglunListLayout>(R.id.pinglun_list_layout).findViewById<HeaderRecyclerView>(R.id.recycler_view),
                        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).mAdapter)
                fragment.show(mContext!!.supportFragmentManager, PinglunDialogFragment::class.java.name)
            }
        })
        // The write-comment button opens the same dialog, with the same arguments as the comment
        // counter.
        findViewById<TypeFaceTextView>(R.id.xiepinglun_text).setOnClickListener {
            if (mContext!!.isLogin()) {
                var fragment: PinglunDialogFragment? = PinglunDialogFragment.newInstance(info.id)
                fragment!!.setPinglunListInfo(0, 0, 0,
                        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).mList, findViewById<PinglunListLayout>(R.id.pinglun_list_layout).findViewById<HeaderRecyclerView>(R.id.recycler_view),
                        findViewById<PinglunListLayout>(R.id.pinglun_list_layout).mAdapter)
                fragment.show(mContext!!.supportFragmentManager, PinglunDialogFragment::class.java.name)
            }
        }
        //分享
        findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text = info.shareNum
        // The share counter opens the same dialog as the toolbar share button, with identical
        // arguments.
        findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).setOnClickListener(View.OnClickListener {
            var fragment: AppShareDialogFragment? = AppShareDialogFragment.newInstance(
                    info.id, info.userId
                    , mCurrentPosition, info.isCare, info.isCollect, 4, itemHash, this.hashCode().toString())
            fragment!!.show(mContext!!.supportFragmentManager, AppShareDialogFragment::class.java.name)
        })
    }


    /**
     * The subscription is added to mContext's addSub container, and results are delivered on the
     * main thread. Every response that reaches next switches to the content view, but only
     * non-null data is bound. With null data, the layout keeps its unbound values.
     */
    private fun requestData() {
        mContext!!.addSub().add(HttpClient.create(this)
                .vodDetailInfo(circleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<VideoInfoBean>(mContext, this@CircleDetailActivity) {
                    override fun next(t: BaseResponse<VideoInfoBean>) {
                        showContentView()
                        if (t.data != null) {
                            initViewData(t.data)
                        }
                    }
                }))
    }

    companion object {


        /**
         * 打开圈子详情
         */
        fun newInstance(mContext: Context, circleId: Int, mCurrentPosition: Int = 0, entranceType: Int = 0, itemHash: String = "") {
            // Puts every extra that onCreate reads. The optional parameters have defaults, so a
            // caller only needs to give the context and circleId.
            mContext.startActivity(Intent(mContext, CircleDetailActivity::class.java)
                    .putExtra("entranceType", entranceType)
                    .putExtra("mCurrentPosition", mCurrentPosition)
                    .putExtra("itemHash", itemHash)
                    .putExtra("circleId", circleId)
                    .putExtra("status",5))
        }
    }

}
