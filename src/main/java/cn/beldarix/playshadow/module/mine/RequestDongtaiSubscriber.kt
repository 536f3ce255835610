/*
 * Handles the combined search response for zongheFragment. Each of pageVideo, pageMusic, pageTopic
 * and pageUser that is present replaces the matching list, notifies its adapter, and sets the
 * section's view-all label, click listener and visibility. The lists and adapters belong to
 * zongheFragment; this observer only writes them. A response with data advances pageNum and
 * finishes both refresh and load-more on srl; an error finishes both with false. The no-data view
 * appears when all four lists end up empty.
 */
package cn.beldarix.playshadow.module.mine

import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// The "查看全部" listeners (PersonClickListener, ...) name the request they belong to so; they read its mContext.
typealias DongtaiRequest = RequestDongtaiSubscriber

class RequestDongtaiSubscriber(private val zongheFragment: ZongheFragment,activity: BaseActivity, view: BaseView):
    HttpObserver<SearchInfoBean>(activity, view) {
    /**
     * A null data payload only shows the content view; no section, page count or refresh state
     * changes.
     */
    override fun next(t: BaseResponse<SearchInfoBean>) {
        zongheFragment.showContentView()
        t.getData()?.let {
            // pageNum rises by one for each response with data, and only those responses finish
            // the refresh and load-more.
            zongheFragment.pageNum++
            zongheFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            zongheFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

            // A null pageVideo leaves mListVod as it was; a present one replaces its whole
            // contents rather than appending.
            it.pageVideo?.let {
                zongheFragment.mListVod.clear()
                zongheFragment.mListVod.addAll(it.list)
                zongheFragment.mAdapterVod.notifyDataSetChanged()
                // totalNum is passed as text, so a total of 12 fills chakan_all_format with the
                // string 12.
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_vod).setText(zongheFragment.getString(R.string.chakan_all_format,
                    it.totalNum.toString()))
                // VodClickListener receives this request, as the music, topic and person listeners
                // below do.
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_vod).setOnClickListener(VodClickListener(this))
                // An empty list hides the whole section. Otherwise the view-all link shows only
                // when isIsLastPage is false; for example, 3 items on the last page give a visible
                // section with no link.
                if (zongheFragment.mListVod.isEmpty()){
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.vod_layout).visibility=View.GONE
                }else{
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.vod_layout).visibility=View.VISIBLE
                    if (it.isIsLastPage){
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_vod).visibility=View.GONE
                    }else{
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_vod).visibility=View.VISIBLE
                    }
                }
            }

            it.pageMusic?.let {
                zongheFragment.mListMusic.clear()
                zongheFragment.mListMusic.addAll(it.list)
                zongheFragment.mAdapterMusic.notifyDataSetChanged()
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_music).setText(zongheFragment.getString(R.string.chakan_all_format,
                    it.totalNum.toString()))
                // Tapping this link moves a SearchActivity to page 3.
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_music).setOnClickListener(MusicClickListener(this))
                if (zongheFragment.mListMusic.isEmpty()){
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.music_layout).visibility=View.GONE
                }else{
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.music_layout).visibility=View.VISIBLE
                    if (it.isIsLastPage){
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_music).visibility=View.GONE
                    }else{
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_music).visibility=View.VISIBLE
                    }
                }
            }

            it.pageTopic?.let {
                zongheFragment.mListTopic.clear()
                zongheFragment.mListTopic.addAll(it.list)
                zongheFragment.mAdapterTopic.notifyDataSetChanged()
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_topic).setText(zongheFragment.getString(R.string.chakan_all_format,
                    it.totalNum.toString()))
                // TopicClickListener also receives this request.
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_topic).setOnClickListener(TopicClickListener(this))
                if (zongheFragment.mListTopic.isEmpty()){
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.topic_layout).visibility=View.GONE
                }else{
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.topic_layout).visibility=View.VISIBLE
                    if (it.isIsLastPage){
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_topic).visibility=View.GONE
                    }else{
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_topic).visibility=View.VISIBLE
                    }
                }
            }

            it.pageUser?.let {
                zongheFragment.mListPerson.clear()
                zongheFragment.mListPerson.addAll(it.list)
                zongheFragment.mAdapterPerson.notifyDataSetChanged()
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_person).setText(zongheFragment.getString(R.string.chakan_all_format,
                    it.totalNum.toString()))
                // Tapping this link moves a SearchActivity to page 1.
                zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_person).setOnClickListener(PersonClickListener(this))
                if (zongheFragment.mListPerson.isEmpty()){
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.person_layout).visibility=View.GONE
                }else{
                    zongheFragment.mView.findViewById<LinearLayout>(R.id.person_layout).visibility=View.VISIBLE
                    if (it.isIsLastPage){
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_person).visibility=View.GONE
                    }else{
                        zongheFragment.mView.findViewById<TypeFaceTextView>(R.id.chakan_all_person).visibility=View.VISIBLE
                    }
                }
            }

            // Empty state only when every section came back empty
            if (zongheFragment.mListPerson.isEmpty() && zongheFragment.mListTopic.isEmpty()
                && zongheFragment.mListMusic.isEmpty() && zongheFragment.mListVod.isEmpty()){
                // Sections absent from this response keep their earlier contents, so an earlier
                // non-empty list keeps the no-data view from showing.
                zongheFragment.setNoDataView()
            }
        }
    }

    /**
     * super.error runs first; then false marks both refresh and load-more as failed, and pageNum
     * is not advanced.
     */
    override fun error(errorInfo: String) {
        super.error(errorInfo)
        zongheFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        zongheFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

}
