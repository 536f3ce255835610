/*
 * Lets the user report a person, video or comment by choosing one or more reasons from a
 * server-provided list and adding optional text. newInstance passes the target id and type as
 * extras. onCreate reads them, then initView sets up the submit button, the reason list and the
 * character counter, and loads the reasons. Tapping a row toggles its bean's select flag and adds
 * it to or removes it from mListId. Submitting joins the selected ids and sends them with the
 * text, closing the screen on success.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FankuiInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_jubao.*
import kotlinx.android.synthetic.main.item_jubao_select.view.*
import rx.android.schedulers.AndroidSchedulers

class JubaoActivity : AppBaseActivity() {

    /**
     * Id of the reported target, 0 when the extra is missing; sent unchanged with the report.
     */
    private var reportId: Int = 0
    //0人 1视频 2评论
    private var type: Int = 1
    /**
     * Assigned in initView before initData runs, so the reason-list callback can notify it.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<FankuiInfoBean>
    /**
     * Selected reasons in tap order. These are the same bean objects held in mList, so a second
     * tap removes the object that the first tap added.
     */
    private val mListId = ArrayList<FankuiInfoBean>()
    /**
     * Backing list given to the adapter; reloads refill it in place rather than replacing it, so
     * the adapter keeps seeing it.
     */
    private val mList = ArrayList<FankuiInfoBean>()

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jubao
    }

    override fun initView() {
        biaoti_text.text = "举报"

        fabiao_text.text = "提交"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps that FastClickUtil reports as fast clicks are ignored entirely.
                if (!FastClickUtil.isFastClick()) {
                    if (mListId.isEmpty()) {
                        showToast("请至少选择一个举报理由")
                    } else {
                        // Builds a comma-separated id string without a leading comma, e.g.
                        // selected ids 3, 7 and 9 give "3,7,9".
                        var ids = ""
                        for (it in mListId) {
                            if (ids.isEmpty()) {
                                ids = it.id.toString() + ""
                            } else {
                                ids = ids + "," + it.id
                            }
                        }
                        requestJubao(ids)
                    }
                }
            }
        })

        recycler_view.isNestedScrollingEnabled = false
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        // Blocks emoji and caps the text at 100 characters, the same limit the counter shows.
        jubao_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(100))
        jubao_num_tip_text.text = "0/100"
        jubao_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // For example, 37 typed characters show "37/100".
                    jubao_num_tip_text.text = s.length.toString() + "/100"
                } else {
                    jubao_num_tip_text.text = "0/100"
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Runs last, after mAdapter is assigned, because the response handler uses it.
        initData()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before initView, because initView starts the reason request using type.
        type = intent.getIntExtra("type", 1)
        reportId = intent.getIntExtra("reportId", 0)
        initView()
    }

    private var isLastPage: Boolean = false
    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    /**
     * Reloads the reason list from the first page.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }


    private var pageNum = 1
    /**
     * Fetches the reasons for type and replaces mList's contents with them. When data is null, the
     * list keeps its old contents. An empty result shows the no-data view.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create(this)
            .jubaoList(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<List<FankuiInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<List<FankuiInfoBean>>) {
                    showContentView()
                    t.data?.let {
                        mList.clear()
                        mList.addAll(it)
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                    }
                }
            }))
    }

    private fun initMainRecyclerAdapter(interfaceActivity: BaseActivity,
                                        recyclerView: HeaderRecyclerView,
                                        list: ArrayList<FankuiInfoBean>
    ): BaseRecyclerAdapter<FankuiInfoBean> {
        // Each row shows the reason's problemName and its selection state. A null select flag
        // counts as unselected.
        var adapter = object : BaseRecyclerAdapter<FankuiInfoBean>(R.layout.item_jubao_select, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val it = list[position]

                    holder.itemView.content_message.text = it.problemName
                    holder.itemView.select_tip_img.isSelected = it.select == true
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Toggles based on the image's selected state, which initView keeps equal to the
            // bean's select flag. The bean flag is updated too, so rebound rows show the same
            // state.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val it = list[position]
                if (holder.itemView.select_tip_img.isSelected) {
                    holder.itemView.select_tip_img.isSelected = false
                    it.select = false
                    mListId.remove(it)
                } else {
                    holder.itemView.select_tip_img.isSelected = true
                    it.select = true
                    mListId.add(it)
                }
            }

        })
        val layoutManager = LinearLayoutManager(interfaceActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // Row changes are not animated.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * Sends the target id, the comma-joined reason ids, the typed text (which may be empty) and
     * the type. On success it clears the loading state, shows a centered toast and finishes.
     * Errors go to HttpObserver's default handling.
     */
    private fun requestJubao(reasonId: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create(getMContext())
            .jubao(reportId, reasonId, jubao_edit.text.toString(), type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<String>(getMContext(), this) {
                override fun next(t: BaseResponse<String>) {
                    setLoading(false)
                    mContext.showToastCenterText("举报成功")
                    finish()
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                }

            }))
    }

    companion object {
        /**
         * Starts the screen rather than returning an instance. The type passed here decides which
         * reasons are loaded and is sent with the report.
         */
        fun newInstance(mContext: Context, reportId: Int, type: Int) {
            mContext.startActivity(
                Intent(mContext, JubaoActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("reportId", reportId)
            )
        }


        /**
         * These values match the 0/1/2 meanings noted on the type field.
         */
        const val TYPE_PERSON = 0
        const val TYPE_VOD = 1
        const val TYPE_COMMENT = 2
    }

}
