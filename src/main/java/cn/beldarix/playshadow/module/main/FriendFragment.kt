/*
 * Loads the user's friend list over HTTP, sorts it through ContactRecyclerView and shows it with a
 * ContactSortAdapter. The fragment has two modes, set by its arguments. When isAte is true, a tap
 * posts a PublishEvent that carries the chosen friend and the stored ate text, then closes the
 * host activity. Otherwise a tap opens that friend's UserInfoActivity. onCreateView sets up the
 * root layout and then starts the request, and retry repeats the same request.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.appbean.FriendInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.contact.ContactRecyclerView
import cn.beldarix.baseframe.widget.contact.ContactSortAdapter
import cn.beldarix.baseframe.widget.contact.SortModel
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class FriendFragment : BaseFragment() {


    /**
     * Sorted rows as the adapter shows them. Click handling indexes into this list, so it must
     * stay in the same order as the adapter's data.
     */
    private var mList = ArrayList<SortModel>()
    /**
     * Raw friend records from the last response, kept as the input for sortData.
     */
    private var mListPerson = ArrayList<BaseDataBean>()

    private lateinit var mAdapter: ContactSortAdapter

    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        return (getMView() as View).findViewById(R.id.contact_recycler_view)
    }

    /**
     * Text passed back unchanged as the event's ateValue in isAte mode. It stays empty when the
     * argument is absent.
     */
    private var ate = ""
    private var isAte = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // The arguments come from newInstance, which always writes both keys.
            ate = bundle.getString("ate")
            isAte = bundle.getBoolean("isAte",false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser&&isFirstVisible) {
            isFirstVisible = false
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is set up first because the view returned below comes from getMView.
        initRootLayout()
        initData();

        return getMView()
    }


    /**
     * Builds and posts an event of type 6 that names the tapped friend. For a recent entry, the
     * first character of the name is dropped before sending, so "Xabc" is sent as "abc". This also
     * changes the SortModel held in mList.
     */
    private fun ateData(info:SortModel){
        val mEvent = PublishEvent()
        mEvent.type = 6
        if(info.isRecent){
            info.name = info.name.substring(1)
        }
        mEvent.ateName = info.name
        mEvent.ateId = info.userId
        mEvent.ateValue = ate
        EventBus.getDefault().post(mEvent)
    }
    override fun initView(mView: View) {

        mAdapter = ContactSortAdapter();
        mAdapter.setOnItemClickListener(object :ContactSortAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that FastClickUtil reports as too quick are ignored, so a double tap does
                // not post twice or open two screens.
                if(!FastClickUtil.isFastClick()){
                    val info = mList[position]
                    if(isAte){
                       ateData(info)
                        // The selection goes back only through the posted event, and then the host
                        // activity closes.
                        mContext.finish()
                    }else{
                        UserInfoActivity.newInstance(mContext, info.userId)
                    }

                }
            }
        })
        val mLayoutManger: LinearLayoutManager = LinearLayoutManager(mContext)
        // The inner recycler of the same ContactRecyclerView gets zero change duration, this
        // layout manager and the adapter, so rows do not animate when notifyDataSetChanged
        // refreshes them.
        mLayoutManger.orientation = LinearLayoutManager.VERTICAL
         (mView.findViewById(R.id.contact_recycler_view) as ContactRecyclerView).recycler.itemAnimator?.changeDuration = 0;
        (mView.findViewById(R.id.contact_recycler_view) as ContactRecyclerView).recycler.layoutManager = mLayoutManger
        (mView.findViewById(R.id.contact_recycler_view) as ContactRecyclerView).recycler.adapter = mAdapter

        (mView.findViewById(R.id.contact_recycler_view) as ContactRecyclerView).setOnEmptyListener(object :ContactRecyclerView.OnEmptyListener{
            // Called when ContactRecyclerView reports no rows, and switches to the no-data view.
            override fun onEmpty() {
                setNoDataView()
            }
        })

    }

    private fun initData() {

        // The loading view is shown only on the first load. retry calls the request without it.
        showLoading()
        requestDongtai()

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    companion object {

        /**
         * With isAte false, the fragment stays in browse mode, where a tap opens a profile.
         */
        fun newInstance(isAte:Boolean = false,
                        ate:String = ""): FriendFragment {
            val fragment = FriendFragment()
            val bundle: Bundle = Bundle()
            bundle.putString("ate",ate)
            bundle.putBoolean("isAte",isAte)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun retry() {
        super.retry()
        requestDongtai()
    }

    private fun requestDongtai() {

        // The subscription is added to the host's addSub() collection. Results are handled on the
        // main thread because they touch views and the adapter.
        mContext.addSub().add(HttpClient.create(this@FriendFragment).friendList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<FriendInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<MutableList<FriendInfoBean>>) {
                        if(mList.isEmpty()){
                            showLoading()
                            }
                        showContentView()
                        // A null data field leaves the previous list on screen unchanged.
                        val mResult = t.data as List<BaseDataBean>?
                        if (mResult != null) {
                            // Both lists are cleared before they are refilled, so each response
                            // replaces the list rather than adding to it.
                            mListPerson.clear()
                            mList.clear()
                            mListPerson.addAll(mResult)
                            // sortData returns the ordered rows, and the same list is given to the
                            // view and the adapter so their positions match mList.
                            mList.addAll((getMView() as View).findViewById<ContactRecyclerView>(R.id.contact_recycler_view).sortData(mListPerson))
                            (getMView() as View).findViewById<ContactRecyclerView>(R.id.contact_recycler_view).initData(mList)
                            mAdapter.initData(mList)
                            mAdapter.notifyDataSetChanged()
                            // A result that is not null but is empty shows the no-data view.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                        }

                    }

                })

        )
    }

}
