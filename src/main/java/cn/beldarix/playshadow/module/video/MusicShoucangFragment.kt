/*
 * Shows a paged list of music items from collectMusicList, lets the user preview one, and hands
 * the chosen track either to a recorder view or to editor effect listeners. Context arrives
 * through sticky EventBus events and is read by initView to set the record duration. One
 * MediaPlayer, created in onCreateView, is shared by the selection, visibility and lifecycle
 * callbacks. A main-thread Handler loops a preview window of mLoopTime milliseconds that starts at
 * mStartTime. Rows already on disk play at once, others download first, and payment results come
 * back as a MusicPayEvent matched by the adapter's hash code.
 */
package cn.beldarix.playshadow.module.video

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment

import com.aliyun.apsaravideo.music.music.EffectBody
import com.aliyun.apsaravideo.music.music.MusicFileBean
import com.aliyun.common.utils.ToastUtil
import com.aliyun.demo.effects.control.EffectInfo
import com.aliyun.demo.effects.control.MusicBusEventEditor
import com.aliyun.demo.effects.control.OnEffectActionLister
import com.aliyun.demo.effects.control.OnEffectChangeListener
import com.aliyun.demo.effects.control.UIEditorPage
import com.aliyun.demo.recorder.MusicBusEventRecord
import com.aliyun.demo.recorder.view.AliyunSVideoRecordView
import com.aliyun.downloader.DownloaderManager
import com.aliyun.downloader.FileDownloaderCallback
import com.aliyun.svideo.base.MusicPayEvent
import com.aliyun.svideo.base.utils.FastClickUtil
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.liulishuo.filedownloader.BaseDownloadTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MusicShoucangFragment : BaseFragment() {

    /**
     * Its hashCode string is the key that ties a payment dialog opened in onComplete to the
     * MusicPayEvent handled here.
     */
    internal lateinit var mAdapter: MusicAdapter
    /**
     * Created in onCreateView and released in onDestroy; every playback path uses this one
     * instance, so it must not be touched before onCreateView has run.
     */
    internal lateinit var mMediaPlayer: MediaPlayer
    private lateinit var mmr: MediaMetadataRetriever
    /**
     * Holds the rows loaded so far; a refresh clears it and each page appends to it. Its size
     * before appending is the insert position given to the adapter.
     */
    internal val mList = ArrayList<EffectBody<MusicFileBean>>()

    /**
     * Set by the recorder event; when present, initView and onComplete take the recorder branch
     * instead of the editor listeners.
     */
    private var videoRecordView: AliyunSVideoRecordView? = null

    private var mOnEffectActionLister: OnEffectActionLister? = null

    private var mOnEffectChangeListener: OnEffectChangeListener? = null

    /**
     * Editor length from MusicBusEventEditor, used as the record duration when no recorder view is
     * known and as the mixed clip's end time.
     */
    private var duration: Long = 0

    /**
     * True means playback should resume: the pause paths in onPause and setUserVisibleHint set it,
     * and only the play button's pause clears it.
     */
    private var isPlaying = false

    /**
     * Lateinit, so onComplete and the payment handler assume onMusicSelected has run at least
     * once.
     */
    private lateinit var mSelectMusic: MusicFileBean

    /**
     * Offset in milliseconds where each preview loop starts; reset to 0 on every selection and
     * moved by the adapter's seek callback.
     */
    internal var mStartTime = 0

    /**
     * Milliseconds already played in the current loop when pausing, so resuming waits only for the
     * rest of that loop.
     */
    private var playedTime: Int = 0

    private var type: Int = 0


    internal val mPlayHandler = Handler(Looper.getMainLooper())

    /**
     * Cap on the preview loop, replaced in initView by the recorder's max time or by the editor
     * duration.
     */
    private var mRecordTime = 10000

    /**
     * Loop length actually used: the smaller of the track's duration and mRecordTime, as set in
     * onMusicSelected.
     */
    internal var mLoopTime = 10000

    private var mMusicPath = ""

    /**
     * False while the fragment is hidden; onMusicSelected then skips loading, and onResume does
     * not restart playback.
     */
    private var isVisibleUser = true

    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered; only type
     * 1006 with a non-null view is kept.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventRecord) {
        when (event.type) {
            1006 -> if (event.videoRecordView != null) {
                this.videoRecordView = event.videoRecordView
            }
        }
    }

    /**
     * Both listeners must be present for the event to be taken; duration is copied only in that
     * case.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventEditor) {
        when (event.type) {
            1006 -> if (event.mOnEffectActionLister != null && event.mOnEffectChangeListener != null) {
                this.mOnEffectActionLister = event.mOnEffectActionLister
                this.mOnEffectChangeListener = event.mOnEffectChangeListener
                this.duration = event.duration
            }
        }
    }

    /**
     * Not sticky. The typeCode is compared with the adapter hash code that onComplete passed to
     * the payment dialog, so only results for this fragment's dialog are applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicPayEvent) {
        val typeCode = event.typeCode
        if (typeCode == mAdapter.hashCode().toString()) {
            if (event.isSuccessResult) {
                // The selection and the matching row can be separate objects, so both are flagged
                // paid; the loop stops at the first id match.
                mSelectMusic.isPayed = 1
                for (i in 0 until mAdapter.dataList.size) {
                    if (mAdapter.dataList[i].data.id == event.musicId) {
                        mAdapter.dataList[i].data.isPayed = 1
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * When hidden, runs the same pause bookkeeping as onPause; when shown, resumes the rest of the
     * loop. The isInitView check comes first because the hint can arrive before onCreateView has
     * created the player.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
            try {
                if (isVisibleToUser) {
                    isVisibleUser = true
                    if (isPlaying) {
                        mMediaPlayer.start()
                        // Example: mLoopTime 10000, mStartTime 2000, paused at position 5000 gives
                        // playedTime 3000, so the next loop restart is posted after 7000 ms.
                        mPlayHandler.postDelayed(mMusciRunnable, (mLoopTime - playedTime).toLong())
                    }
                } else {
                    isVisibleUser = false
                    if (mMediaPlayer.isPlaying) {
                        isPlaying = true
                        // Cancelling the pending runnable first keeps a queued restart from
                        // seeking and starting the paused player.
                        mPlayHandler.removeCallbacks(this.mMusciRunnable)
                        playedTime = mMediaPlayer.currentPosition - mStartTime
                        mMediaPlayer.pause()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Marks isPlaying true so onResume knows to restart, and records playedTime as the progress
     * within the current loop.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (mMediaPlayer.isPlaying) {
                isPlaying = true
                mPlayHandler.removeCallbacks(this.mMusciRunnable)
                playedTime = mMediaPlayer.currentPosition - mStartTime
                mMediaPlayer.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loop is cancelled before the player is stopped and released, so a queued runnable
        // cannot reach a released MediaPlayer. The editor listener gets onCancel on every destroy
        // while it is set.
        mPlayHandler.removeCallbacks(mMusciRunnable)
        mMediaPlayer.stop()
        mMediaPlayer.release()
        mmr.release()
        if (mOnEffectActionLister != null) {
            mOnEffectActionLister!!.onCancel()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The player and retriever exist only from here on; initData then shows loading and asks
        // for page 1.
        mMediaPlayer = MediaPlayer()
        mmr = MediaMetadataRetriever()
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Each run seeks back to mStartTime, starts, and reposts itself after mLoopTime, so only the
     * window from mStartTime to mStartTime plus mLoopTime is heard, while isLooping alone would
     * replay the whole track.
     */
    internal val mMusciRunnable: Runnable = object : Runnable {
        override fun run() {
            mMediaPlayer.seekTo(mStartTime)
            mMediaPlayer.start()
            mPlayHandler.postDelayed(this, mLoopTime.toLong())
        }
    }

    /**
     * Stops any current preview, loads the file synchronously with prepare, and stores the real
     * duration on the bean. While hidden, it only replaces the selection and zeroes mStartTime.
     */
    internal fun onMusicSelected(musicFileBean: MusicFileBean, position: Int) {
        this.mSelectMusic = musicFileBean
        val path = mSelectMusic.path
        this.mStartTime = 0
        try {
            if (isVisibleUser) {
                mPlayHandler.removeCallbacks(mMusciRunnable)
                // reset runs even when the new path is null or empty, so choosing an item that is
                // not yet downloaded silences the previous preview.
                mMediaPlayer.reset()
                if (path != null && path.isNotEmpty()) {
                    mMediaPlayer.setDataSource(path)
                    mMediaPlayer.prepare()
                    val duration = mMediaPlayer.duration
                    mSelectMusic.duration = duration
                    // Example: a 7000 ms track with mRecordTime 10000 loops every 7000 ms; a 60000
                    // ms track loops every 10000 ms.
                    if (duration < mRecordTime) {
                        this.mLoopTime = duration
                    } else {
                        this.mLoopTime = mRecordTime
                    }
                    this.mMusicPath = path
                    musicFileBean.duration = duration
                    mAdapter.notifyItemChanged(position)
                    mMediaPlayer.isLooping = true
                    // A zero delay starts the first loop on the next Handler pass, from mStartTime
                    // 0.
                    mPlayHandler.postDelayed(mMusciRunnable, 0)
                } else {
                    this.mMusicPath = ""
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // On a read failure the selection becomes a blank bean and no path is kept, so a later
            // completion does not use the broken file.
            this.mSelectMusic = MusicFileBean()
            this.mMusicPath = ""
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    override fun initView(mView: View) {

        // Pull to refresh asks for page 1; load more asks for the stored pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
        mContext.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
        mAdapter = MusicAdapter()
        mAdapter.setIsShowNoMusic(false)
        // Record duration comes from the recorder if the sticky recorder event arrived, otherwise
        // from the editor duration, which stays 0 if neither event came.
        if (videoRecordView != null) {
            mAdapter.setRecordDuration(videoRecordView!!.maxRecordTime)
            mRecordTime = videoRecordView!!.maxRecordTime
        } else {
            mAdapter.setRecordDuration(duration.toInt())
            mRecordTime = duration.toInt()
        }
        mAdapter.setOnMusicSeekListener(object : MusicAdapter.OnMusicSeek {
            // A seek restarts the loop at once from the new start offset; mLoopTime stays as it
            // was.
            override fun onSeekStop(start: Long) {
                mPlayHandler.removeCallbacks(mMusciRunnable)
                mStartTime = start.toInt()
                mPlayHandler.postDelayed(mMusciRunnable, 0)
            }


            override fun onSelectMusic(position: Int, effectBody: EffectBody<MusicFileBean>) {
                val musicFileBean = effectBody.data
                if (effectBody.isLocal) {
                    onMusicSelected(musicFileBean, position)
                } else {
                    // A blank bean first resets the player and clears mMusicPath while the
                    // download runs.
                    onMusicSelected(MusicFileBean(), position)
                    mAdapter.downloadMusic(musicFileBean, object : FileDownloaderCallback() {
                        override fun onStart(downloadId: Int, soFarBytes: Long, totalBytes: Long, preProgress: Int) {
                            super.onStart(downloadId, soFarBytes, totalBytes, preProgress)
                            mAdapter.notifyDownloadingStart(effectBody)
                        }

                        override fun onProgress(downloadId: Int, soFarBytes: Long, totalBytes: Long, speed: Long, progress: Int) {
                            super.onProgress(downloadId, soFarBytes, totalBytes, speed, progress)
                            // findViewHolderForAdapterPosition returns null when that row is not
                            // laid out, and the adapter receives that value as is.
                            val viewHolder = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)
                            mAdapter.updateProcess(viewHolder, progress, position)
                        }

                        override fun onFinish(downloadId: Int, path: String) {
                            super.onFinish(downloadId, path)
                            effectBody.data.path = path
                            // The downloaded track plays only if the user has not picked another
                            // row in the meantime; the row is marked complete either way.
                            if (position == mAdapter.selectIndex) {
                                onMusicSelected(effectBody.data, position)
                            }
                            mAdapter.notifyDownloadingComplete(effectBody, position)
                        }

                        override fun onError(task: BaseDownloadTask, e: Throwable) {
                            super.onError(task, e)
                            ToastUtil.showToast(mView.context, R.string.aliyun_download_failed)
                        }

                    }, mContext)
                }
            }
        })
        mAdapter.setOnOperateListener(object : OnOperateListener {
            // FastClickUtil drops repeated taps, here and in the other operate handlers.
            override fun onFavorite(position: Int, view: View) {
                if (!FastClickUtil.isFastClick()) {
                    val music = mAdapter.dataList[position].data
                    requestShoucang(music, view)
                }
            }

            // Toggles the shared player and the button icon; pausing saves playedTime, and
            // resuming schedules the loop restart after the remaining time, as onResume does.
            override fun onPlayingClick(imageView: ImageView) {
                if (!FastClickUtil.isFastClick()) {
                    try {
                        if (mMediaPlayer.isPlaying) {
                            imageView.setBackgroundResource(R.drawable.guji_paisehs_bofang_icon)
                            isPlaying = false
                            mPlayHandler.removeCallbacks(mMusciRunnable)
                            playedTime = mMediaPlayer.currentPosition - mStartTime
                            mMediaPlayer.pause()
                        } else {
                            imageView.setBackgroundResource(R.drawable.guji_paisehs_bofangzhong_icon)
                            isPlaying = true
                            mMediaPlayer.start()
                            mPlayHandler.postDelayed(mMusciRunnable, (mLoopTime - playedTime).toLong())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onComplete(position: Int) {
                if (!FastClickUtil.isFastClick()) {
                    // A priced item that is not paid opens the payment dialog keyed by the adapter
                    // hash code; the MusicPayEvent handler then marks it paid, and the user must
                    // press again.
                    if (mSelectMusic.price != 0 && mSelectMusic.isPayed == 0) {
                        val d =
                                ChongzhiDialogFragment.newInstance(mSelectMusic.price.toString(), mSelectMusic.id, true, mAdapter.hashCode().toString())
                        d.show(mContext.supportFragmentManager, ChongzhiDialogFragment::class.java.name)
                    } else if (videoRecordView != null) {
                        if (videoRecordView!!.effectMusic != null) {
                            // Any previous music effect under key 3 is removed, then a new
                            // EffectBean with the chosen path, start offset and the recorder's max
                            // time is stored under the same key.
                            videoRecordView!!.mConflictEffects.remove(3)
                        }

                        videoRecordView!!.effectMusic = EffectBean()
                        val effectMusic = videoRecordView!!.effectMusic
                        effectMusic.setPath(mSelectMusic.path)
                        effectMusic.setStartTime(mStartTime)
                        effectMusic.setDuration(videoRecordView!!.maxRecordTime)
                        effectMusic.setId(mSelectMusic.id)
                        videoRecordView!!.mConflictEffects.put(3, videoRecordView!!.effectMusic)
                        mContext.finish()
                    } else {
                        // Without a recorder, the choice goes to the editor as an audio mix over
                        // the editor timeline from 0 to duration, reading the track from
                        // mStartTime. Example: mStartTime 2000 and duration 15000 give a stream
                        // window of 2000 to 17000.
                        val effectInfo = EffectInfo()
                        effectInfo.id = mSelectMusic.id
                        effectInfo.path = mSelectMusic.path
                        effectInfo.musicWeight = 50
                        effectInfo.startTime = 0
                        effectInfo.type = UIEditorPage.AUDIO_MIX
                        effectInfo.endTime = duration
                        effectInfo.streamStartTime = mStartTime.toLong()
                        effectInfo.streamEndTime = mStartTime + duration
                        if (mOnEffectChangeListener != null) {
                            mOnEffectChangeListener!!.onEffectChange(effectInfo)
                        }
                        if (mOnEffectActionLister != null) {
                            mOnEffectActionLister!!.onComplete()
                        }
                        mContext.finish()
                    }
                }
            }
        })
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    /**
     * Retry reloads page 1, as a refresh does.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    override fun onResume() {
        super.onResume()
        // Restarts only if the user had been playing and the fragment is visible; the isInitRoot
        // check comes before the player is touched.
        if (isInitRoot) try {
            if (isPlaying && isVisibleUser) {
                mMediaPlayer.start()
                mPlayHandler.postDelayed(mMusciRunnable, (mLoopTime - playedTime).toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Next page for load more; isLastPage turns load more off and adds the bottom footer.
     */
    var pageNum = 1
    var isLastPage = false
    /**
     * A refresh asks for page 1. pageNum only advances when the response carries data, so a
     * failed or empty response asks for the same page again.
     */
    private fun requestDongtai(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        // Results are observed on the main thread because next updates views; the subscription is
        // added to the activity's subscription holder.
        mContext.addSub().add(HttpClient.create(this).collectMusicList(page).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MusicListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<MusicListInfoBean>) {
                        showContentView()

                        // A null data field only ends the refresh and load-more spinners, leaving
                        // the list and pageNum as they were.
                        t.data?.let {
                            pageNum = page + 1
                            isLastPage = it.isIsLastPage
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                            if (isFirst) {
                                mList.clear()
                            }
                            // Captured before appending, so addData inserts the new rows after the
                            // existing ones.
                            val position: Int = mList.size
                            val effectBodyList = ArrayList<EffectBody<MusicFileBean>>()

                            //处理本地音乐
                            val listTemp = ArrayList<MusicFileBean>()
                            val instance = DownloaderManager.getInstance()
                            // Download records of type 5 from the downloader database, used below
                            // to find tracks already on disk.
                            val modelsTemp = instance.dbController.getResourceByType(5)

                            it.list?.forEach {
                                val bean = MusicFileBean()

                                bean.cover = it.seal
                                bean.title = it.name
                                bean.price = it.price
                                bean.isPayed = it.isPayed
                                bean.artist = it.author
                                bean.id = it.id
                                bean.musicId = it.id.toString()
                                // The server duration is multiplied by 1000, so 30 becomes 30000;
                                // onMusicSelected later overwrites it with the player's
                                // millisecond value.
                                bean.duration = it.duration * 1000
                                bean.url = it.url
                                bean.collect = it.isCollect
                                listTemp.add(bean)
                            }

                            for (i in listTemp.indices) {
                                val musicFileBean = listTemp[i]
                                val effectBody = EffectBody<MusicFileBean>(musicFileBean, false)
                                // A row is local when a stored record has the same download URL
                                // and its file still exists; the loop does not stop at a match, so
                                // a later matching record overrides the path.
                                for (fileDownloaderModel in modelsTemp) {
                                    val url = musicFileBean.url
                                    if (url == fileDownloaderModel.download) {
                                        val file = File(fileDownloaderModel.path)
                                        if (file.exists()) {
                                            musicFileBean.path = fileDownloaderModel.path
                                            effectBody.isLocal = true
                                        }
                                    }
                                }

                                effectBodyList.add(effectBody)
                            }
                            mList.addAll(effectBodyList)

                            // A first page replaces the adapter data; later pages are inserted at
                            // the old list size.
                            if (isFirst) {
                                mAdapter.setData(effectBodyList)
                            } else {
                                mAdapter.addData(effectBodyList, position)
                            }

                            // The empty-state view appears only when nothing at all has been
                            // loaded.
                            if (mList.size == 0) {
                                setNoDataView()
                            }

                            // The bottom footer is shown only on the last page and removed
                            // otherwise, so it never sits under a list that can still grow.
                            if (isLastPage) {
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }

                        } ?: run {
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }


                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false marks both spinners as failed; pageNum is unchanged, so
                        // load more asks for the same page again.
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }

    /**
     * Toggles the favorite mark at once and disables the view until the reply arrives; nothing
     * happens when the user is not logged in.
     */
    fun requestShoucang(info: MusicFileBean, view: View) {
        if (mContext.isLogin()) {
            view.isEnabled = false
            view.isSelected = !view.isSelected
            mContext.addSub().add(HttpClient.create(mContext).collect(3, info.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, mContext) {
                        override fun next(t: BaseResponse<String>) {
                            view.isEnabled = true
                            t.msg?.let {
                                if (it.isNotEmpty()) {
                                    // A non-empty message decides the final state: if it contains
                                    // either listed substring the view ends unselected, otherwise
                                    // selected. A null or empty message keeps the early toggle.
                                    view.isSelected = !it.contains("删除") && !it.contains("取消")
                                }
                            }

                            // info.collect follows the view: 1 when selected, 0 when not.
                            if (view.isSelected) {
                                info.collect = 1
                            } else {
                                info.collect = 0
                            }

                            val data = t.data
                        }

                        override fun error(errorInfo: String) {
                            view.isEnabled = true
                            // On failure the early toggle is undone and the view is enabled again.
                            view.isSelected = !view.isSelected
                            super.error(errorInfo)
                        }
                    })

            )

        }
    }

    companion object {

        /**
         * Always passes type 0, which onCreate reads back into type.
         */
        fun newInstance(): MusicShoucangFragment {
            val fragment = MusicShoucangFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            fragment.arguments = bundle
            return fragment
        }
    }


}
