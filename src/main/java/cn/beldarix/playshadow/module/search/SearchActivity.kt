/*
 * Runs a search screen that keeps a local search history in LitePal and shows a hot-search list
 * fetched over HTTP. A keyword can be submitted by typing it, by tapping a history row or by
 * tapping a hot-search chip; each way ends in requestSearch. requestSearch hides the tips panel,
 * shows the tab pager and hands the keyword to all five result fragments. Startup order matters:
 * initView builds the history adapter and creates the fragments in initViewPager before initData
 * loads data. Only typed searches are saved: insertData(keyword) trims old history rows, saves the
 * new row, then reloads the shared mListHistory that backs the adapter.
 */
package cn.beldarix.playshadow.module.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.HotSearchBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.HistoryLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.MainItemFragment
import cn.beldarix.playshadow.module.mine.MusicFragment
import cn.beldarix.playshadow.module.mine.PersonFragment
import cn.beldarix.playshadow.module.mine.TopicFragment
import cn.beldarix.playshadow.module.mine.ZongheFragment
import cn.beldarix.playshadow.widget.RemenLayout
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

import rx.android.schedulers.AndroidSchedulers

class SearchActivity : AppBaseActivity() {

    companion object {
        /**
         * Opens the screen from any Context with a plain explicit Intent and passes no extras.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SearchActivity::class.java)
            mContext.startActivity(intent)
        }

        /**
         * Caps how many type-1 history rows are kept; the private setter makes it read-only
         * outside this class.
         */
        var MAX_NUM = 6
            private set

    }

    /**
     * Gives the base class the root FrameLayout to use for its empty, loading and content
     * switching.
     */
    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * Makes onResume register the keyboard listener on the first resume only, so later resumes do
     * not reopen the keyboard.
     */
    private var isFirst=true
    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            // Waits for the first layout pass and removes the listener at once so it fires a
            // single time. It then waits 100 ms before showing the keyboard, so the edit box is
            // laid out and attached when it asks for focus.
            findViewById<TypeFaceEditText>(R.id.search_person_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<TypeFaceEditText>(R.id.search_person_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    findViewById<TypeFaceEditText>(R.id.search_person_edit).postDelayed(object : Runnable {
                        override fun run() {
                            showSoft(findViewById<TypeFaceEditText>(R.id.search_person_edit))
                        }
                    }, 100)
                }
            })
        }
    }

    private lateinit var mAdapterHistory: BaseRecyclerAdapter<HistoryLitePal>

    override fun initView() {
        // Must run before initData, because the history reload writes into mAdapterHistory, which
        // is lateinit and would throw if it were unset.
        mAdapterHistory = initRecyclerHistoryAdapter(getMContext(), findViewById<HeaderRecyclerView>(R.id.recycler_view_history), mListHistory)
        // Blocks emoji input and limits the query to 20 characters.
        findViewById<TypeFaceEditText>(R.id.search_person_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20))
        findViewById<TypeFaceEditText>(R.id.search_person_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled; returning false still lets the default
                // editor action run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    AppUtil.hideInput(this@SearchActivity)
                    val keyword = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
                    // Skips only an empty string. A query made of spaces passes TextUtils.isEmpty,
                    // so it is searched and saved.
                    if (!TextUtils.isEmpty(keyword)) {
                        insertData(keyword)
                    }
                }
                return false
            }
        })
        // Works the same as the IME search action: it hides the keyboard, then searches and saves
        // any non-empty text.
        findViewById<ImageView>(R.id.search_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                //隐藏软键盘
                AppUtil.hideInput(this@SearchActivity)
                val keyword = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    insertData(keyword)
                }
            }

        })
        findViewById<TypeFaceEditText>(R.id.search_person_edit).addTextChangedListener(object : TextWatcher {
            // Reacts only when the box is cleared, bringing back the tips and hiding the tabs. The
            // non-empty setText in requestSearch leaves the visibility unchanged.
            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString()
                if (TextUtils.isEmpty(keyword)) {
                    findViewById<LinearLayout>(R.id.search_tip_layout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.tab_parent_layout).visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        initViewPager()
        initData()
    }

    /**
     * Starts the search at once, then saves the keyword as a type-1 row. Its formatted time is
     * used for ordering and also as the key for deletion.
     */
    private fun insertData(keyword: String) {
        requestSearch(keyword)
        val bean = HistoryLitePal()
        bean.keyword = keyword
        bean.type = 1
        bean.time = StringUtil.toTime(System.currentTimeMillis())
        //删除原有最后一条，添加新数据
        LitePal.where("type=?", 1.toString()).order("time desc").findAsync(HistoryLitePal::class.java).listen(object : FindMultiCallback<HistoryLitePal> {
            override fun onFinish(list: MutableList<HistoryLitePal>?) {
                if (list != null) {
                    if (list.size >= MAX_NUM) {
                        //删除时间最早的那条记录
                        for (i in MAX_NUM - 1 until list.size) {
                            // Deletes by time alone, so every HistoryLitePal row with that same
                            // time string goes, whatever its type.
                            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[i].time)
                        }
                    }
                }
                // Saves only after the trim decision, because it runs inside the async callback.
                // The reload that follows then sees the new row.
                bean.saveOrUpdate()
                //保存后重新查询历史记录
                insertData()
            }
        })
    }

    /**
     * Reloads the type-1 history newest first. It refills mListHistory in place because the
     * adapter holds that same list object, so replacing the list would leave the adapter on stale
     * data.
     */
    private fun insertData() {
        LitePal.where("type=?", 1.toString()).order("time desc").findAsync(HistoryLitePal::class.java).listen(object : FindMultiCallback<HistoryLitePal> {
            override fun onFinish(list: MutableList<HistoryLitePal>?) {
                if (list != null) {
                    mListHistory.clear()
                    mListHistory.addAll(list)
                    mAdapterHistory.notifyDataSetChanged()
                    // Scrolls back to the top so the newest entry is visible after a save.
                    findViewById<HeaderRecyclerView>(R.id.recycler_view_history).scrollToPosition(0)
                    if (mListHistory.isEmpty()) {
                        // Hides the history heading when there are no rows, so an empty section
                        // shows no title.
                        findViewById<TypeFaceTextView>(R.id.search_history_tip).visibility = View.GONE
                    } else {
                        findViewById<TypeFaceTextView>(R.id.search_history_tip).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Holds the last hot-search response; each successful fetch replaces its contents.
     */
    private var mListResou = ArrayList<BaseDataBean>()
    /**
     * Switches pages with no smooth-scroll animation.
     */
    fun setViewPagerCurrent(current: Int) {
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(current, false)
    }

    //搜索历史
    private fun initRecyclerHistoryAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<HistoryLitePal>): BaseRecyclerAdapter<HistoryLitePal> {
        // Binds directly to the list passed in, which is mListHistory. Removing from it here
        // changes the activity's history too.
        val adapter = object : BaseRecyclerAdapter<HistoryLitePal>(R.layout.item_history, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Here position indexes the list directly, with no header offset.
                    val info = list[position]
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.history_text).text = info.keyword

                    val self = this
                    holder.itemView.findViewById<ImageButton>(R.id.delete_img).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            // Reads the position at click time instead of capturing it at bind,
                            // because earlier removals shift the rows. NO_POSITION means the
                            // holder is not currently bound to a row, so the click is ignored.
                            var pos = holder.adapterPosition
                            if (pos == RecyclerView.NO_POSITION) {
                                return
                            }
                            // With a header row the adapter position is one higher than the list
                            // index: adapter position 3 maps to list index 2.
                            if (self.isAddHeader) {
                                pos -= 1
                            }
                            val info = list[pos]
                            // Removes the stored row first, then the in-memory entry, so a later
                            // reload does not bring it back.
                            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", info.time)
                            list.removeAt(pos)
                            notifyItemRemoved(pos)
                            if (list.isEmpty()) {
                                findViewById<TypeFaceTextView>(R.id.search_history_tip).visibility = View.GONE
                            } else {
                                findViewById<TypeFaceTextView>(R.id.search_history_tip).visibility = View.VISIBLE
                            }
                        }

                    })
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Searches the saved keyword again without calling insertData, so the history
                // order and timestamps stay as they are.
                val info = list[position]
                val keyword = info.keyword
                requestSearch(keyword)
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // Turns off the change animation for item updates such as the full notifyDataSetChanged on
        // reload.
        itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.setAdapter(adapter)

        return adapter
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()
    private val mListTitle = ArrayList<String>()
    /**
     * Titles and fragments are added in the same order; FragmentAdapter pairs them by index, so
     * the two lists must stay aligned.
     */
    private fun initViewPager() {
        mListTitle.add("综合")
        mListTitle.add("用户")
        mListTitle.add("话题")
        mListTitle.add("音乐")
        mListTitle.add("视频")
        mFragmentZonghe = ZongheFragment.newInstance()
        mFragmentPerson = PersonFragment.newInstance(true)
        mFragmentTopic = TopicFragment.newInstance(true)
        mFragmentMusic = MusicFragment.newInstance(true)
        mFragmentVod = MainItemFragment.newInstance(0, 0, true)

        mList.add(mFragmentZonghe)
        mList.add(mFragmentPerson)
        mList.add(mFragmentTopic)
        mList.add(mFragmentMusic)
        mList.add(mFragmentVod)

        // Setting the limit to the page count (5) keeps every fragment alive, so requestSearch can
        // update pages that are not visible.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, mListTitle)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter

        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        findViewById<XTabLayout>(R.id.tab_layout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: XTabLayout.Tab?) {
                //选中tab时切换viewpager
                if (p0 != null) {
                    // Jumps straight to the tapped tab's page without a smooth scroll.
                    findViewById<ViewPager>(R.id.viewpager).setCurrentItem(p0.position, false)
                }
            }

            override fun onTabReselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {
            }

        })
    }

    private lateinit var mFragmentZonghe: ZongheFragment
    private lateinit var mFragmentPerson: PersonFragment
    private lateinit var mFragmentTopic: TopicFragment
    private lateinit var mFragmentMusic: MusicFragment
    private lateinit var mFragmentVod: MainItemFragment

    /**
     * Maps searchType 0 to 4 to pages by looking up each fragment's index. Reordering mList keeps
     * the mapping correct, and any other value does nothing.
     */
    fun setPageItem(searchType: Int) {
        when (searchType) {
            0 -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(mList.indexOf(mFragmentZonghe), false)
            }
            1 -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(mList.indexOf(mFragmentPerson), false)
            }
            2 -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(mList.indexOf(mFragmentTopic), false)
            }
            3 -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(mList.indexOf(mFragmentMusic), false)
            }
            4 -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(mList.indexOf(mFragmentVod), false)
            }
        }
    }
    /**
     * Reloads only the hot-search list; history is local and needs no retry.
     */
    override fun retry() {
        super.retry()
        requestHotSearchList()
    }
    private fun initData() {
        // Loading stays visible until the hot-search response calls showContentView.
        showLoading()
        getHistory()
        requestHotSearchList()
    }

    //获取搜索数据库的历史记录
    private fun getHistory() {
        insertData()
    }

    private fun requestHotSearchList() {
        // Results are delivered on the main thread because the handler edits views. The
        // subscription is registered with the activity's subscription holder.
        getMContext().addSub().add(HttpClient.create(this).hotSearch().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<HotSearchBean>?>(getMContext(), this) {
                    override fun next(t: BaseResponse<MutableList<HotSearchBean>?>) {
                        showContentView()
                        // Widens the response to BaseDataBean; the loop below builds chips only
                        // for the HotSearchBean items.
                        val data = t.data as List<BaseDataBean>?
                        if (data != null) {
                            mListResou.clear()
                            mListResou.addAll(data)
                            //set到linelayout
                            findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
                            for (item in mListResou) {
                                if (item is HotSearchBean) {
                                    val view = RemenLayout(getMContext())
                                    view.findViewById<TypeFaceTextView>(R.id.text_item).setText(item.value)
                                    view.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(it: View) {
                                            // Throws if a hot item has a null value when its chip
                                            // is tapped.
                                            val keyword = item.value!!
                                            requestSearch(keyword)
                                        }
                                    })
                                    findViewById<AutoLineLayout>(R.id.auto_layout).addView(view)
                                }
                            }
                            // The heading follows mListResou, which can contain items that made no
                            // chip.
                            if (!mListResou.isEmpty()) {
                                findViewById<TypeFaceTextView>(R.id.remen_search_tip).visibility = View.VISIBLE
                            } else {
                                findViewById<TypeFaceTextView>(R.id.remen_search_tip).visibility = View.GONE
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }
                }))
    }

    private var isLastPage = false
    /**
     * Shared with the history adapter. It is initialised at construction, so it exists before
     * onCreate calls initView.
     */
    private val mListHistory = ArrayList<HistoryLitePal>()
    //点击搜索 搜索点击
    private fun requestSearch(content: String) {
        //刷新整个页面的数据
        findViewById<TypeFaceEditText>(R.id.search_person_edit).setText(content)
        // Moves the cursor to the end of the text that was set.
        findViewById<TypeFaceEditText>(R.id.search_person_edit).setSelection(findViewById<TypeFaceEditText>(R.id.search_person_edit).text.length)
        //隐藏输入框
        AppUtil.hideInput(this)
        // Swaps the history and hot-search panel for the result tabs.
        findViewById<LinearLayout>(R.id.search_tip_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.tab_parent_layout).visibility = View.VISIBLE
        // Every fragment gets the keyword before any request starts, so each queries the new term.
        // These lateinit fields must already be set by initViewPager.
        mFragmentZonghe.setKeyWord(content)
        mFragmentPerson.setKeyWord(content)
        mFragmentTopic.setKeyWord(content)
        mFragmentMusic.setKeyWord(content)
        mFragmentVod.setKeyWord(content)
        // All five pages request data at once, not only the visible one.
        mFragmentZonghe.requestSearchData()
        mFragmentPerson.requestSearchData()
        mFragmentTopic.requestSearchData()
        mFragmentMusic.requestSearchData()
        mFragmentVod.requestSearchData()
    }

    private var pageNum = 1
}
