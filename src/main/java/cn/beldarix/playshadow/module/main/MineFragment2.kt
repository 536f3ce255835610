/*
 * Builds the profile tab: a user info header, three rows of three shortcut cells, and a refresh of
 * the logged-in user's profile data from the server. initView wires the header buttons, then
 * builds each row as a horizontal LinearLayout filled by initItemLayout and appends it to
 * mine_item_layout. initIsLogin refreshes the header from the stored user ID and then requests
 * person info. It runs from onResume once the root is initialised, and again whenever the fragment
 * becomes visible after its view exists. The person info response is written to shared
 * preferences, not straight into views.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setRenzheng
import cn.beldarix.baseframe.util.setRenzhengIng
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.manager.DingdanManagerActivity
import cn.beldarix.playshadow.module.mine.CaogaoxiangActivity
import cn.beldarix.playshadow.module.mine.MessageActivity
import cn.beldarix.playshadow.module.mine.MyQianbaoActivity
import cn.beldarix.playshadow.module.mine.VipShopActivity
import cn.beldarix.playshadow.module.mine.WanyingShopActivity
import cn.beldarix.playshadow.module.mine.XinshouActivity
import cn.beldarix.playshadow.module.setting.GouwucheActivity
import cn.beldarix.playshadow.module.setting.SettingActivity
import cn.beldarix.playshadow.widget.MineItemLayout
import kotlinx.android.synthetic.main.fragment_mine2.view.*

import rx.android.schedulers.AndroidSchedulers

class MineFragment2 : BaseFragment() {
    private var type = 0
    private var isFirstVisible = true

    override fun getLayoutId(): Int
        = R.layout.fragment_mine2

    override fun getEmptyLayout(): View {
        return mView!!.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    /**
     * Calls initIsLogin on every switch to visible once the view exists, so the header and stored
     * profile refresh each time the tab is shown, not only the first time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            initIsLogin()
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
    }

    override fun initView(mView: View) {

        // The message screen opens only when mContext.isLogin() is true. The settings button below
        // has no login check.
        mView.user_info_layout.findViewById<ImageButton>(R.id.more_mine).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mContext.isLogin()) {
                MessageActivity.newInstance(mContext)
            }
        }

        mView.user_info_layout.findViewById<ImageButton>(R.id.setting_img).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            SettingActivity.newInstance(mContext)
        }

        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the full width
        // and is as tall as its cells.
        val linearLayout = LinearLayout(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            orientation = LinearLayout.HORIZONTAL
        }
        initItemLayout(linearLayout, R.drawable.weisahngc, "玩影商城").setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            WanyingShopActivity.newInstance(mContext);
        }
        initItemLayout(linearLayout, R.drawable.juhuibei, "会员服务").setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            VipShopActivity.newInstance(mContext);
        }
        initItemLayout(linearLayout, R.drawable.wodedingdan, "购物车", false).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // The cart opens only for a logged-in user, unlike the shop and membership cells
            // before it, which open without that check.
            if (this!!.mContext.isLogin())
                GouwucheActivity.newInstance(mContext)
        }
        mView.user_info_layout.findViewById<LinearLayout>(R.id.mine_item_layout).addView(linearLayout)


        //第二行
        val linearLayout1 = LinearLayout(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            orientation = LinearLayout.HORIZONTAL
        }
        // The second row follows the same pattern as the first; all three of its cells require
        // login.
        initItemLayout(linearLayout1, R.drawable.wodeqianbao, "钱包").setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (mContext.isLogin()) {
                MyQianbaoActivity.newInstance(mContext)
            }
        }
        initItemLayout(linearLayout1, R.drawable.wodedingdan2, "我的订单").setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (mContext.isLogin())
                DingdanManagerActivity.newInstance(mContext, 0, false)
        }
        initItemLayout(linearLayout1, R.drawable.mingshizhidao, "名师指导", false).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (mContext.isLogin())
                MingshizhidaoActivity.newInstance(mContext)
        }

        mView.user_info_layout.findViewById<LinearLayout>(R.id.mine_item_layout).addView(linearLayout1)
        //第三行
        val linearLayout2 = LinearLayout(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            orientation = LinearLayout.HORIZONTAL
        }
        initItemLayout(linearLayout2, R.drawable.caogaoxaing, "草稿箱", true, false).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (mContext.isLogin())
                CaogaoxiangActivity.newInstance(mContext)
        }
        initItemLayout(linearLayout2, R.drawable.xinshougonglue, "新手攻略", true, false).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // The guide screen opens without a login check, while the drafts cell beside it
            // requires login.
            XinshouActivity.newInstance(mContext)
        }
        // Placeholder cell that fills the third row
        initItemLayout(linearLayout2, 0, "", false, false).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
        }
        mView.user_info_layout.findViewById<LinearLayout>(R.id.mine_item_layout).addView(linearLayout2)

    }

    /**
     * Creates one cell, adds it to the given row in call order, and returns it so the caller can
     * attach a click listener. Both flags default to true. Callers pass isShowRight = false for
     * the last cell of each row and isShowBottom = false for every cell of the third row.
     */
    private fun initItemLayout(linearLayout: LinearLayout, @DrawableRes imgResource: Int, str: String, isShowRight: Boolean = true, isShowBottom: Boolean = true): MineItemLayout {
        val itemLayout = MineItemLayout(mContext)
        itemLayout.setImageText(imgResource, str, isShowRight, isShowBottom)
        linearLayout.addView(itemLayout)
        return itemLayout
    }

    /**
     * initData comes after initRootLayout, matching the order the rest of this fragment expects.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private fun initIsLogin() {
        // The header is set from the locally stored user ID first; the server request follows.
        mView!!.user_info_layout.setMineInfo(mContext.getUserID(), mContext, this)

        requestPersonInfo()
    }

    override fun onResume() {
        super.onResume()
        // Guarded by isInitRoot() because initIsLogin reads mView through !!.
        if (isInitRoot()) {
            initIsLogin()
        }
    }


    private fun requestPersonInfo() {
        // No request is made when isLoginOnly() is false; the header keeps whatever setMineInfo
        // set.
        if (!mContext.isLoginOnly()) {
            return
        }
        // The subscription is registered with the collection that mContext.addSub() returns.
        // observeOn moves delivery to the Android main thread before next runs.
        mContext.addSub().add(HttpClient.create(mContext as BaseView).getPersonInfo(mContext.getUserID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, mContext as BaseView) {
                    // A response with null data leaves the stored values untouched. Otherwise, the
                    // nickname, authentication type and in-review flag overwrite the matching
                    // shared preference entries.
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        val data = t.data
                        if (data != null) {
                            sharedPreferences(mContext).setName(data.getNickname())
                            sharedPreferences(mContext).setRenzheng(data.getAuthenticationType())
                            sharedPreferences(mContext).setRenzhengIng(data.getInReview())
                        }
                    }
                }))

    }

    companion object {
        /**
         * Always stores type 0 in the arguments, which onCreate reads back into type.
         */
        fun newInstance(): MineFragment2 {
            val fg = MineFragment2()
            val bundle = Bundle().apply {
                putInt("type", 0)
            }
            fg.arguments = bundle
            return fg
        }
    }
}
