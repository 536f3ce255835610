/*
 * Lists music tracks page by page from a category, a paid filter or a keyword search, plays a
 * looping preview of the selected track, and hands the chosen track to a recording view or to an
 * editor's effect listener. Server items become MusicFileBean entries wrapped in EffectBody. Each
 * is marked local when a saved download with the same URL still exists on disk, then kept in mList
 * and pushed into MusicAdapter. Selecting a track resets the shared MediaPlayer and measures its
 * duration. It then starts mMusciRunnable, which seeks to mStartTime and reposts itself every
 * mLoopTime milliseconds, so only a window of the song repeats. Sticky EventBus events should
 * arrive before initView, because the recording view or editor duration they carry sets
 * mRecordTime and the adapter's record duration.
 */
package cn.beldarix.playshadow.module.video

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.appbean.SearchInfoBean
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
import com.aliyun.downloader.FileDownloaderModel
import com.aliyun.svideo.base.MusicPayEvent
import com.aliyun.svideo.base.utils.FastClickUtil
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.liulishuo.filedownloader.BaseDownloadTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * 音乐
 */
class MusicRemenFragment : BaseFragment() {
    /**
     * Read from the arguments in onCreate. Together with isSearch it decides whether the no-music
     * row shows and how onComplete leaves the screen.
     */
    private var categoryId: Int = 0 //id=0为热门推荐  其他分类再传下来
    /**
     * When true, requestDongtai skips the category list and queries by keyword only once
     * getKeyWord is non-empty.
     */
    private var isSearch = false  //搜索
    /**
     * Sent to musicList as 1 when true and as 0 otherwise.
     */
    private var isFufei: Boolean = false

    /**
     * Created in onCreateView and released in onDestroy. Every playback path shares this one
     * player, so touching it before onCreateView hits an uninitialized lateinit.
     */
    private lateinit var mMediaPlayer: MediaPlayer
    private lateinit var mAdapter: MusicAdapter
    /**
     * Next page to ask for on load-more. After each successful response it is set to the loaded
     * page plus one, so a page-1 refresh leaves it at 2.
     */
    internal var pageNum = 1

    companion object {
        /**
         * Stores the three flags in the arguments bundle so they survive fragment recreation;
         * onCreate reads them back under the same keys.
         */
        fun newInstance(categoryId: Int = 0, isSearch: Boolean = false, isFufei: Boolean = false): MusicRemenFragment {
            val fragment = MusicRemenFragment()
            val args = Bundle()
            args.apply {
                putInt("categoryId", categoryId)
                putBoolean("isSearch", isSearch)
                putBoolean("isFufei", isFufei)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stay: category 0, not search, not paid.
        val args = arguments
        if (args != null) {
            categoryId = args.getInt("categoryId")
            isSearch = args.getBoolean("isSearch")
            isFufei = args.getBoolean("isFufei")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Set by onMusicSelected and read by onComplete and the payment handler, so those rely on a
     * track having been selected first.
     */
    private lateinit var mSelectMusic: MusicFileBean

    /**
     * Main-thread handler that schedules mMusciRunnable. Every stop or restart path removes its
     * callbacks before posting again, so only one loop is pending.
     */
    private val mPlayHandler = Handler(Looper.getMainLooper())
    /**
     * Offset in milliseconds where each loop begins. It is reset to 0 on every selection and moved
     * by the adapter's seek callback.
     */
    private var mStartTime: Int = 0
    /**
     * Milliseconds already played inside the current loop window when playback was paused. It is
     * used to post the next loop after only the remainder.
     */
    private var playedTime: Int = 0
    private var videoRecordView: AliyunSVideoRecordView? = null
    /**
     * Upper bound for the loop window. initView replaces it with the recording view's max record
     * time or with the editor duration.
     */
    private var mRecordTime: Int = 10_000
    /**
     * Actual loop window, the shorter of the track duration and mRecordTime. A 6000 ms track with
     * a 10000 ms record time gives 6000.
     */
    private var mLoopTime: Int = 10_000
    /**
     * Path of the currently prepared track. It is cleared to empty when a selection has no path or
     * fails to load.
     */
    private var mMusicPath: String = ""
    private var mOnEffectChangeListener: OnEffectChangeListener? = null
    private var mOnEffectActionLister: OnEffectActionLister? = null
    /**
     * Video duration taken from MusicBusEventEditor. It is used as the loop limit and as the
     * effect end time when no recording view is present.
     */
    private var duration: Long = 0


    /**
     * Sticky, so a matching event posted earlier can still be delivered once the subscriber
     * registers. Only type 1006 events with a non-null view are taken; a null view keeps any
     * earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateInfo(event: MusicBusEventRecord) {
        if (event.getType() == 1006) {
            val musicRecordView: AliyunSVideoRecordView? = event.getVideoRecordView()
            if (musicRecordView != null) {
                videoRecordView = musicRecordView
            }
        }
    }

    /**
     * Both listeners must be non-null for any of the three values to be taken; otherwise the
     * earlier values stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateInfo(event: MusicBusEventEditor) {
        if (event.getType() == 1006) {
            if (event.getmOnEffectActionLister() != null && event.getmOnEffectChangeListener() != null) {
                mOnEffectActionLister = event.getmOnEffectActionLister()
                mOnEffectChangeListener = event.getmOnEffectChangeListener()
                duration = event.getDuration()
            }
        }
    }

    /**
     * Results are matched by the adapter's hash code, which onComplete passes to the payment
     * dialog as the type code. Events carrying another code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicPayEvent) {
        val typeCode = event.getTypeCode()
        if (typeCode == mAdapter.hashCode().toString()) {
            if (event.isSuccessResult()) {//支付成功
                mSelectMusic.isPayed = 1//重新选择音乐的时候，会重置
                // Marks only the first list item whose id equals the paid music id.
                // notifyDataSetChanged then redraws every row, because the matching position is
                // not kept.
                for (i in mAdapter.getDataList().indices) {
                    val musicFileBeanEffectBody = mAdapter.getDataList().get(i)
                    if (musicFileBeanEffectBody.getData().id == event.getMusicId()) {
                        musicFileBeanEffectBody.getData().isPayed = 1
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Set true when a pause came from hiding or onPause, and toggled by the play button. Both
     * resume paths restart playback only when it is true.
     */
    private var isPlaying = false //音乐正在播放
    /**
     * The last visibility hint received. onMusicSelected loads and plays only while it is true,
     * and onResume also requires it.
     */
    private var isVisibleUser = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view and player exist, so the player is not
        // touched until isInitView reports true.
        if (isInitView()) {
            try {
                if (isVisibleToUser) {
                    isVisibleUser = true
                    if (isPlaying) {
                        // Resumes where it paused and posts the next loop after the rest of the
                        // window. With mLoopTime 10000 and playedTime 4000, the jump back comes
                        // after 6000 ms.
                        mMediaPlayer.start()
                        //暂停时的继续播放
                        mPlayHandler.postDelayed(mMusciRunnable, (mLoopTime - playedTime).toLong())
                    }
                } else {
                    isVisibleUser = false
                    if (mMediaPlayer.isPlaying) {
                        isPlaying = true
                        mPlayHandler.removeCallbacks(mMusciRunnable)
                        // Position measured inside the loop window: currentPosition 7000 with
                        // mStartTime 3000 stores 4000.
                        playedTime = mMediaPlayer.currentPosition - mStartTime
                        mMediaPlayer.pause()
                    }
                }
            } catch (e: Exception) {
                // MediaPlayer throws IllegalStateException when called in the wrong state, for
                // example before any data source is set; here it is only logged.
                e.printStackTrace()
            }
        }
    }

    /**
     * Same pause bookkeeping as a hidden hint, but isVisibleUser is left unchanged so onResume can
     * restart while the page is still shown.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (mMediaPlayer.isPlaying) {
                isPlaying = true
                mPlayHandler.removeCallbacks(mMusciRunnable)
                playedTime = mMediaPlayer.currentPosition - mStartTime
                mMediaPlayer.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Pending loops are removed before the player is released, so the runnable cannot run against
     * a released player. onCancel goes to the editor listener on every destroy where one was
     * received.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayHandler.removeCallbacks(mMusciRunnable)
        mMediaPlayer.apply {
            stop()
            release()
        }
        mmr.release()
        if (mOnEffectActionLister != null) {
            mOnEffectActionLister!!.onCancel()
        }
    }


    /**
     * Created alongside the player in onCreateView and released with it in onDestroy.
     */
    private lateinit var mmr: MediaMetadataRetriever

    /**
     * Player and retriever are created before initRootLayout and initData run, so later code using
     * them finds both initialized.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.mMediaPlayer = MediaPlayer()
        this.mmr = MediaMetadataRetriever()
        initRootLayout()
        initData()
        return mView
    }


    /**
     * 选择音乐
     *
     * @param musicFileBean 选择的音乐
     */
    internal fun onMusicSelected(musicFileBean: MusicFileBean, position: Int) {
        // mSelectMusic and mStartTime change even while the page is hidden, but the player is
        // reset and loaded only while it is visible.
        mSelectMusic = musicFileBean
        val path = mSelectMusic.path
        mStartTime = 0
        try {
            if (isVisibleUser) {
                mPlayHandler.removeCallbacks(mMusciRunnable)
                // reset stops any previous track and returns the player to idle, which
                // setDataSource requires.
                mMediaPlayer.reset()
                // An empty bean, as passed while a download is still running, leaves the player
                // reset and silent.
                if (path.isNullOrEmpty()) {
                    //无音乐
                    mMusicPath = ""
                    return
                }
                mMediaPlayer.setDataSource(path)
                // prepare is synchronous and blocks the main thread until the file is ready; after
                // it, duration is valid in milliseconds.
                mMediaPlayer.prepare()
                val duration = mMediaPlayer.duration
                mSelectMusic.duration = duration
                // A 25000 ms track with a 15000 ms record time loops its first 15000 ms, while an
                // 8000 ms track loops whole.
                if (duration < mRecordTime) {
                    mLoopTime = duration
                } else {
                    mLoopTime = mRecordTime
                }
                mMusicPath = path
                musicFileBean.setDuration(duration)
                // Redraws only this row so it shows the measured duration.
                mAdapter.notifyItemChanged(position)
                // Looping keeps tracks shorter than the window playing. The runnable still
                // restarts from mStartTime at each window boundary.
                mMediaPlayer.isLooping = true
                //换歌之后,延时执行
                mPlayHandler.postDelayed(mMusciRunnable, 0)
            }
        } catch (e: IOException) {
            // A bad path or unreadable file clears the selection to an empty bean and empty path,
            // so onComplete sees no track.
            e.printStackTrace()
            mSelectMusic = MusicFileBean()
            mMusicPath = ""
        } catch (e: IllegalStateException) {
            // A wrong player state is only logged.
            e.printStackTrace()
        }
    }

    /**
     * Each run seeks to mStartTime, starts and reposts itself after mLoopTime, so the window from
     * mStartTime to mStartTime plus mLoopTime repeats. A start of 3000 with a loop of 10000 plays
     * from 3000 to 13000, then jumps back.
     */
    internal val mMusciRunnable = object : Runnable {
        override fun run() {
            mMediaPlayer.seekTo(mStartTime)
            mMediaPlayer.start()
            //每经过LoopTime后，执行Runnable
            mPlayHandler.postDelayed(this, mLoopTime.toLong())
        }
    }

    /**
     * Pull-to-refresh reloads page 1; load-more requests pageNum.
     */
    override fun initView(mView: View) {
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }

        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view))





        mAdapter = MusicAdapter()
        // The no-music row stays only on the hot list outside search.
        if (categoryId != 0 || isSearch) {
            mAdapter.setIsShowNoMusic(false)
        }
        // Whichever sticky event arrived before this runs sets the loop limit. If neither did, the
        // editor duration default of 0 is used.
        if (videoRecordView != null) {
            mAdapter.setRecordDuration(videoRecordView!!.maxRecordTime)
            mRecordTime = videoRecordView!!.maxRecordTime
        } else {
            mAdapter.setRecordDuration(duration.toInt())
            mRecordTime = duration.toInt()
        }
        mAdapter.setOnMusicSeekListener(object : MusicAdapter.OnMusicSeek {

            //音乐拖动
            override fun onSeekStop(start: Long) {
                // Restarts the loop at once from the new offset. The Long start is truncated to
                // Int milliseconds.
                mPlayHandler.removeCallbacks(mMusciRunnable)
                mStartTime = start.toInt()
                mPlayHandler.postDelayed(mMusciRunnable, 0)
            }

            //切换的音乐
            override fun onSelectMusic(position: Int, effectBodyMusic: EffectBody<MusicFileBean>) {
                // Local items play at once. Remote items first select an empty bean, which
                // silences the previous track, and then download.
                Log.e("musci", "onSelectMusic执行")
                val data = effectBodyMusic.getData()
                if (effectBodyMusic.isLocal) {
                    onMusicSelected(data, position)
                } else {
                    onMusicSelected(MusicFileBean(), position)
                    mAdapter.downloadMusic(data, object : FileDownloaderCallback() {
                        override fun onStart(downloadId: Int, soFarBytes: Long, totalBytes: Long, preProgress: Int) {
                            super.onStart(downloadId, soFarBytes, totalBytes, preProgress)
                            mAdapter.notifyDownloadingStart(effectBodyMusic)
                        }

                        // The holder is looked up by adapter position and can be null when the row
                        // is not laid out; updateProcess receives it as is.
                        override fun onProgress(downloadId: Int, soFarBytes: Long, totalBytes: Long, speed: Long, progress: Int) {
                            super.onProgress(downloadId, soFarBytes, totalBytes, speed, progress)
                            mAdapter.updateProcess(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                    .findViewHolderForAdapterPosition(position), progress, position)
                        }

                        // The downloaded path is stored on the bean, so later selections of this
                        // item play from disk.
                        override fun onFinish(downloadId: Int, path: String) {
                            super.onFinish(downloadId, path)
                            effectBodyMusic.getData().setPath(path)
                            // Plays the finished file only if the same row is still selected after
                            // the download.
                            if (position == mAdapter.getSelectIndex()) {
                                onMusicSelected(effectBodyMusic.data, position)
                            }
                            mAdapter.notifyDownloadingComplete(effectBodyMusic, position)
                        }

                        override fun onError(task: BaseDownloadTask, e: Throwable) {
                            super.onError(task, e)
                            // Download failures only show a toast; the row's state is left to the
                            // adapter.
                            ToastUtil.showToast(mView.context, R.string.aliyun_download_failed)
                        }
                    }, mContext)
                }
            }
        })
        mAdapter.setOnOperateListener(object : OnOperateListener {
            override fun onFavorite(position: Int, view: View) {
                // Repeated fast taps are dropped, so one tap sends one collect request.
                if (!FastClickUtil.isFastClick())
                    requestShoucang(mAdapter.getDataList()[position].getData(), view)
            }

            // Toggles the preview and swaps the icon. Pausing stores playedTime, and resuming
            // posts the next loop after the remainder, as the visibility path does.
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
                            //暂停时的继续播放
                            mPlayHandler.postDelayed(mMusciRunnable, (mLoopTime - playedTime).toLong())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // A priced track that is not yet paid opens the payment dialog instead. The adapter
            // hash code goes with it so the MusicPayEvent handler can match the result.
            override fun onComplete(position: Int) {
                if (!FastClickUtil.isFastClick()) {
                    //跳转支付
                    if (mSelectMusic.price != 0 && mSelectMusic.isPayed == 0) {
                        var dialog = ChongzhiDialogFragment.newInstance(mSelectMusic.price.toString(), mSelectMusic.id,
                                true, mAdapter.hashCode().toString())
                        dialog.show(mContext.supportFragmentManager, ChongzhiDialogFragment::class.java.name)
                    } else {
                        // Builds a music effect whose duration is the recording view's max record
                        // time and whose start is the preview offset. It is stored under key 3 in
                        // mConflictEffects after any earlier entry is removed.
                        if (videoRecordView != null) {
                            if (videoRecordView!!.effectMusic != null) {
                                videoRecordView!!.mConflictEffects.remove(3)
                            }
                            videoRecordView!!.effectMusic = EffectBean()
                            videoRecordView!!.effectMusic.path = mSelectMusic.path
                            videoRecordView!!.effectMusic.startTime = mStartTime
                            videoRecordView!!.effectMusic.duration = videoRecordView!!.maxRecordTime
                            videoRecordView!!.effectMusic.id = mSelectMusic.id
                            videoRecordView!!.mConflictEffects[3] = videoRecordView!!.effectMusic
                            // Both branches finish this activity; outside the hot list a
                            // FinishEvent is posted first.
                            if (categoryId == 0 && !isSearch) {
                                mContext.finish()//音乐搜索 热门确定返回上几级界面
                            } else {
                                EventBus.getDefault().post(MusicActivity.FinishEvent())
                                mContext.finish()
                            }
                        } else {
                            // The effect covers the editor timeline from 0 to duration and reads
                            // the track from mStartTime onward. With duration 15000 and start
                            // 2000, the stream runs 2000 to 17000 at weight 50.
                            var effectInfo: EffectInfo = EffectInfo()
                            effectInfo.id = mSelectMusic.id
                            effectInfo.path = mSelectMusic.path
                            effectInfo.musicWeight = 50
                            effectInfo.startTime = 0
                            effectInfo.type = UIEditorPage.AUDIO_MIX
                            effectInfo.endTime = duration + 0
                            effectInfo.streamStartTime = mStartTime.toLong()
                            effectInfo.streamEndTime = mStartTime + duration
                            if (mOnEffectChangeListener != null) {
                                mOnEffectChangeListener!!.onEffectChange(effectInfo)
                            }
                            mOnEffectActionLister?.onComplete()
                            if (categoryId == 0 && !isSearch) {
                                mContext.finish()//音乐搜索 热门确定返回上几级界面
                            } else {
                                EventBus.getDefault().post(MusicActivity.FinishEvent())
                                mContext.finish()
                            }
                        }

                    }
                }
            }
        })
        // Vertical linear list bound to the adapter configured above.
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

    }


    /**
     * 加载数据
     */
    private fun initData() {
        // Shows the loading state, then asks for page 1; in search mode without a keyword that
        // only shows the content view.
        showLoading()
        requestDongtai(true)

    }

    /**
     * Holds every loaded page. It is cleared on page-1 loads, and its size before appending is the
     * insert position for addData.
     */
    internal val mList = ArrayList<EffectBody<MusicFileBean>>()

    /**
     * Taken from the last response. When true, load-more is disabled and the bottom footer is
     * added.
     */
    var isLastPage = false

    /**
     * Retrying always restarts from page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Guarded by isInitRoot because onResume can come before view setup. Playback restarts only
     * when it was paused by onPause or by hiding and the page is visible.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot())
            try {
                if (isPlaying && isVisibleUser) {
                    mMediaPlayer.start()
                    //onResume时的继续播放
                    mPlayHandler.postDelayed(mMusciRunnable, (mLoopTime - playedTime).toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }


    /**
     * 获取搜索数据
     * keyWord=关键词
     */
    fun requestSearch(isFirst: Boolean) {
        // Keyword search on page 1 for a first load, otherwise on pageNum.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this).searchAll(getKeyWord(), page, 3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<SearchInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<SearchInfoBean>) {
                        showContentView()
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        // A response without data or pageMusic still stops the indicators above
                        // and leaves the list and pageNum unchanged.
                        t.data?.let {
                            it.pageMusic?.let {
                                // Advances only when a music page is present, so a failed
                                // load-more asks for the same page again.
                                pageNum = page + 1
                                isLastPage = it.isIsLastPage
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                if (isFirst) {
                                    mList.clear()
                                }
                                val position = mList.size
                                val tempList: MutableList<EffectBody<MusicFileBean>> = mutableListOf()
                                val list: MutableList<MusicFileBean> = mutableListOf()
                                // Saved downloads of type 5 are read once per response and
                                // compared with every new item.
                                val controller = DownloaderManager.getInstance().dbController
                                val modelsTemp: List<FileDownloaderModel> = controller.getResourceByType(5)
                                it.list?.let {
                                    it.map {
                                        MusicFileBean().apply {
                                            cover = it.seal
                                            title = it.name
                                            isPayed = it.isPayed
                                            price = it.price
                                            artist = it.author
                                            id = it.id
                                            musicId = it.id.toString()
                                            // Multiplied by 1000 into the milliseconds the player
                                            // and the adapter work with: 30 becomes 30000.
                                            duration = it.duration * 1000
                                            url = it.url
                                            collect = it.isCollect
                                            list.add(this)
                                        }
                                    }

                                }
                                list.map {
                                    tempList.add(EffectBody<MusicFileBean>(it, false))
                                }
                                // Each item is checked against every saved download. A matching
                                // URL whose file still exists gives the item that path and marks
                                // it local, so selecting it skips the download; a later match
                                // overwrites an earlier one.
                                for (effectBodyMusic in tempList) {
                                    //保存的下载路径存在则标记为本地
                                    for (temp in modelsTemp) {
                                        val downloadUrl = effectBodyMusic.getData().getUrl()
                                        if (downloadUrl == temp.getDownload() && File(temp.getPath()).exists()) {
                                            effectBodyMusic.getData().setPath(temp.getPath())
                                            effectBodyMusic.setLocal(true)
                                        }
                                    }
                                }
                                // Page 1 replaces the adapter data. Later pages are inserted at
                                // the previous list size: 20 loaded items plus 20 more insert at
                                // 20.
                                mList.addAll(tempList)
                                if (isFirst) {
                                    mAdapter.setData(tempList)
                                } else {
                                    mAdapter.addData(tempList, position)
                                }
                                // Counts all pages, so only an empty first page shows the no-data
                                // view.
                                if (mList.size == 0) {
                                    //无数据
                                    setNoDataView()
                                }
                                // The footer is added on the last page and removed otherwise, so
                                // it follows isLastPage after each load.
                                if (isLastPage) {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }
                        }

                    }

                    // finish(false) ends the indicators as failed. The list and pageNum stay as
                    // they were, so the next pull asks for the same page.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }

    /**
     * 获取数据
     */
    private fun requestDongtai(isFirst: Boolean) {
        // Page 1 for refresh and first load, otherwise the page after the last one loaded.
        val page = if (isFirst) 1 else pageNum
        // Search mode pages through requestSearch once a keyword is set; before that only the
        // content view is shown.
        if (!isSearch) {
            // The paid filter is sent as 1 or 0.
            mContext.addSub().add(HttpClient.create(this).musicList(categoryId, page, if (isFufei) 1 else 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<MusicListInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<MusicListInfoBean>) {
                            showContentView()
                            // When data is null, the run block below only stops the indicators.
                            t.data?.let {
                                pageNum = page + 1
                                isLastPage = it.isIsLastPage
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                if (isFirst) {
                                    mList.clear()
                                }
                                val position = mList.size
                                val tempList: MutableList<EffectBody<MusicFileBean>> = mutableListOf()
                                val list: MutableList<MusicFileBean> = mutableListOf()
                                val controller = DownloaderManager.getInstance().dbController
                                val modelsTemp: List<FileDownloaderModel> = controller.getResourceByType(5)
                                it.list?.let {
                                    it.map {
                                        MusicFileBean().apply {
                                            cover = it.seal
                                            title = it.name
                                            price = it.price
                                            isPayed = it.isPayed
                                            artist = it.author
                                            id = it.id
                                            musicId = it.id.toString()
                                            duration = it.duration * 1000
                                            url = it.url
                                            collect = it.isCollect
                                            list.add(this)
                                        }
                                    }

                                }
                                list.map {
                                    tempList.add(EffectBody<MusicFileBean>(it, false))
                                }
                                for (effectBodyMusic in tempList) {
                                    //保存的下载路径存在则标记为本地
                                    for (temp in modelsTemp) {
                                        val downloadUrl = effectBodyMusic.getData().getUrl()
                                        if (downloadUrl == temp.getDownload() && File(temp.getPath()).exists()) {
                                            effectBodyMusic.getData().setPath(temp.getPath())
                                            effectBodyMusic.setLocal(true)
                                        }
                                    }
                                }
                                mList.addAll(tempList)
                                if (isFirst) {
                                    mAdapter.setData(tempList)
                                } else {
                                    mAdapter.addData(tempList, position)
                                }
                                if (mList.size == 0) {
                                    //无数据
                                    setNoDataView()
                                }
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

                        // Same failure handling as the search request: indicators end as failed
                        // and the loaded state is kept.
                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }
                    }))
        } else if (getKeyWord().isNotEmpty()) {
            requestSearch(isFirst)
        } else {
            showContentView()//直接显示 否则会无数据
        }

    }


    /**
     * 收藏
     */
    fun requestShoucang(info: MusicFileBean, view: View) {
        // Guests get no request. The button is disabled and its selection flipped before the call,
        // showing the expected state at once.
        if (mContext.isLogin()) {
            view.isEnabled = false
            view.isSelected = !view.isSelected
            mContext.addSub().add(HttpClient.create(mContext).collect(3, info.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, mContext) {
                        override fun next(t: BaseResponse<String>) {
                            view.isEnabled = true
                            val msg = t.msg
                            // The server message decides the final state. A message containing 删除
                            // or 取消 means not collected, any other message means collected, and an
                            // empty message keeps the flipped state.
                            if (!msg.isNullOrEmpty()) {
                                val key = "删除"
                                val key2 = "取消"
                                view.isSelected = !msg.contains(key) && !msg.contains(key2)
                            }
                            // info.collect follows the button, so the bean matches what was shown
                            // when the row is rebound.
                            if (view.isSelected) {
                                info.collect = 1
                            } else {
                                info.collect = 0
                            }
                            val data = t.data

                        }

                        // Reverts the flip and re-enables the button before the base error
                        // handling runs.
                        override fun error(errorInfo: String) {
                            view.isEnabled = true
                            view.isSelected = !view.isSelected
                            super.error(errorInfo)
                        }
                    }))
        }
    }


}
