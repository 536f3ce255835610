/*
 * Shows one user's detail screen for the userId passed in the launching intent. onCreate reads the
 * id and calls initView, which builds a horizontal video adapter over mList and then starts the
 * first request. The response is delivered on the main thread to initViewData, which fills the
 * header, team, pricing and contact views and refills mList in place. optionTime is the picker
 * index shared by initViewData and changeTime, and both compute the shown price as (optionTime +
 * 1) * price.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MingshiDetailBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.chat.ChatActivity
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.OptionData
import cn.beldarix.playshadow.util.ossVodThumb
import kotlinx.android.synthetic.main.activity_mingshi_detail.*
import kotlinx.android.synthetic.main.item_vod_info_mingshi.view.*

import java.text.DecimalFormat
import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers

class MingshiDetailActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View =findViewById(R.id.root_layout)
    private val mList = ArrayList<BaseDataBean>()
    private  var userId:Int=0

    override fun onResume() {
        super.onResume()

    }

    companion object {
        /**
         * The extra key "userId" must match the one read in onCreate; a launch that omits it makes
         * onCreate fall back to 0.
         */
        fun newInstance(mContext: Context,userId: Int) {
            val intent = Intent(mContext, MingshiDetailActivity::class.java)
            intent.putExtra("userId", userId)
            mContext.startActivity(intent)
        }
    }

    private var pageNum = 1
    private var isLastPage: Boolean = false
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mOptionData: OptionData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because initView starts the request that sends userId.
        userId = intent.getIntExtra("userId",0)
        initView()
    }

    override fun getLayoutId(): Int = R.layout.activity_mingshi_detail

    override fun initView() {
        mOptionData = OptionData()
        biaoti_text.text = "名师指导"
        mAdapter = initVodInfoRecyclerAdapter(mContext, recycler_view_zuopin, mList)
        // The adapter's own hash string is stored as its itemHash, and each item click passes it
        // to VodPlayActivity2 along with the list.
        mAdapter.itemHash = mAdapter.hashCode().toString()

        initData()
    }

    override fun retry() {
        super.retry()
        // retry requests again without calling showLoading, unlike the first load in initData.
        requestData(true)
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    private var optionTime = 0

    /**
     * price is captured from the latest load, because initViewData re-binds the click listener on
     * every response.
     */
    private fun changeTime(price: Double) {

        val pickerView = AppUtil.initStringPickerView(mContext, optionTime, mOptionData.mListTime, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options2: Int, options3: Int, v: View?) {
                val sexStr = mOptionData.mListTime[options1]
                time_select_text.text = sexStr
                optionTime = options1
                val df = DecimalFormat("0.00")
                // If index 2 is picked at a price of 50.0, this gives (2 + 1) * 50.0 = 150.0,
                // formatted as "150.00". The "0.00" pattern always prints two decimals, so 12.5
                // becomes "12.50".
                val sumPrice = df.format((optionTime + 1) * price)
                zongjia.text = StringUtil.getRMBTip() + sumPrice
            }
        })
        pickerView.show()
    }
    private fun initViewData(info:MingshiDetailBean){
        img_icon_person_guanzhu.setImageURLRound(info.headUrl,StringUtil.dp2px(6f))
        name_text_guanzhu.text = info.name
        qianming_text_guanzhu.text = info.intro
        val teamInfo = info.tutorTeamInfo
        // When tutorTeamInfo is null, team_name and team_intro are left as they were, which may be
        // values from an earlier load.
        if(teamInfo!=null){
            team_name.text = "我的团队-${teamInfo.name}"
            team_intro.text = teamInfo.description
        }
        gengduozuopin.setOnClickListener {
            UserInfoActivity.newInstance(mContext,info.userId,-1,"","",true)
        }
        gengduozuopin_img.setOnClickListener {
            UserInfoActivity.newInstance(mContext,info.userId,-1,"","",true)
        }
        shanchang_text.text = info.genre
        // mList is the same object held by the adapter and handed to VodPlayActivity2 on click. It
        // must be cleared and refilled in place, not replaced, or the adapter would keep showing
        // the old list.
        mList.clear()
        mList.addAll(info.videoList)
        mAdapter.notifyDataSetChanged()
        val df = DecimalFormat("0.00")
        feiyong_text.text = "${StringUtil.getRMBTip()}${df.format(info.price)}/${info.unitTime}"
        optionTime = 0
        time_select_text.text = "1h"
        time_select_text_layout.setOnClickListener {
            changeTime(info.price)
        }
        // This uses the stored picker index, reset above along with the "1h" label, so after a
        // reload the total matches the shown label.
        zongjia.text = StringUtil.getRMBTip()+df.format((optionTime+1)*info.price)

        sixinyuyue.setOnClickListener {
            ChatActivity.newInstance(mContext,info.name,info.userId.toString())
        }
        dianhuayuyue.setOnClickListener {
            StringUtil.callPhoneToActivity(mContext,info.phone)
        }
    }

    private fun requestData(b: Boolean) {
        if (b) {
            pageNum = 1
        }
        // Every call sends the same request for userId. pageNum is reset here but is not part of
        // the request.
        var sub =  HttpClient.create(this).mingshiDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MingshiDetailBean>(mContext,this){
                    override fun next(t: BaseResponse<MingshiDetailBean>) {
                       // The content view is shown even when data is null. In that case every
                       // field keeps its previous contents.
                       showContentView()
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }
                })
        // The subscription is registered with the collection that mContext.addSub() returns.
        mContext.addSub().add(sub)

    }

    private fun initVodInfoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_vod_info_mingshi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is mList, so entries that are not VideoInfoBean bind nothing and keep
                    // whatever a recycled view last showed.
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        val itemView = holder.itemView
                        // Fits three items across the screen, between 12dp outer margins and two
                        // 8dp gaps. At 3x density on a 1080px screen this is (1080 - 72 - 48) / 3
                        // = 320px.
                        val wRecycler = (App.displayW - StringUtil.dp2px(12f) * 2 - StringUtil.dp2px(8f) * 2) / 3
                        // The first item gets a 12dp left margin. Because this branch is checked
                        // first, a single-item list gets the 8dp right margin instead of 12dp.
                        if (position == 0) {
                            itemView.layout_item_userinfo.viewSetLayoutParamsMarginRecycler(StringUtil.dp2px(12f), 0, StringUtil.dp2px(8f), 0)
                        } else if (position == list.size - 1) {
                            itemView.layout_item_userinfo.viewSetLayoutParamsMarginRecycler(0, 0, StringUtil.dp2px(12f), 0)
                        } else {
                            itemView.layout_item_userinfo.viewSetLayoutParamsMarginRecycler(0, 0, StringUtil.dp2px(8f), 0)
                        }
                        itemView.layout_item_userinfo.viewSetLayoutParamsWh(wRecycler, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // The height is 1.5 times the width using integer division, for example
                        // 320 / 2 + 320 = 480px. The overlay view on the next line gets the same
                        // size.
                        itemView.img_item_userinfo.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, wRecycler / 2 + wRecycler)
                        itemView.view_item_userinfo.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, wRecycler / 2 + wRecycler)
                        // A non-empty seal is used directly. Otherwise the thumbnail address is
                        // built from url with ossVodThumb appended.
                        itemView.img_item_userinfo.setImageURLRound(if(info.seal.isNullOrEmpty())info.url+ossVodThumb else info.seal!!, StringUtil.dp2px(0f))

                    }
                }
            }

        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
               // The whole list and the clicked position are passed, together with the adapter's
               // entranceType, pageNum and itemHash and the screen's userId.
               VodPlayActivity2.newInstance(baseActivity,list,position,adapter.entranceType,adapter.pageNum,true,adapter.itemHash,0,0,userId)
            }

        })
        //关闭RecyclerView的change动画，避免刷新时闪烁
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // itemAnimator can be null when none is set, so changeDuration is only zeroed if one
        // exists.
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter

        return adapter
    }

}
