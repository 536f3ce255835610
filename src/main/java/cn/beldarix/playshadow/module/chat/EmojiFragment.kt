/*
 * Hosts a chat input panel with paged emoji grids and a dot indicator, an audio recorder, and a
 * row of action buttons. It reports every user action through two host-set listener interfaces,
 * OnEmojiClick and OnRecordListener. onCreateView sets up the layout, then initRecord wires the
 * recorder and creates the MediaManager used for playback. The host switches between the shipin
 * and voice panels with the visibility setters, and should call pause and release to control
 * playback. Most public methods dereference mView with !!, so they may only be called once the
 * view exists.
 */
package cn.beldarix.playshadow.module.chat

import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.ViewPagerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.record.AudioRecorderLayout
import cn.beldarix.playshadow.widget.record.MediaManager

/**
 * 功能：表情选择
 */
class EmojiFragment : BaseFragment() {

    /**
     * Page index last selected, used by onPageSelected to clear the previous dot; it starts at 0
     * because setPoint marks the first dot selected.
     */
    internal var lastPosition: Int = 0

    /**
     * Receives emoji insert and delete events; while null, those events are dropped.
     */
    private var mListener: OnEmojiClick? = null
    /**
     * Receives recording results, the playback-end signal and action-button clicks; while null,
     * they are dropped.
     */
    private var mRecordListener: OnRecordListener? = null


    /**
     * Read from the "type" argument in onCreate; newInstance always stores 0 there.
     */
    private var type: Int = 0
    /**
     * Created in initRecord and set back to null by release, so it is null before the view is
     * built and after release; both getters may return null.
     */
    private var mMediaManager: MediaManager? = null

    fun getMediaManager(): MediaManager? {
        return mMediaManager
    }
    /**
     * Renames the property getter on the JVM so it does not clash with the explicit
     * getMediaManager() function, which has the same JVM signature.
     */
    @get:JvmName("mediaManager")
    val mediaManager: MediaManager? get() = mMediaManager

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the shipin layout, and throws if the view has
     * not been created.
     */
    val shipinVisibility: Int
        get() {
            val linearLayout = mView!!.findViewById<View>(R.id.shipin_hongbao_layout) as LinearLayout
            return linearLayout.visibility

        }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.viewpage_layout_comment)
    }

    /**
     * arguments is null when the fragment is created without newInstance, and type then keeps its
     * default of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = arguments
        if (data != null) {
            type = data.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_emoji
    }


    /**
     * Shows the shipin layout and hides the voice layout, so the two panels are never shown
     * together through these setters.
     */
    fun setShiPinLayoutVisible() {
        val linearLayout = mView!!.findViewById<View>(R.id.shipin_hongbao_layout) as LinearLayout
        linearLayout.visibility = View.VISIBLE

        val voiceTempLayout = mView!!.findViewById<View>(R.id.voice_temp_layout) as LinearLayout
        voiceTempLayout.visibility = View.GONE
    }

    /**
     * Hides both panels, leaving neither extra layout on screen.
     */
    fun setShipinLayoutGone() {
        val linearLayout = mView!!.findViewById<View>(R.id.shipin_hongbao_layout) as LinearLayout
        linearLayout.visibility = View.GONE

        val voiceTempLayout = mView!!.findViewById<View>(R.id.voice_temp_layout) as LinearLayout
        voiceTempLayout.visibility = View.GONE
    }

    fun setViewTempLineInVisible() {
        mView!!.findViewById<View>(R.id.view_temp_pinglun).visibility = View.INVISIBLE
    }

    /**
     * Acts only when the voice layout is not already visible: it shows that layout, hides the
     * shipin layout, and resets the recorder to unselected with progress 0. A second call while it
     * is shown leaves the recorder state as it is.
     */
    fun setVoiceLayoutVisible() {
        val voiceTempLayout = mView!!.findViewById<View>(R.id.voice_temp_layout) as LinearLayout
        if (voiceTempLayout.visibility != View.VISIBLE) {
            val shipinHongBaoLayout = mView!!.findViewById<View>(R.id.voice_temp_layout) as LinearLayout
            shipinHongBaoLayout.visibility = View.VISIBLE

            val linearLayout = mView!!.findViewById<View>(R.id.shipin_hongbao_layout) as LinearLayout
            linearLayout.visibility = View.GONE

            (mView!!.findViewById<View>(R.id.record_layout) as AudioRecorderLayout).setVoiceSelect(false)
            (mView!!.findViewById<View>(R.id.record_layout) as AudioRecorderLayout).progress = 0

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * initRecord looks up record_layout in mView, so it must run after the base call and
     * initRootLayout have produced the view; the returned mView is the fragment's root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        initRecord()
        return mView
    }

    /**
     * When recording finishes, the recorder's duration goes through toInt before reaching
     * recordFinish; a fractional value such as 3.7 seconds would arrive as 3.
     */
    private fun initRecord() {
        (mView!!.findViewById<View>(R.id.record_layout) as AudioRecorderLayout)
            .setAudioRecorderFinishListener { audioSecond, audioFilePath ->
                LogUtil.show("===============录音完成====$audioSecond========" + audioSecond.toInt() +
                    "=======" + audioFilePath, "record")
                if (mRecordListener != null) {
                    if (mRecordListener != null) {
                        mRecordListener!!.recordFinish(audioSecond.toInt(), audioFilePath)
                    }
                }
            }
        // The completion callback stops the host's play animation when audio ends on its own; the
        // manager is rebuilt each time the view is created.
        mMediaManager = MediaManager(MediaPlayer.OnCompletionListener {
            if (mRecordListener != null) {
                mRecordListener!!.stopPlayViewAnim()
            }
        })
    }


    /**
     * Pauses any playback and tells the host to stop the play animation directly, rather than
     * relying on the completion callback set in initRecord.
     */
    fun pause() {
        if (mMediaManager != null) {
            mMediaManager!!.pause()
        }
        if (mRecordListener != null) {
            if (mRecordListener != null) {
                mRecordListener!!.stopPlayViewAnim()
            }
        }
    }

    /**
     * After this call, pause no longer affects playback and both getters return null until
     * onCreateView runs initRecord again.
     */
    fun release() {
        if (mMediaManager != null) {
            mMediaManager!!.release()
        }
        mMediaManager = null
    }


    fun setOnEmojiClick(listener: OnEmojiClick) {
        this.mListener = listener
    }

    fun setOnRecordListener(listener: OnRecordListener) {
        this.mRecordListener = listener
    }

    /**
     * Builds a two-page emoji pager from the two Constant lists and forwards grid taps and the
     * back key to mListener. It then creates one indicator dot per page and binds each action icon
     * and its label to a type code.
     */
    override fun initView(mView: View) {
        val mListPager = ArrayList<List<String>>()
        mListPager.add(Constant.mListEmoji1)
        mListPager.add(Constant.mListEmoji2)
        val mAdapterPager = ViewPagerAdapter(mView.context, mListPager)
        mAdapterPager.setEmojiClickListener(object : BaseRecyclerAdapter.OnEmojiClickListener {
            override fun onEmojiClick(emoji: String) {
                if (mListener != null) {
                    if (mListener != null) {
                        mListener!!.emojiClick(emoji)
                    }
                }
            }

            override fun onEmojiBack() {
                if (mListener != null) {
                    if (mListener != null) {
                        mListener!!.emojiDelete()
                    }
                }
            }
        })
        (mView.findViewById<View>(R.id.view_pager_comment) as ViewPager).adapter = mAdapterPager
        (mView.findViewById<View>(R.id.view_pager_comment) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val point_layout = mView.findViewById<View>(R.id.point_layout_comment) as LinearLayout
                // The modulo keeps both indices within the dot count; with two pages, moving from
                // page 0 to 1 deselects child 0 and selects child 1.
                point_layout.getChildAt(lastPosition % mListPager.size).isSelected = false
                point_layout.getChildAt(position % mListPager.size).isSelected = true
                lastPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        val point_layout = mView.findViewById<View>(R.id.point_layout_comment) as LinearLayout
        setPoint(mListPager, point_layout)
        (mView.findViewById<View>(R.id.shipin_hongbao_layout) as LinearLayout).setOnClickListener {

        }
        (mView.findViewById<View>(R.id.voice_temp_layout) as LinearLayout).setOnClickListener {

        }
        // Each icon and its text label share one type code, so tapping either sends the same
        // clickItem value.
        initClick(mView.findViewById<View>(R.id.xiangce_img) as ImageView, TYPE_XIANGCE)
        initClick(mView.findViewById<View>(R.id.xiangce_text) as TypeFaceTextView, TYPE_XIANGCE)
        initClick(mView.findViewById<View>(R.id.paishe_img) as ImageView, TYPE_PAISHE)
        initClick(mView.findViewById<View>(R.id.paishe_text) as TypeFaceTextView, TYPE_PAISHE)
        initClick(mView.findViewById<View>(R.id.mingpian_img) as ImageView, TYPE_MINGPIAN)
        initClick(mView.findViewById<View>(R.id.mingpian_text) as TypeFaceTextView, TYPE_MINGPIAN)
        initClick(mView.findViewById<View>(R.id.shoucang_img) as ImageView, TYPE_SHOUCANG)
        initClick(mView.findViewById<View>(R.id.shoucang_text) as TypeFaceTextView, TYPE_SHOUCANG)
        initClick(mView.findViewById<View>(R.id.yuyintonghua_img) as ImageView, TYPE_YUYINTONGHUA)
        initClick(mView.findViewById<View>(R.id.yuyintonghua_text) as TypeFaceTextView, TYPE_YUYINTONGHUA)
    }

    /**
     * Clicks that FastClickUtil reports as too rapid are ignored; otherwise the type constant
     * captured here is passed to clickItem.
     */
    private fun initClick(view: View, type: Int) {
        view.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mRecordListener != null) {
                    if (mRecordListener != null) {
                        mRecordListener!!.clickItem(type)
                    }
                }
            }
        }
    }

    /**
     * Clears the layout, then adds one 12×4 dp dot per list entry. Every dot after the first gets
     * an 8 dp left margin, so spacing appears only between dots, and only the first starts
     * selected to match page 0. An empty list leaves the layout empty.
     */
    private fun setPoint(list: ArrayList<*>, point_layout: LinearLayout) {
        point_layout.removeAllViews()
        val size = list.size
        for (i in 0 until size) {
            val pointImage = ImageView(context)
            pointImage.setBackgroundResource(R.drawable.shape_point_selector)
            val layoutParams = LinearLayout.LayoutParams(StringUtil.dp2px(12f), StringUtil.dp2px(4f))
            if (i == 0) {
                pointImage.isSelected = true
            } else {
                pointImage.isSelected = false
                layoutParams.leftMargin = StringUtil.dp2px(8f)
            }
            pointImage.layoutParams = layoutParams
            point_layout.addView(pointImage)

        }
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }


    /**
     * Implemented by the host: emojiClick receives the tapped emoji string, and emojiDelete is
     * sent for the grid's back key.
     */
    interface OnEmojiClick {
        fun emojiClick(emoji: String)
        fun emojiDelete()
    }

    /**
     * recordFinish receives whole seconds and the file path, stopPlayViewAnim ends the playback
     * animation, and clickItem receives one of the TYPE_ constants.
     */
    interface OnRecordListener {
        fun recordFinish(audioSecond: Int, audioFilePath: String)
        fun stopPlayViewAnim()
        fun clickItem(type: Int)
    }

    companion object {

        /**
         * Distinct codes 1 to 5 that initClick attaches to the action buttons and clickItem
         * delivers to the host.
         */
        val TYPE_XIANGCE: Int = 1
        val TYPE_PAISHE: Int = 2
        val TYPE_MINGPIAN: Int = 3
        val TYPE_SHOUCANG: Int = 4
        val TYPE_YUYINTONGHUA: Int = 5


        /**
         * Stores a "type" argument of 0, which onCreate reads back into the type field.
         */
        fun newInstance(): EmojiFragment {
            val fragment = EmojiFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }

}
