/*
 * Plays one video full screen from a cover image and a video path passed in the launching Intent.
 * onCreate wraps the two extras in a VideoInfoBean (cover as seal, path as url), then runs the
 * chain initView → initData → requestDongtai → initViewData. That chain hides the system bars,
 * binds the player's views into the bean, sizes the surface, shows the cover and ends by starting
 * playback. The bean's isPlaying/isPauseing flags are the state the tap handler reads and flips,
 * and the player is started again on every resume after the first and released in onDestroy.
 */
package cn.beldarix.playshadow.module.vod

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.util.initVodPlayer
import cn.beldarix.playshadow.util.pauseVodPlayer
import cn.beldarix.playshadow.util.releaseVodPlayer
import cn.beldarix.playshadow.util.resumeVodPlayer
import cn.beldarix.playshadow.widget.ResizeAbleSurfaceView
import cn.beldarix.playshadow.widget.VodSignTextView

import com.aliyun.apsaravideo.music.utils.NotchScreenUtil
import com.gyf.barlibrary.BarHide

class VideoPlayActivity : AppBaseActivity() {
    private var cover = ""
    private var path = ""
    private lateinit var info: VideoInfoBean
    /**
     * Skips the first onResume, which follows onCreate where initViewData has already called
     * initVodPlayer, so playback is not started twice; every later resume restarts the player.
     */
    private var isFirstResume=true

    companion object {
        /**
         * Launches the screen with cover and path stored under the "cover" and "path" keys that
         * onCreate reads back.
         */
        fun newInstance(mContext: Context, cover: String, path: String){
            mContext.startActivity(Intent(mContext, VideoPlayActivity::class.java)
                    .putExtra("cover", cover)
                    .putExtra("path", path)
            )
        }
    }

    override fun getEmptyLayout(): View {
        val layout: FrameLayout = findViewById<FrameLayout>(R.id.root_layout)
        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cover = intent.getStringExtra("cover");
        path = intent.getStringExtra("path");
        info = VideoInfoBean()
        info.seal=cover
        info.url=path
        // Setup is driven from here, after super.onCreate, so the bean exists before initViewData
        // fills it.
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun initView() {
        StringUtil.setFullScreenMode(mContext)
        var statusHeight: Int
        // The status bar height is read only on KitKat and later; older devices get 0, so the back
        // button has no top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获取状态栏高度
            statusHeight = AppUtil.getStatusBar(mContext)
        } else {
            statusHeight = 0
        }
        var params: FrameLayout.LayoutParams =
            findViewById<ImageButton>(R.id.back_img_layout).layoutParams as FrameLayout.LayoutParams
        // The layout draws under a transparent status bar (fitsSystemWindows(false)), so the back
        // button is pushed down by the bar's height to stay tappable.
        params.setMargins(0, statusHeight, 0, 0);
        findViewById<ImageButton>(R.id.back_img_layout).layoutParams = (params)
        //状态栏懂黑工具
        immersionBar
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .fullScreen(true)//隐藏虚拟操作按键工具栏
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init();
        initData()
    }

    private fun initData()
    {
        requestDongtai()

    }

    private fun requestDongtai()
    {
        initViewData(info)
    }

    override fun onResume() {
       super.onResume()
        if(!isFirstResume) {
            initVodPlayer(info, mContext,null,0, true,true,false)
        }
        isFirstResume=false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player that initViewData and onResume started.
        releaseVodPlayer(mContext)
    }


    /**
     * Stores the seek bar, pause icon, tap target, surface and cover view in the bean before
     * initVodPlayer runs, so the player helpers can drive them through info.
     */
    private fun initViewData(info: VideoInfoBean) {
        info.seekBarBottom = findViewById(R.id.seek_bar_bottom);
        info.seekBarBottom.setEnabled(false)
        info.vodPauseView = findViewById(R.id.player_pause_img);
        info.vodPlayTipView =  findViewById(R.id.view_temp_douyin);
        info.setCareImg( findViewById(R.id.guanzhu_img_person));
        // On notch screens the surface is made taller by twice the status bar height, e.g. a
        // 2160-pixel display with an 80-pixel bar gives 2160 + 160 = 2320.
        if( NotchScreenUtil.checkNotchScreen(mContext)) {
            var svParam: ResizeAbleSurfaceView = findViewById(R.id.surface_view);
            svParam.resize(App.displayW, App.displayH+AppUtil.getStatusBar(mContext)*2)
        }
        else
        {
            var svParam: ResizeAbleSurfaceView = findViewById(R.id.surface_view);
            svParam.resize(App.displayW, App.displayH)
        }
        info.setVodSurfaceView( findViewById(R.id.surface_view));
        info.vodImageView =  findViewById(R.id.cover_image);
        // An empty or null cover extra falls back to a thumbnail built from the video URL plus the
        // getOssVodThumb() suffix.
        info.vodImageView.setImageURL(
                if (info.seal.isNullOrEmpty()) info.url + getOssVodThumb() else info.seal
        )
        // The tap target shows as selected only while playing and not paused; the same expression
        // is reapplied after each toggle.
        info.vodPlayTipView.setSelected(info.isPlaying && (!info.isPauseing))
        if (info.isPauseing) {
            info.vodPauseView.setVisibility(View.VISIBLE)
        } else {
            info.vodPauseView.setVisibility(View.GONE)
        }

        info.vodPlayTipView.setOnClickListener {
            // These four sizes are only logged and do not affect playback.
            var width=findViewById<ImageView>(R.id.cover_image).width
            var height=findViewById<ImageView>(R.id.cover_image).height
            var width2=findViewById<ResizeAbleSurfaceView>(R.id.surface_view).width
            var height2=findViewById<ResizeAbleSurfaceView>(R.id.surface_view).height
            LogUtil.show("==cover_image.width==="+width+
                    "=\n=cover_image.height===="+height+
                    "=\n==surface_view.width===" +width2+
                    "=\n===surface_view.height=="+height2,"vod")
            // Taps are ignored until the player reports isPlaying; while a toggle runs the view is
            // disabled so a second tap cannot interleave.
            if (info.isPlaying ) {
                info.vodPlayTipView.setEnabled(false)
                if (info.isPauseing) {
                    resumeVodPlayer(mContext)
                    info.isPauseing = false
                    info.vodPlayTipView.setSelected(info.isPlaying && (!info.isPauseing))
                    info.vodPauseView.setVisibility(View.GONE)
                } else {

                    pauseVodPlayer(mContext)
                    info.isPauseing = true
                    info.vodPlayTipView.setSelected(info.isPlaying && (!info.isPauseing))
                    info.vodPauseView.setVisibility(View.VISIBLE)
                }
                info.vodPlayTipView.setEnabled(true)
            }
        }
        // Hides overlays from the shared player layout that have no data on this single-video
        // screen.
        findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility=View.GONE
        findViewById<LinearLayout>(R.id.music_text_layout).visibility=View.GONE
        findViewById<TypeFaceTextView>(R.id.expand_text_douyin_play).visibility=View.GONE
        findViewById<TypeFaceTextView>(R.id.name_text_person).visibility=View.GONE
        findViewById<VodSignTextView>(R.id.vod_sign_text).visibility=View.GONE
        initVodPlayer(info, mContext,null,0, true,true,false)
    }
}
