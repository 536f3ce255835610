/*
 * Screen that shows a single music-list fragment, either as a keyword search page or as a category
 * page titled with the category name. onCreate reads the category id, name and search flag from
 * the launching intent, and initView then picks the search bar or the header before building a
 * one-page pager around MusicRemenFragment. Keyword searches go from the edit box to that fragment
 * through setKeyWord and then requestSearch. In search mode, the first onResume waits for a layout
 * pass and then pops up the soft keyboard.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_search_music.*

class SearchMusicActivity : AppBaseActivity() {
    private var mAdapter: FragmentAdapter? = null
    private val mList = ArrayList<BaseFragment>()
    private var categoryId = 0
    private var categoryName = ""
    private var isSearch = false
    // Assigned in initViewpager during onCreate, so it is set before either search listener can
    // fire.
    private lateinit var mFragment: MusicRemenFragment
    // Limits the automatic keyboard popup to the first resume, so it does not reopen when the user
    // comes back from another screen.
    private var isFirst = true
    override fun getLayoutId(): Int {
        return R.layout.activity_search_music
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the extras written by newInstance.
        categoryId = intent.getIntExtra("categoryId", 0)
        categoryName = intent.getStringExtra("categoryName")
        isSearch = intent.getBooleanExtra("isSearch", false)
        initView()
    }

    override fun initView() {
        // In category mode the search bar is hidden and the header shows the category name
        // instead.
        if(!isSearch){
            search_layout.visibility = View.GONE
            header_layout.visibility = View.VISIBLE
            biaoti_text.text = categoryName
        }
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (isSearch&&isFirst) {
            isFirst=false
            //设置软键盘自动弹出
            search_person_edit.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Global layout fires on every layout pass, so the listener removes
                            // itself first and runs only once.
                            search_person_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // The 100 ms delay pushes the keyboard call past the current layout
                            // pass.
                            search_person_edit.postDelayed({
                                showSoft(search_person_edit)
                            }, 100)
                        }
                    })

        }
    }

    private fun initViewpager() {
        mFragment =MusicRemenFragment.newInstance(categoryId,isSearch)
        mList.add(mFragment)
        // The limit equals the page count, which is 1 here, so the only page is kept alive.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // Blocks emoji input through AppUtil's filter and caps the keyword at 20 characters.
        search_person_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20))
        search_person_edit!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(this@SearchMusicActivity)
                val keyword = search_person_edit.text.toString()
                // An empty keyword is ignored, and the keyboard has already been hidden either
                // way.
                if (!TextUtils.isEmpty(keyword)) {
                    mFragment.setKeyWord(keyword)
                    mFragment.requestSearch(true)
                }
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        })
        // 搜索
        search_img.setOnClickListener(object : View.OnClickListener {
            // Tapping the icon follows the same path as the keyboard search action.
            override fun onClick(v: View) {
                AppUtil.hideInput(this@SearchMusicActivity)
                val keyword = search_person_edit.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    mFragment.setKeyWord(keyword)
                    mFragment.requestSearch(true)
                }
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()

    }
    companion object {
        /**
         * 启动入口
         */
        fun newInstance(mContext: Context, categoryId: Int,categoryName:String, isSearch: Boolean=false) {
            // isSearch defaults to false, so callers that omit it open the category view.
            mContext.startActivity(Intent(mContext, SearchMusicActivity::class.java)
                    .putExtra("categoryId", categoryId)
                    .putExtra("isSearch", isSearch)
                    .putExtra("categoryName",categoryName))
        }
    }
}
