/*
 * Popup fragment with three actions (delete, pingbi, heimingdan) that places itself next to an
 * anchor view. The anchor is delivered by updateInfo as a sticky EventMessage tagged with this
 * class's name. updateInfo stores the anchor's screen position and height, and onStart later reads
 * them to place the popup above or below the anchor. onStart then clears every sticky event.
 * Tapping an action dismisses the popup and reports the matching TYPE_ constant to
 * mOnDismissListener. A touch on the surrounding root, or the fragment pausing, also closes the
 * popup.
 */
package cn.beldarix.playshadow.module.comment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PinglunMoreDialogFragment : BaseDialogFragment() {

    /**
     * Height of the anchor in pixels from an unconstrained measure; it stays 0 if no matching
     * event arrived before onStart.
     */
    private var anchorHeight = 0

    override fun getEmptyLayout(): View
        = mView.findViewById<View>(R.id.root_layout) as LinearLayout

    private var isFirstVisible = true
    /**
     * Screen coordinates [x, y] of the anchor, written by getLocationOnScreen; only the y value is
     * used for placement.
     */
    private val anchorLoc = IntArray(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Set from the argument written by newInstance; with no arguments the base class
            // setting is left untouched.
            setClearAlpha(bundle.getBoolean("isClearAlpha"))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_pinglun_more
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(eventMessage: EventMessage<MoreDialogEvent>) {
        // Every EventMessage subscriber gets the same sticky events, so only messages whose
        // eventType is this class's name are used.
        if (eventMessage.eventType == PinglunMoreDialogFragment::class.java.name) {
            val event = eventMessage.eventData
            if (event.view != null) {
                // Remember the anchor's screen position and height to place the popup next to it
                event.view.getLocationOnScreen(anchorLoc)
                // UNSPECIFIED specs let the anchor report its natural height, whatever its
                // parent's size limits are.
                event.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                anchorHeight = event.view.measuredHeight
                LogUtil.show("================" + anchorLoc[1] + ",=============" + anchorHeight)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun onPause() {
        super.onPause()
        this.dismiss()
    }

    override fun initView(mView: View) {
        // A touch that reaches root_layout closes the popup on ACTION_DOWN; returning false leaves
        // the event unconsumed.
        mView.findViewById<LinearLayout>(R.id.root_layout).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            false
        }

        // This empty listener makes content_layout clickable, so touches inside the options are
        // consumed there and never reach root_layout's dismiss handler.
        mView.findViewById<LinearLayout>(R.id.content_layout).setOnClickListener { }

        // Each option dismisses first and then passes its TYPE_ value to mOnDismissListener, if
        // one is set.
        mView.findViewById<TypeFaceTextView>(R.id.delete_message).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(TYPE_DELETE)
        }

        mView.findViewById<TypeFaceTextView>(R.id.pingbi_message).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(TYPE_PINGBI)
        }

        mView.findViewById<TypeFaceTextView>(R.id.heimingdan_message).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick(TYPE_HEIMINGDAN)
        }

    }

    override fun onStart() {
        super.onStart()
        // Sticky events are removed so that a later instance is not placed by this anchor.
        EventBusUtil.removeAllSticky()
        (mView.findViewById<View>(R.id.root_layout) as LinearLayout).measure(0, 0)
        // measure(0, 0) passes UNSPECIFIED specs, so this is the popup's natural height. The check
        // below compares it with the free space under the anchor.
        val rootLayoutHeight = (mView.findViewById<View>(R.id.root_layout) as LinearLayout).measuredHeight
        val displayH = App.displayH
        val params = (mView.findViewById<View>(R.id.content_layout) as LinearLayout).layoutParams as LinearLayout.LayoutParams
        // Show the popup above the anchor when there is not enough room below it
        if (displayH - anchorLoc[1] - anchorHeight - AppUtil.getStatusBar(mContext) < rootLayoutHeight) {
            (mView.findViewById<View>(R.id.jiantou_top_img) as ImageView).visibility = View.GONE
            (mView.findViewById<View>(R.id.jiantou_bot_img) as ImageView).visibility = View.VISIBLE
            // Above the anchor: for example, with displayH 1920, status bar 60, anchor y 1500 and
            // height 60, the space below is 300. That is less than a root of 400, so the top
            // margin is 1500 - 400 - 60 = 1040.
            params.setMargins(0, anchorLoc[1] - rootLayoutHeight - anchorHeight, 0, 0)
        } else {
            (mView.findViewById<View>(R.id.jiantou_top_img) as ImageView).visibility = View.VISIBLE
            (mView.findViewById<View>(R.id.jiantou_bot_img) as ImageView).visibility = View.GONE
            // Below the anchor: for example, anchor y 500 with height 60 gives a top margin of 500
            // - 10 = 490.
            params.setMargins(0, anchorLoc[1] - anchorHeight / 6, 0, 0)
        }
        // The changed params are assigned back so that the new margin takes effect in layout.
        view!!.findViewById<LinearLayout>(R.id.content_layout).layoutParams = params
        // The window fills the display height and is anchored top-end at the root's measured
        // width, so content_layout's top margin counts from the window top.
        setDialogHeight(displayH, Gravity.TOP or Gravity.END,
                (mView.findViewById<View>(R.id.root_layout) as LinearLayout).measuredWidth,
                android.R.style.Animation_Dialog)
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }

    /**
     * These values are what mOnDismissListener receives from onDismissClick.
     */
    companion object {
        public val TYPE_DELETE = 1
        public val TYPE_PINGBI = 2
        public val TYPE_HEIMINGDAN = 3
        /**
         * isClearAlpha is stored in the arguments and read back in onCreate.
         */
        fun newInstance(isClearAlpha: Boolean = false): PinglunMoreDialogFragment {
            val fragment = PinglunMoreDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            fragment.arguments = bundle
            return fragment
        }
    }
}
