/*
 * A search screen for orders hosts a single DingdanFragment inside a ViewPager and passes it the
 * typed keyword. onCreate reads the isManager extra and then builds the pager, so the fragment is
 * created with that flag. A search can start from the keyboard's search action or from the search
 * icon. Both paths hide the keyboard and, for a non-empty keyword, set keyWord on the fragment and
 * call requestSearchData. On the first resume the keyboard opens on the search field once the
 * field has been laid out.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v4.view.ViewPager

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.DingdanFragment

class SearchDingdanActivity : AppBaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_search_order

    override fun getEmptyLayout(): View
        = findViewById<LinearLayout>(R.id.root_layout)

    /**
     * Read from the launch intent; it stays false when the extra is absent.
     */
    private var isManager = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isManager = intent.getBooleanExtra("isManager", isManager)
        initView()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    /**
     * This flag guards the one-time keyboard request in onResume, so returning to the screen does
     * not reopen the keyboard.
     */
    private var isFirst = true
    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            findViewById<TypeFaceEditText>(R.id.search_person_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so that it runs for a single layout pass only.
                    findViewById<TypeFaceEditText>(R.id.search_person_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The 100 ms delay lets the laid-out field settle before showSoft requests the
                    // keyboard.
                    findViewById<TypeFaceEditText>(R.id.search_person_edit).postDelayed({ showSoft(findViewById<TypeFaceEditText>(R.id.search_person_edit)) }, 100)
                }
            })
        }
    }

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: DingdanFragment
    private fun initViewpager() {
        // The fragment is kept in mFragment so both search triggers can reach it directly instead
        // of going through the adapter.
        mFragment = DingdanFragment.newInstance(5, isManager, true)
        mList.add(mFragment)

        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(getSupportFragmentManager(), mList)
        findViewById<ViewPager>(R.id.viewpager).setAdapter(mAdapter)
        // Rejects emoji input and caps the keyword at 20 characters.
        findViewById<TypeFaceEditText>(R.id.search_person_edit).setFilters(arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20)))
        findViewById<TypeFaceEditText>(R.id.search_person_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 如果是搜索
                if (actionId == 3) {
                    AppUtil.hideInput(this@SearchDingdanActivity)
                    val keyword = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
                    // An empty keyword starts no search, but the keyboard has already been hidden.
                    if (!TextUtils.isEmpty(keyword)) {
                        mFragment.keyWord = keyword
                        mFragment.requestSearchData()
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false
            }
        })
        findViewById<ImageView>(R.id.search_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppUtil.hideInput(this@SearchDingdanActivity)
                val keyword = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
                // The same empty-keyword check as the keyboard path, so both triggers behave
                // alike.
                if (!TextUtils.isEmpty(keyword)) {
                    mFragment.keyWord = keyword
                    mFragment.requestSearchData()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        /**
         * Despite its name it returns nothing; it starts the activity from the given context with
         * isManager as an extra.
         */
        fun newInstance(mContext: Context, isManager: Boolean) {
            mContext.startActivity(Intent(mContext, SearchDingdanActivity::class.java).putExtra("isManager", isManager))
        }
    }
}
