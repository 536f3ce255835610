/*
 * Shows the shop list for one category: a single ShopListFragment inside a ViewPager, with the
 * category name as the screen title. newInstance packs the category id, name and isTuijian into
 * the Intent. onCreate reads them back before initView, which sets the title and builds the page.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.ShopListFragment
import kotlinx.android.synthetic.main.activity_shop_list.*

/**
 *
 * 功能描述:店铺分类列表
 */
class ShopListActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: ShopListFragment

    private var categoryName = ""
    private var categoryId = 0
    private var isTuijian = false

    private val mList = ArrayList<BaseFragment>()


    companion object {
        /**
         *
         * @param mContext Context
         * @param categoryName String 分类名称
         * @param categoryId Int 分类id
         * @param isTuijian Boolean 是否是首页推荐
         */
        fun newInstance(mContext: Context, categoryName: String, categoryId: Int, isTuijian: Boolean = false) {
            val intent = Intent(mContext, ShopListActivity::class.java)
            // These keys must match the ones read in onCreate.
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("isTuijian", isTuijian)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_list
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id falls back to 0, and a missing isTuijian falls back to false.
        categoryId = intent.getIntExtra("categoryId", 0)
        categoryName = intent.getStringExtra("categoryName")
        isTuijian = intent.getBooleanExtra("isTuijian", false)
        initView()
    }


    override fun initView() {
        biaoti_text.text = categoryName
        initData()
        initViewpager()
    }


    private fun initData() {
    }

    private fun initViewpager() {
        // Passes categoryId, false, 0 and isTuijian, whereas the search screen passes 0 and true
        // with an optional shopId.
        mFragment = ShopListFragment.newInstance(categoryId, false, 0, isTuijian)
        mList.add(mFragment)
        // With a single page the limit works out to 1.
        viewpager.offscreenPageLimit = mList.size
        // No titles are passed, unlike the tabbed screens, because this layout shows a fixed title
        // instead of tabs.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
