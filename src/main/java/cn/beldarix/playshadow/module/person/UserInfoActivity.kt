/*
 * Shows a user's profile page by handing the launch extras to user_info_layout, which does the
 * loading and display. onCreate reads a user id, a list position, two hash strings and a flag. It
 * then compares the id with mContext.getUserID() to set isMine, and only after that calls
 * initView. initView sets up the profile view and the back button, shows the more button that
 * opens JubaoActivity for other users only, and configures a transparent status bar.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.video.JubaoActivity
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.layout_user_info.*

class UserInfoActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }


    private var isMine = false

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var isZheDie = false
    private var position = 0
    private var userId = 0
    private var itemHash = ""
    private var itemHash2 = ""


    companion object {
        /**
         * The defaults are position -1, empty hashes and isZheDie false. For example,
         * newInstance(ctx, 42) puts userId 42 and position -1. Every extra is always put, so the
         * defaults in onCreate apply only when the activity is started some other way.
         */
        fun newInstance(
            mContext: Context,
            userId: Int,
            position: Int = -1,
            itemHash: String = "",
            itemHash2: String = "",
            isZheDie: Boolean = false
        ) {
            mContext.startActivity(
                Intent(mContext, UserInfoActivity::class.java)
                    .putExtra("userId", userId)
                    .putExtra("position", position)
                    .putExtra("itemHash", itemHash)
                    .putExtra("itemHash2", itemHash2)
                    .putExtra("isZheDie", isZheDie)

            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isZheDie = intent.getBooleanExtra("isZheDie", false)
        itemHash = intent.getStringExtra("itemHash")
        itemHash2 = intent.getStringExtra("itemHash2")
        userId = intent.getIntExtra("userId", 0)
        position = intent.getIntExtra("position", 0)
        // isMine stays false for any other id. That includes the 0 default when no userId extra is
        // present, unless getUserID also returns 0.
        if (userId == mContext.getUserID()) {
            isMine = true
        }
        initView()
    }

    override fun initView() {
        // Passes null for viewPagerLayoutManager and forwards the launch extras unchanged.
        user_info_layout.setUserId(
            userId,
            mContext,
            viewPagerLayoutManager = null,
            position = position,
            itemHash = itemHash,
            itemHash2 = itemHash2,
            isZhedie = isZheDie
        )
        back_imgbtn.visibility = View.VISIBLE
        // Visibility is switched on here only when viewing another user's profile; the click
        // listener below is attached either way.
        if (!isMine) {
            more.visibility = View.VISIBLE
        }
        more.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            JubaoActivity.newInstance(mContext, userId, 0)
        }
        // Gives dark status bar text over a transparent status bar, with fitsSystemWindows off so
        // the layout extends under the status bar.
        immersionBar.statusBarDarkFont(true, 0.2f).transparentStatusBar()
            .fitsSystemWindows(false)
            .init()
        initData()
    }


    // Moves the app bar from code by passing distance as dy to its CoordinatorLayout behavior, as
    // if nested content had been pre-scrolled; with AppBarLayout's standard behavior, positive
    // values collapse it. appBarLayout must be a direct child of a CoordinatorLayout or the cast
    // throws ClassCastException. When no behavior is set, nothing happens.
    private fun scrollAppbarLayout(distance: Int) {
        val params = appBarLayout.layoutParams
        val behavior = (params as CoordinatorLayout.LayoutParams).behavior
        if (behavior != null) {
            behavior.onNestedPreScroll(
                coordinatorLayout,
                appBarLayout,
                collapsingToolbarLayout,
                0,
                distance,
                intArrayOf(0, 0),
                0
            )
        }
    }

    private fun initData() {

    }

    override fun retry() {
        super.retry()

    }
}
