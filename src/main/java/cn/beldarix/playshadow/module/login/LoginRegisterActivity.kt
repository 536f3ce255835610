/*
 * Shows the entry screen with login, register, QQ and WeChat buttons over an auto-advancing,
 * wrap-around image carousel. onCreate may first close every other activity, then initView wires
 * the buttons, builds the padded image list, its page-indicator dots and the Handler-driven
 * autoplay. The ViewPagerLayoutManager reports page changes to onPageSelected, which jumps from
 * the padded ends back to real pages, updates mPosition and restyles the dots through
 * initPosition. Touch events and the onResume, onStop and onDestroy callbacks cancel or re-post
 * the shared runnable, so at most one autoplay step is pending at a time.
 */
package cn.beldarix.playshadow.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.layoutmanage.OnViewPagerListener
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

class LoginRegisterActivity : AppBaseActivity() {

    /**
     * Set from the KEY_FINISH extra; stays false when the extra is absent.
     */
    private var isFinishAll:Boolean=false


    companion object {
        /**
         * Default false leaves other open activities alone; passing true makes onCreate finish
         * them all before this screen sets itself up.
         */
        fun newInstance(mContext: Context, isFinishAll: Boolean = false) {
            mContext.startActivity(Intent(mContext, LoginRegisterActivity::class.java).putExtra(LoginActivity.KEY_FINISH, isFinishAll))
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_register
    }

    override fun getEmptyLayout(): View {
        return findViewById<RelativeLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent.hasExtra(LoginActivity.KEY_FINISH)) {
            isFinishAll = intent.getBooleanExtra(LoginActivity.KEY_FINISH, false)
        }
        // Runs before super.onCreate, so the other activities are finished before this activity's
        // own setup in the base class.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
        AppUtil.NavigationBarStatusBar(this)
        getImmersionBar().statusBarDarkFont(true, 0.2f).transparentStatusBar().fitsSystemWindows(false).init()
        // initView must run here, because it assigns the lateinit runnable that onResume later
        // posts.
        initView()
    }

    override fun initView() {

        // Each button ignores taps that FastClickUtil reports as too quick, so a double tap does
        // not open two screens or start two logins.
        findViewById<TextView>(R.id.login).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                LoginActivity.newInstance(mContext)
            }
        }

        findViewById<TextView>(R.id.register).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                SelectFamilyActivity.newInstance(mContext)
            }
        }

        findViewById<TextView>(R.id.qqlogin).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                qqLogin()
            }
        }

        findViewById<TextView>(R.id.wxlogin).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                weixinLogin()
            }
        }

        //无限
        mListPhoto.add(R.drawable.ic_splash)
        // Wrap-around padding: with real images [a, b, c] the list becomes [c, a, b, c, a]. A
        // single image gets no padding, and setPoint and the autoplay both skip it.
        if (mListPhoto.size > 1) {
            mListPhoto.add(0, mListPhoto[mListPhoto.size - 1])
            mListPhoto.add(mListPhoto.size, mListPhoto[1])
        }

        mAdapterPhoto = initPhotoRecyclerAdapter(findViewById(R.id.recycler_view), mListPhoto)
        setPoint(mListPhoto)
        // Index 1 is the first real image once padding is added.
        mPosition = 1
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(mPosition)
        // Each run scrolls one page past mPosition and re-posts itself, so autoplay keeps going
        // every DURATION until a touch, onStop or onDestroy removes it.
        runnable = Runnable {
            if (mListPhoto.size > 1) {
                findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(mPosition + 1)
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, DURATION)
            }
        }


        // Autoplay pauses while the finger is down or moving and restarts a full DURATION after it
        // lifts or the gesture is cancelled.
        findViewById<RecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                            handler.removeCallbacks(runnable)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            handler.removeCallbacks(runnable)
                            handler.postDelayed(runnable, DURATION)
                        }
                    }
                }
                // Returning false lets the RecyclerView still receive the event and do its own
                // swiping.
                return false
            }
        })

        // Removing before posting keeps only one pending run; onResume repeats the same pair.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, DURATION)

        initData()
    }

    private fun initData() {


    }

    override fun onResume() {
        super.onResume()
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, DURATION)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }

    /**
     * Drawable resource ids, including the two padding copies once there is more than one image.
     */
    private var mListPhoto: ArrayList<Int> = ArrayList()
    /**
     * Index of the current page in the padded list; the runnable scrolls to mPosition + 1.
     */
    private var mPosition = 1
    /**
     * Autoplay interval in milliseconds.
     */
    private val DURATION = 5000L
    private val handler = Handler()
    private lateinit var runnable: Runnable
    private lateinit var mAdapterPhoto: BaseRecyclerAdapter<Int>

    private fun initPhotoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<Int>): BaseRecyclerAdapter<Int> {
        val mAdapter = object : BaseRecyclerAdapter<Int>(R.layout.item_photo_guide, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView
                if (holder is MainViewHolder) {
                    val info = list[position]
                    view.findViewById<ImageView>(R.id.img_main_detail).setImageResource(info)
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val manager = ViewPagerLayoutManager(mContext, OrientationHelper.HORIZONTAL)
        manager.setList(list)
        manager.setIsCanScrollVertical(false)
        manager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {}

            // With [c, a, b, c, a], landing on index 4 (copy of a) jumps to 1, and landing on 0
            // (copy of c) jumps to 3. This makes the carousel endless.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (list.size > 1) {
                    if (position == list.size - 1) {
                        recyclerView.scrollToPosition(1)
                    } else if (position == 0) {
                        recyclerView.scrollToPosition(list.size - 2)
                    }
                    // mPosition takes the reported position, not the index jumped to.
                    mPosition = position
                    initPosition(position, list)
                }
            }
        })

        // A change duration of 0 makes item change animations instant.
        val itemAnimator = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0)
        }
        recyclerView.setLayoutManager(manager)
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    private var lastPosition = 0
    /**
     * The dot index is (position - 1) modulo the real image count. With 3 real images, position 4
     * gives 3 % 3 = 0, the same dot as position 1. Position 0 is ignored because onPageSelected
     * has already redirected it.
     */
    private fun initPosition(position: Int, list: ArrayList<*>) {
        if (position > 0) {
            // lastPosition holds the dot index set last time. It is taken modulo too, so an
            // out-of-range value still maps to a dot.
            val pointView = findViewById<LinearLayout>(R.id.point_layout).getChildAt(lastPosition % (list.size - 2))
            pointView.isSelected = false
            val currentPointView = findViewById<LinearLayout>(R.id.point_layout).getChildAt((position - 1) % (list.size - 2))
            currentPointView.isSelected = true


            // Besides the selected state, the active dot is widened to 12×6 dp and every other dot
            // is reset to 6×6 dp.
            for (index in 0 until findViewById<LinearLayout>(R.id.point_layout).childCount) {
                val point = findViewById<LinearLayout>(R.id.point_layout).getChildAt(index)
                val params = point.layoutParams
                if (index == (position - 1) % (list.size - 2)) {
                    params.width = StringUtil.dp2px(12f)
                    params.height = StringUtil.dp2px(6f)
                } else {
                    params.width = StringUtil.dp2px(6f)
                    params.height = StringUtil.dp2px(6f)
                }
                findViewById<LinearLayout>(R.id.point_layout).getChildAt(index).setLayoutParams(params)
            }

            lastPosition = position - 1
        }
    }

    // 放入小圆点
    private fun setPoint(list: ArrayList<*>) {
        // Padding makes any multi-image list at least 4 long, so this skips only the single-image
        // case.
        if (list.size >= 2) {
            lastPosition = 0
            findViewById<LinearLayout>(R.id.point_layout).removeAllViews()
            // One dot per real image: the list size minus the two padding copies.
            for (index in 0 until list.size - 2) {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_guide)
                val params: LinearLayout.LayoutParams

                // The first dot starts selected and wide, matching the initial mPosition of 1.
                if (index == lastPosition) {
                    params = LinearLayout.LayoutParams(StringUtil.dp2px(12f), StringUtil.dp2px(6f))
                } else {
                    params = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(6f))
                }
                pointImage.setSelected(index == lastPosition)
                params.leftMargin = StringUtil.dp2px(4f)

                pointImage.setLayoutParams(params)

                findViewById<LinearLayout>(R.id.point_layout).addView(pointImage)
            }

        }
    }


}
