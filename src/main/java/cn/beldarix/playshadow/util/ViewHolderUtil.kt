/*
 * Wraps the Aliyun VOD player held by AliyunVodPlayerManager with helpers to read, pause, resume,
 * scale, snapshot and release it. It also wires that player into a feed list so a video item can
 * start once its video frame is mostly on screen. A list item's VideoInfoBean enters through the
 * public initVodPlayer, which skips a repeat start and builds a VodPlayerListener that drives the
 * item's seek bars, texts and overlays. The private initVodPlayer then requests storage
 * permission, releases any earlier player, registers player and surface callbacks, enables caching
 * and prepares the URL. The adapter's currentPosition records which list index is playing, and
 * resetVodPlayer puts an item back to its cover-image state on error or release.
 */
package cn.beldarix.playshadow.util

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.PowerManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getIsMute
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.vod.VodPlayActivity2

import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.github.florent37.viewanimator.ViewAnimator

import java.io.File

import rx.android.schedulers.AndroidSchedulers

/**
 * File-level flag that gates the list's auto-play. It starts false, so the idle-scroll scan only
 * runs once it is true and the list was built with isCare.
 */
private var isNeedPlay = false

/**
 * OSS视频截帧参数，宽度为屏幕宽度减去两侧边距
 */
fun getOssVodThumb(): String {
    // Screen width minus a 12dp margin on each side. For example, if dp2px(12f) yields 36, a
    // 1080px-wide screen gives 1080 - 72 = 1008.
    val width = App.displayW - StringUtil.dp2px(12f) * 2
    // Query string appended to an OSS video URL to ask for a JPEG snapshot at time 0 with the
    // computed width. h_0 leaves the height to follow the video's aspect ratio.
    return "?x-oss-process=video/snapshot,t_0,f_jpg,w_" + width + ",h_0,m_fast"
}

/**
 * Property form, so Java callers get a method named ossVodThumb. It is recomputed on every read,
 * so it follows the current App.displayW.
 */
@get:JvmName("ossVodThumb")
val ossVodThumb: String get() = getOssVodThumb()

/**
 * 截图
 */
fun getVodBitmap(mContext: Context): Bitmap? {
    // Returns null when the manager currently holds no player.
    val aliyunVodPlayer = getVodPlayer(mContext)
    return aliyunVodPlayer?.snapShot()
}

/**
 * 获取视频总时长
 */
fun getDuration(mContext: Context): Long {
    val aliyunVodPlayer = getVodPlayer(mContext)
    // Falls back to 0 with no player, so callers such as onPrepare set a seek-bar max of 0 instead
    // of failing.
    return aliyunVodPlayer?.duration ?: 0
}

/**
 * 获取视频当前进度
 */
fun getCurrentPostion(mContext: Context): Long {
    val aliyunVodPlayer = getVodPlayer(mContext)
    // Also 0 with no player, which leaves the progress bars at their start.
    return aliyunVodPlayer?.currentPosition ?: 0
}

/**
 * 获取aliyunPlayer
 */
fun getVodPlayerListener(mContext: Context, mListener: VodPlayerListener): AliyunVodPlayer? {
    // Sets mListener on the manager before handing back its player. The player callbacks installed
    // later in initVodPlayer forward to this same listener.
    val aliyunPlayerManager = AliyunVodPlayerManager.getInstance(mContext)
    aliyunPlayerManager.setListener(mListener)
    return aliyunPlayerManager.aliyunVodPlayer
}

/**
 * 获取aliyunPlayer
 */
fun getVodPlayer(mContext: Context): AliyunVodPlayer? {
    // Same lookup as getVodPlayerListener, but it leaves the manager's listener unchanged.
    val aliyunPlayerManager = AliyunVodPlayerManager.getInstance(mContext)
    return aliyunPlayerManager.aliyunVodPlayer
}

/**
 * 视频是否正在播放 true表示正在播放，false表示没有播放或停止播放
 */
fun vodIsPlaying(mContext: Context): Boolean {
    val aliyunVodPlayer = getVodPlayer(mContext)
    // False both when nothing is playing and when no player exists.
    return aliyunVodPlayer?.isPlaying ?: false
}

/**
 * Extension form for Kotlin callers. Without the JvmName, it and the plain function would both
 * compile to resumeVodPlayer(Context) and clash.
 */
@JvmName("resumeVodPlayerOf")
fun Context.resumeVodPlayer() = resumeVodPlayer(this)

fun resumeVodPlayer(mContext: Context) {
    val aliyunVodPlayer = getVodPlayer(mContext)
    // Only a Paused player is resumed. A Started, Prepared or Released player is left alone, so a
    // second call does nothing.
    if (aliyunVodPlayer != null && aliyunVodPlayer?.playerState == IAliyunVodPlayer.PlayerState.Paused) {
        //继续
        aliyunVodPlayer?.resume()
    }
}

/**
 * Does nothing without a player. isCenterCrop true fills the surface and crops the overflow; false
 * fits the whole frame inside it.
 */
fun setVodPlayerFitType(mContext: Context, isCenterCrop: Boolean) {
    val aliyunVodPlayer = getVodPlayer(mContext)
    if (aliyunVodPlayer != null) {
        if (isCenterCrop) {
            aliyunVodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        } else {
            aliyunVodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        }
    }
}

/**
 * 正在播放时暂停
 */
@JvmName("pauseVodPlayerOf")
fun Context.pauseVodPlayer() = pauseVodPlayer(this)

/**
 * Only a Started player is paused, so calling this on a paused or released player changes nothing.
 */
fun pauseVodPlayer(mContext: Context) {
    val aliyunVodPlayer = getVodPlayer(mContext)
    if (aliyunVodPlayer != null && aliyunVodPlayer?.playerState == IAliyunVodPlayer.PlayerState.Started) {
        //暂停
        aliyunVodPlayer?.pause()
    }
}

/**
 * 未释放时释放播放器
 */
fun releaseVodPlayer(mContext: Context) {
    val aliyunVodPlayer = getVodPlayer(mContext)
    // Skips a player that is already Released, so release is not requested twice. The release
    // itself goes through the manager rather than the player object.
    if (aliyunVodPlayer != null && aliyunVodPlayer?.playerState !== IAliyunVodPlayer.PlayerState.Released) {
        AliyunVodPlayerManager.getInstance(mContext).release()
    }
}


/**
 * Read fresh on every call, so a change to the stored mute setting takes effect at the next
 * prepare or PCM callback.
 */
private fun getIsMute(mContext: Context): Boolean {
    return mContext.sharedPreferences().getIsMute()
}

/**
 * 视频
 */
private fun initVodPlayer(
        mContext: Context,
        mAdapter: BaseRecyclerAdapter<BaseDataBean>?,
        url: String,
        mSurfaceView: SurfaceView,
        mListener: VodPlayerListener,
        isCirclePlay: Boolean = true,
        isAutoPlay: Boolean = true,
        isCenterCrop: Boolean = true) {
    // Only a BaseActivity that is not finishing can host the permission request. Any other Context
    // makes the whole call a no-op, and nothing plays.
    if (mContext is BaseActivity && !mContext.isFinishing) {
        //进行运行时动态授权操作,存储卡权限
        StringUtil.requestPermissions(
                mContext,
                object : BasePermission {
                    // Both denial paths show the same settings dialog, and the player is not
                    // touched.
                    override fun deniedNoAskPermission(name: String) {
                        mContext.showPermissionDialog("需要访问 \"外部存储器\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedAskPermission(name: String) {
                        mContext.showPermissionDialog("需要访问 \"外部存储器\"权限, 请到 \"应用信息 -> 权限\" 中设置！")

                    }

                    // All player setup runs only after permission is granted. The earlier player
                    // is released first so the previous item stops before this item's callbacks
                    // are attached.
                    override fun grantPermission(name: String) {
                        releaseVodPlayer(mContext)
                        // If the manager has no player to give, setup stops here with no surface
                        // or source attached.
                        val vodPlayer = getVodPlayerListener(mContext, mListener) ?: return
                        //设置缩放模式
                        vodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                        vodPlayer.setOnPreparedListener(object : IAliyunVodPlayer.OnPreparedListener {
                            override fun onPrepared() {
                                // Mute is applied before onPrepare runs, and onPrepare then reads
                                // the duration into the item's views.
                                vodPlayer.setMuteMode(getIsMute(mContext))
                                mListener.onPrepare(vodPlayer)
                            }
                        })
                        //设置加载回调
                        vodPlayer.setOnLoadingListener(object : IAliyunVodPlayer.OnLoadingListener {
                            override fun onLoadProgress(progress: Int) {
                                mListener.onLoadingProgress(progress)
                            }

                            override fun onLoadStart() {
                                mListener.onLoadStart()
                            }

                            override fun onLoadEnd() {
                                mListener.onLoadEnd()
                            }
                        })
                        //首帧回调
                        vodPlayer.setOnFirstFrameStartListener(object : IAliyunVodPlayer.OnFirstFrameStartListener {
                            override fun onFirstFrameStart() {
                                mListener.onFirstFrame(vodPlayer)
                            }
                        })
                        //播放中回调，检查静音、页面可见与息屏状态并更新进度
                        vodPlayer.setOnPcmDataListener(object :
                                IAliyunVodPlayer.OnPcmDataListener {
                            // Fires repeatedly while audio plays, so it acts as a polling tick.
                            // Each tick reapplies mute and releases the player when the activity
                            // is not in the foreground, the adapter's fragment is not
                            // user-visible, or the screen is off. It then asks the listener to
                            // refresh progress.
                            override fun onPcmData(data: ByteArray?, size: Int) {
                                //不断监听是否静音
                                vodPlayer.setMuteMode(getIsMute(mContext))
                                //这里需要判断当前页面时候是可见状态，隐藏转台需要销毁
                                val activityCureent = AppManager.isForeground(mContext, (mContext as BaseActivity).javaClass.name)
                                if (!activityCureent) {
                                    LogUtil.show("========Activity不可见=========", "vod")
                                    releaseVodPlayer(mContext)
                                }
                                //判断 Fragment 可见状态
                                if (mAdapter != null) {
                                    // The fragment is the one given to the adapter through
                                    // setFragment in initVodMainRecyclerAdapter. With no fragment
                                    // set, this check is skipped.
                                    if (mAdapter?.getFragment() != null) {
                                        if (!mAdapter?.getFragment()!!.isUserVisible) {
                                            LogUtil.show("========Fragment不可见=========", "vod")
                                            releaseVodPlayer(mContext)
                                        }
                                    }
                                }
                                val pm = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                                //是否息屏
                                val screenOn = pm.isScreenOn
                                if (!screenOn) {
                                    LogUtil.show("========息屏=========", "vod")
                                    releaseVodPlayer(mContext)
                                }
                                // Runs on every tick, including one where a release was just
                                // requested above.
                                mListener.onPercentListener()
                            }
                        })
                        //拖动完成回调
                        vodPlayer.setOnSeekCompleteListener(object : IAliyunVodPlayer.OnSeekCompleteListener {
                            override fun onSeekComplete() {
                                // The listener resumes playback and clears the paused state once a
                                // drag-seek lands.
                                mListener.onSeekCompleteListener(vodPlayer)
                            }
                        })
                        //出现错误回调
                        vodPlayer.setOnErrorListener(object : IAliyunVodPlayer.OnErrorListener {
                            override fun onError(errorCode: Int, errorEvent: Int, errorMsg: String?) {
                                mListener.onErrorListener(errorCode, errorEvent, errorMsg)
                            }

                        })

                        // The playing cache lives in a vod_cache folder under the directory
                        // StorageUtils returns for this context.
                        val cacheDirectory = StorageUtils.getCacheDirectory(mContext)
                        //缓存目录
                        val dir = cacheDirectory.absolutePath + File.separator + "vod_cache"

                        //开启视频缓存功能
                        vodPlayer.setPlayingCache(true, dir, 10 * 60, 500)

                        /**
                         * 设置监听 surface 状态的listener
                         */
                        // The callback an earlier start left on this surface holds a released
                        // player, so it is taken off; the surface's tag keeps the current one.
                        (mSurfaceView.tag as? SurfaceHolder.Callback)?.let { mSurfaceView.holder.removeCallback(it) }
                        // The callback object is stored in the view's tag through also, which runs
                        // before addCallback receives it. This lets the next start on the same
                        // SurfaceView find and remove it.
                        mSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                                vodPlayer.surfaceChanged() //告知已经surface的视图已经改变
                                LogUtil.show("========surfaceChanged====变化==width====" + width + "===height==" + height + "=", "vod")

                            }

                            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                                LogUtil.show("========surfaceDestroyed=====销毁====", "vod")
                                // When the surface is torn down, for example when the view leaves
                                // the window, the player is released instead of drawing to a dead
                                // surface.
                                releaseVodPlayer(mContext)
                            }

                            override fun surfaceCreated(holder: SurfaceHolder?) {
                                // A newly created surface is handed to the player, so playback can
                                // draw again after the view returns.
                                vodPlayer.setDisplay(holder)
                                LogUtil.show("========surfaceCreated===创建======", "vod")
                            }

                        }.also { mSurfaceView.tag = it })

                        // Also attached right away, because a surface that already exists produces
                        // no new surfaceCreated call.
                        vodPlayer.setDisplay(mSurfaceView.holder)
                        //循环播放，准备成功后开始播放
                        vodPlayer.setCirclePlay(isCirclePlay)
                        // With auto-play on, playback starts by itself once preparation finishes.
                        // The listener's onPrepare and onFirstFrame then run in that order.
                        vodPlayer.setAutoPlay(isAutoPlay)
                        // With an empty url, the listeners and surface are configured but nothing
                        // is prepared, so no playback callbacks follow.
                        if (!TextUtils.isEmpty(url)) {

                            val alsb = AliyunLocalSource.AliyunLocalSourceBuilder()
                            alsb.setSource(url)
                            // prepareAsync returns at once, and the listener callbacks drive
                            // everything that follows.
                            vodPlayer.prepareAsync(alsb.build())

                        }
                    }

                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//写存储卡
                Manifest.permission.READ_EXTERNAL_STORAGE//读存储卡
        )
    }
}

/**
 * Requests STS credentials through HttpClient, observes the result on the main thread, and hands
 * the url, player and activity to VodStsSubscriber. The subscription is registered through the
 * activity's addSub().
 */
private fun requestVodSts(mContext: BaseActivity, url: String, vodPlayer: AliyunVodPlayer) {
    mContext.addSub()
            .add(
                    HttpClient
                            .create(mContext as BaseView)
                            .getSts()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    VodStsSubscriber(
                                            url,
                                            vodPlayer,
                                            mContext,
                                            mContext,
                                            mContext as BaseView
                                    )
                            )
            )
}

/**
 * 清空显示
 */
fun clearDraw(holder: SurfaceHolder?, color: Int) {
    // Kept outside the try so the finally block can post whatever canvas was locked.
    var canvas: Canvas? = null
    try {
        // Passing null locks the whole surface. A null holder, or a surface that gives no canvas,
        // leaves canvas null, so nothing is drawn or posted.
        canvas = holder?.lockCanvas(null) // 先锁定当前surfaceView的画布
        canvas?.drawColor(color) // 绘制背景
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Unlocks only when a canvas was actually obtained, because unlocking without a lock is
        // not allowed.
        if (canvas != null && holder != null) {
            holder?.unlockCanvasAndPost(canvas) // 解除锁定并显示在界面上
        }
    }
}

/**
 * 初始化视频列表，滑动停止时自动播放可见的视频
 */
fun initVodMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>,
        mFragment: BaseFragment,
        isCare: Boolean = false,
        isShowCare: Boolean = false
): BaseRecyclerAdapter<BaseDataBean> {
    // Declared ahead of its value; the click and scroll listeners below capture this variable.
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    mAdapter = VodMainAdapter(
            mList = list,
            mContext = baseActivity,
            isFollow = isCare,
            isShowCare = isShowCare,
            layoutId = R.layout.item_vod_main,
            dataList = list
    )
    // A tap opens VodPlayActivity2 with the whole list, the tapped position and the adapter's
    // entranceType, pageNum, isLastPage and itemHash.
    mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
        /**
         * @param position 长按的位置
         * @param vh       当前的ViewHolder
         */
        override fun onItemLongClickListener(position: Int, vh: RecyclerView.ViewHolder) {
            super.onItemLongClickListener(position, vh)

        }

        /**
         * @param position 点击的位置
         * @param vh       当前的ViewHolder
         */
        override fun onItemClickListener(position: Int, vh: RecyclerView.ViewHolder) {
            // The feed's player is released before the new screen opens, so the two do not play at
            // once.
            releaseVodPlayer(baseActivity)
            VodPlayActivity2.newInstance(baseActivity, list, position, mAdapter.entranceType, mAdapter.pageNum, mAdapter.isLastPage, mAdapter.itemHash)
        }
    }
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The scan below runs only when both isNeedPlay and the isCare argument are true.
            if (isNeedPlay && isCare) {
                val isTopSlideVolume = recyclerView.canScrollVertically(1)//判断是否到底部
                if (!isTopSlideVolume) {
                } else {
                    val isBottomSlidingVolume = recyclerView.canScrollVertically(-1)//判断是否在顶部
                    if (!isBottomSlidingVolume) {
                    } else {
                    }
                }
                // Candidates are checked only once scrolling settles. Each attached child that has
                // a surface_img_layout is tested in turn.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                        for (i in 0 until linearLayoutManager.childCount) {
                            val view = linearLayoutManager.getChildAt(i)
                            if (view != null && view.findViewById<FrameLayout>(R.id.surface_img_layout) != null) {
                                val recyclerRect = Rect()


                                // getLocalVisibleRect fills recyclerRect with the frame's
                                // on-screen part in its own coordinates. top 0 means its top edge
                                // is visible, and bottom equal to its height means its bottom edge
                                // is visible.
                                view.findViewById<FrameLayout>(R.id.surface_img_layout).getLocalVisibleRect(recyclerRect)
                                LogUtil.show("=count====可见数量====" + linearLayoutManager.childCount + "=\n=索引==" + i + "=======\n====上====" + recyclerRect.top + "=\n=下===" + recyclerRect.bottom + "=\n=减==" + (recyclerRect.bottom - recyclerRect.top) + "=\n==高度===" + view.findViewById<FrameLayout>(R.id.surface_img_layout).height +
                                        "\n=高度2/3===" + (view.findViewById<FrameLayout>(R.id.surface_img_layout).height - (view.findViewById<FrameLayout>(R.id.surface_img_layout).height / 3)) +
                                        "\n==currentpos=" + linearLayoutManager.getPosition(view) + "====\nposFirst====" + linearLayoutManager.findFirstVisibleItemPosition()
                                        , "vod")

                                // Holds the list index derived from this child's adapter position.
                                var firstPosition = 0
                                //1.完全位于屏幕上面  最上面的视频可见
                                val ifFirstItem = recyclerRect.top == 0 && recyclerRect.bottom == view.findViewById<FrameLayout>(R.id.surface_img_layout).height
                                if (ifFirstItem) {
                                    firstPosition = linearLayoutManager.getPosition(view)
                                    // With a header row, adapter positions are one ahead of list
                                    // indexes. For example, adapter position 3 maps to list index
                                    // 2.
                                    if ((mAdapter as VodMainAdapter).isAddHeader) {
                                        firstPosition--
                                    }
                                    // The header row itself yields -1. In that case the return
                                    // ends the whole scan, including any children after it.
                                    if (firstPosition >= 0) {//防止添加了头部刷新最新数据 然后滑动导致下标为负
                                        LogUtil.show("=====firstPosition===" + firstPosition + "====mAdapter.getCurrentPosition()====" + mAdapter.currentPosition + "====", "vod")
                                        // Skips the item already marked current, so scrolling back
                                        // to it does not restart it.
                                        if (mAdapter.currentPosition != firstPosition) {//避免多次调用请求数据
                                            // A currentPosition past the list end is reset to -1
                                            // and nothing starts on this pass. On the next idle
                                            // scroll, -1 differs from the index, so the item
                                            // starts.
                                            if (mAdapter.currentPosition > list.size - 1) {
                                                mAdapter.currentPosition = -1
                                            } else {
                                                // Goes through the public initVodPlayer, which adds
                                                // the same-item-and-playing check before any player
                                                // work.
                                                initVodPlayer(list.get(firstPosition), baseActivity, mAdapter, firstPosition)
                                            }

                                        }
                                    } else {
                                        return
                                    }
                                } else {
                                    //可见部分超过三分之二
                                    val bottomItemTemp = recyclerRect.top == 0 && (recyclerRect.bottom - recyclerRect.top) > (view.findViewById<FrameLayout>(R.id.surface_img_layout).height - (view.findViewById<FrameLayout>(R.id.surface_img_layout).height / 3))
                                    // The mirror case: the bottom edge is on screen, the top is
                                    // cut off, and the visible part still exceeds two thirds, for
                                    // example 50..300 in a 300px frame.
                                    val finalItemTemp = recyclerRect.bottom == view.findViewById<FrameLayout>(R.id.surface_img_layout).height && (recyclerRect.bottom - recyclerRect.top) > (view.findViewById<FrameLayout>(R.id.surface_img_layout).height - (view.findViewById<FrameLayout>(R.id.surface_img_layout).height / 3))
                                    // The loop keeps going after a match, so each qualifying child
                                    // in turn goes through initVodPlayer.
                                    if (bottomItemTemp || (finalItemTemp)) {
                                        firstPosition = linearLayoutManager.getPosition(view)
                                        if ((mAdapter as VodMainAdapter).isAddHeader) {
                                            firstPosition--
                                        }
                                        if (firstPosition < 0) {//防止添加了头部刷新最新数据 然后滑动导致下标为负
                                            // As above, a negative index ends the scan for all
                                            // remaining children.
                                            return
                                        }
                                        if (mAdapter.currentPosition != firstPosition) {//避免多次调用请求数据
                                            if (mAdapter.currentPosition > list.size - 1) {
                                                mAdapter.currentPosition = -1
                                            } else {
                                                initVodPlayer(list.get(firstPosition), baseActivity, mAdapter, firstPosition)
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }


    })
    // Keeps the display awake while the list is on screen.
    recyclerView.keepScreenOn = true
    // Gives the adapter the fragment whose user-visible state the PCM tick checks before releasing
    // the player.
    mAdapter.setFragment(mFragment)
    val linearlayoutmanager = LinearLayoutManager(baseActivity)
    linearlayoutmanager.orientation = LinearLayoutManager.VERTICAL
    // Removes the crossfade on item change animations, so rebinding a playing row does not fade
    // it.
    recyclerView?.itemAnimator?.changeDuration = 0
    recyclerView.layoutManager = linearlayoutmanager
    recyclerView.adapter = mAdapter
    return mAdapter
}

/**
 * Extension form. The JvmName keeps it from compiling to the same Java signature as the
 * seven-argument initVodPlayer below.
 */
@JvmName("initVodPlayerOf")
fun BaseDataBean.initVodPlayer(
        baseActivity: BaseActivity,
        mAdapter: BaseRecyclerAdapter<BaseDataBean>?,
        currentPosition: Int,
        isCirclePlay: Boolean = true,
        isAutoPlay: Boolean = true,
        isCenterCrop: Boolean = true) = initVodPlayer(this, baseActivity, mAdapter, currentPosition, isCirclePlay, isAutoPlay, isCenterCrop)

fun initVodPlayer(
        info: BaseDataBean,
        baseActivity: BaseActivity,
        mAdapter: BaseRecyclerAdapter<BaseDataBean>?,
        currentPosition: Int,
        isCirclePlay: Boolean = true,
        isAutoPlay: Boolean = true,
        isCenterCrop: Boolean = true) {
    // Only a VideoInfoBean can play; any other bean is ignored.
    if (info is VideoInfoBean) {
        if (mAdapter != null) {
            LogUtil.show("=====currentPosition===" + currentPosition + "====mAdapter.getCurrentPosition()====" + mAdapter.currentPosition + "===info.isPlaying====" + info.isPlaying, "vod")
            // Both conditions must hold to skip. An item at the same index whose isPlaying was
            // cleared by a reset does start again.
            if (mAdapter?.currentPosition == currentPosition && info.isPlaying) {//避免多次调用请求数据
                return
            }
        }
        // No url means no player work at all; the item stays as it is.
        if (!info.url.isNullOrEmpty()) {

            // Plays into the item's own SurfaceView, and every callback below updates that item's
            // views.
            initVodPlayer(baseActivity, mAdapter, info.url, info.vodSurfaceView, object : VodPlayerListener {
                override fun onPrepare(vodPlayer: AliyunVodPlayer) {
                    // Both seek bars take the duration as their max, in the same units that
                    // getCurrentPostion reports, so onPercentListener can set progress directly.
                    info.seekBarBottom?.max = getDuration(baseActivity).toInt()
                    info.seekBar?.max = getDuration(baseActivity).toInt()
                    info.startText?.text = "00:00"
                    info.endText?.text = AppUtil.formatTime(getDuration(baseActivity).toInt())
                    info?.vodTime = AppUtil.formatMinuteSecondsVod(getDuration(baseActivity))
                    // A non-empty externalUrl shows an ad label before the duration. Otherwise the
                    // topic name, when present, goes before a slash and the duration, and without
                    // one only the duration is shown.
                    if (!info.externalUrl.isNullOrEmpty()) {//广告
                        info.topicTimeText?.text = "广告/" + AppUtil.formatMinuteSecondsVod(getDuration(baseActivity))
                    } else {
                        if (info.topicName.isNullOrEmpty()) {
                            info.topicTimeText?.text = AppUtil.formatMinuteSecondsVod(getDuration(baseActivity))
                        } else {
                            info.topicTimeText?.text = info.topicName + "/" + AppUtil.formatMinuteSecondsVod(getDuration(baseActivity))
                        }
                    }
                }

                override fun onPercentListener() {
                    // Called from the PCM tick, so the bars and start text follow playback for as
                    // long as audio data arrives.
                    info.seekBarBottom?.progress = getCurrentPostion(baseActivity).toInt()
                    info.seekBar?.progress = getCurrentPostion(baseActivity).toInt()
                    info.startText?.text = AppUtil.formatTime(getCurrentPostion(baseActivity).toInt())
                }

                override fun onFirstFrame(vodPlayer: AliyunVodPlayer) {
                    // The drag listener is attached only at the first frame, so a seek bar moved
                    // before playback shows does not seek.
                    info.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            Log.e("TAG", "onStopTrackingTouch==================" + seekBar.progress)
                            // Releasing the thumb re-arms message 10 on the item's handler for
                            // 5000 ms later.
                            info.handler?.removeMessages(10)
                            info?.handler?.sendEmptyMessageDelayed(10, 5000L)
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                            // Touching the bar cancels any pending message 10, so it cannot fire
                            // mid-drag.
                            info.handler?.removeMessages(10)
                            Log.e("TAG", "-----------onStartTrackingTouch==================" + seekBar.progress)
                        }

                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            Log.e("TAG", progress.toString() + "============" + fromUser)
                            // Programmatic progress updates from onPercentListener arrive with
                            // fromUser false and are ignored here. Only user drags pause and seek.
                            if (fromUser) {//当前是用户拖动的，跳转
                                vodPlayer.pause()
                                // The seek's completion callback, onSeekCompleteListener, resumes
                                // playback after the pause above.
                                vodPlayer.seekTo(progress)

                            }
                        }
                    })
                    //更新播放数（本地或聊天里的视频没有作品 id，不计）
                    if (info.id != 0) baseActivity.requestUpdatePlayNum(info.id)
                    // 设置 播放
                    ViewAnimator
                            .animate(info.vodImageView)
                            .alpha(0f)
                            .duration(300)
                            .start()
                    // The cover image fades to transparent over 300 ms while the video surface and
                    // bottom controls become visible.
                    info.vodSurfaceView.visibility = View.VISIBLE
                    info.bottomLayout?.visibility = View.VISIBLE
                    // The same 5000 ms message 10 is scheduled as after a drag, with any earlier
                    // one dropped first.
                    info?.showSeekBar = true
                    //5秒后通知handler
                    info.handler?.removeMessages(10)
                    info.handler?.sendEmptyMessageDelayed(10, 5000L)
                    // The play button ends selected because isPlaying is true and isPauseing is
                    // false.
                    info.isPlaying = true
                    info.isPauseing = false
                    info.vodPlayTipView.isEnabled = true//点击按钮都可以响应
                    info.vodPlayTipView.isSelected = (info.isPlaying && !info.isPauseing)
                    info.vodPauseView?.visibility = View.GONE
                    // The index is marked current only now, at the first frame. Until then, the
                    // scroll scan and the repeat-start check do not treat this item as current.
                    mAdapter?.currentPosition = currentPosition

                    //设置播放状态 => 缩放方式
                    LogUtil.show("=====" + vodPlayer.videoWidth + "=========" + vodPlayer.videoHeight + "====="
                            + (vodPlayer.videoWidth.toFloat() / vodPlayer.videoHeight) + "==\n===" +
                            (vodPlayer.videoHeight.toFloat() / vodPlayer.videoWidth) + "====1.7777778=======0.5625===",
                            "vod")
                    // A landscape video sets isFit false. For example, 1920x1080 gives false,
                    // while 1080x1920, or any square video, gives true.
                    if (vodPlayer.videoWidth > vodPlayer.videoHeight) {//计算视频的比例
                        //宽大于高
                        info.isFit = false
                    } else {
                        info.isFit = true
                    }
                }

                override fun onErrorListener(errorCode: Int, errorEvent: Int, errorMsg: String?) {
                    // On any playback error the user sees a toast, and the item returns to its
                    // cover state.
                    baseActivity.showToast("播放出错了~")
                    resetVodPlayer(info)
                }

                override fun onLoadStart() {
                }

                override fun onLoadingProgress(progress: Int) {
                }

                override fun onSeekCompleteListener(vodPlayer: AliyunVodPlayer) {
                    //恢复播放
                    vodPlayer.resume()
                    info.isPauseing = false
                    info.vodPlayTipView.isEnabled = true//点击按钮都可以响应
                    info.vodPlayTipView.isSelected = (info.isPlaying && !info.isPauseing)
                    info.vodPauseView?.visibility = View.GONE

                }

                override fun onLoadEnd() {
                }

                // Whenever the listener is told of a release, the item is put back to its cover
                // state.
                override fun onRelease() {
                    resetVodPlayer(info)
                }

            }, isCirclePlay, isAutoPlay, isCenterCrop)

        }

    }


}

/**
 * Undoes the first-frame changes. The cover returns to full opacity at once, and the surface
 * becomes INVISIBLE, which keeps the item's layout space.
 */
private fun resetVodPlayer(info: VideoInfoBean) {
    // 设置 播放
    ViewAnimator
            .animate(info.vodImageView)
            .alpha(1f)
            .duration(0)
            .start()
    info.vodSurfaceView.visibility = View.INVISIBLE
    info?.isPlaying = false
    info?.isPauseing = false
    info?.vodPlayTipView?.isEnabled = true//点击按钮都可以响应
    // Always ends false here, because isPlaying was just cleared.
    info?.vodPlayTipView?.isSelected = (info.isPlaying && !info.isPauseing)
    info?.vodPauseView?.visibility = View.GONE
}
