/*
 * Runs a search screen that works in one of two modes, chosen by Intent extras that newInstance
 * writes and onCreate reads back. In shop mode it shows a single goods page for one shop with the
 * tab bar hidden. In global mode it shows goods and shops tabs. onCreate must read the extras
 * before initView, because initViewpager uses them to decide which fragments to build. A search
 * starts from the keyboard's search action or from the search image, and each one pushes the same
 * keyword into whichever fragments exist. onResume raises the soft keyboard once, after the first
 * layout pass.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.ShopListFragment
import cn.beldarix.playshadow.module.main.ShopSearchFragment
import kotlinx.android.synthetic.main.activity_search_shop_good.*

/**
 *
 * 功能描述: 店铺商品搜索
 */
class SearchShopGoodActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    // Set in both modes, and it is the only page in shop mode.
    private var mGoodFragment: ShopListFragment? = null
    // Stays null in shop mode, so the ?. calls in the search handlers skip it there.
    private var mShopFragment: ShopSearchFragment? = null
    private var isSearchShopGood = false
    private var shopId = 0
    private var hintText = ""
    // Cleared on the first onResume so the keyboard pops up only when the screen first appears,
    // not on every return to it.
    private var isFirst = true
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    companion object {
        /**
         *
         * @param mContext Context
         * @param hintText String 搜索输入框提示语
         * @param isSearchShopGood Boolean 只展示店内商品
         * @param shopId Int 店铺ID
         */
        fun newInstance(
            mContext: Context,
            hintText: String = "搜索商品/店铺名称",
            isSearchShopGood: Boolean = false,
            shopId: Int = 0
        ) {
            // The extra keys here must match the ones onCreate reads, or the defaults there apply
            // instead.
            val intent = Intent(mContext, SearchShopGoodActivity::class.java)
            intent.putExtra("isSearchShopGood", isSearchShopGood)
            intent.putExtra("hintText", hintText)
            intent.putExtra("shopId", shopId)
            mContext.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search_shop_good
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView because initViewpager branches on these values and uses hintText
        // and shopId.
        isSearchShopGood = intent.getBooleanExtra("isSearchShopGood", false)
        hintText = intent.getStringExtra("hintText")
        shopId = intent.getIntExtra("shopId", 0)
        initView()
    }


    override fun initView() {
        initData()
        initViewpager()
    }


    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        //弹出软键盘
        if (isFirst) {
            isFirst = false
            // Waits for a layout pass so the edit box is laid out before showSoft runs; the
            // listener removes itself on its first callback, so it fires once.
            search_person_edit.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    search_person_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // showSoft is then deferred a further 100 ms after that layout pass.
                    search_person_edit.postDelayed(
                        {
                            // display soft input
                            showSoft(search_person_edit)
                        },
                        100
                    )
                }
            })
        }
    }

    private fun initViewpager() {
        search_person_edit.hint = hintText
        // Shop mode builds one page from shopId and leaves titles empty; the tab layout is hidden
        // since there is nothing to switch between.
        if (isSearchShopGood) { //搜索店内商品
            mList.clear()
            mGoodFragment = ShopListFragment.newInstance(0, true, shopId)
            mList.add(mGoodFragment!!)
            // Setting the limit to the page count keeps every page alive while swiping, for
            // example both pages when there are two.
            viewpager.offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
            viewpager.adapter = mAdapter
            tab_layout.visibility = View.GONE
        } else { //全局模糊搜索
            // Both lists are cleared first so that calling this again cannot add duplicate pages
            // or titles.
            mList.clear()
            titles.clear()
            // The title order must match the order fragments are added to mList, since the adapter
            // pairs them by index.
            titles.add("商品")
            titles.add("店铺")
            mGoodFragment = ShopListFragment.newInstance(0, true)
            mShopFragment = ShopSearchFragment.newInstance()
            mList.add(mGoodFragment!!)
            mList.add(mShopFragment!!)
            viewpager.offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
            viewpager.adapter = mAdapter
            tab_layout.setupWithViewPager(viewpager)
        }

        // Input passes through AppUtil's emoji filter and is capped at 20 characters.
        search_person_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20))

        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the search.
        search_person_edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(this)
                val keyWord = search_person_edit.text.toString()
                // An empty box only hides the keyboard; no fragment is given a keyword or asked to
                // load.
                if (!TextUtils.isEmpty(keyWord)) {
                    mGoodFragment?.setKeyWord(keyWord)
                    mGoodFragment?.requestSearchData()
                    mShopFragment?.setKeyWord(keyWord)
                    mShopFragment?.requestSearchData()
                }
            }
            return@setOnEditorActionListener false
        }


        // Repeats the editor-action search path, so any change to one should be mirrored in the
        // other.
        search_img.setOnClickListener {
            AppUtil.hideInput(this)
            val keyWord = search_person_edit.text.toString()
            if (!TextUtils.isEmpty(keyWord)) {
                mGoodFragment?.setKeyWord(keyWord)
                mGoodFragment?.requestSearchData()
                mShopFragment?.setKeyWord(keyWord)
                mShopFragment?.requestSearchData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
