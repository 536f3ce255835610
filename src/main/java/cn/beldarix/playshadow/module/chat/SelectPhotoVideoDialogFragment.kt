/*
 * Builds a two-choice dialog on BaseDialogFragment. onCreateView lets the base class produce
 * mView, then runs initRootLayout, then returns that view. initView wires the root touch and the
 * two rows, relabelling existing text views. onStart, which runs once the view exists, measures
 * the content and passes that height to setDialogHeight.
 */
package cn.beldarix.playshadow.module.chat

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

/**
 * Asks whether to send photos or a video from the album: the listener gets onDismissClick(0) for
 * photos and onDismissClick(1) for a video. A touch outside the two rows dismisses.
 */
class SelectPhotoVideoDialogFragment : BaseDialogFragment() {

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.fragment_select_more

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // A child row that handles the press consumes it first, so this listener only sees presses
        // elsewhere on the root. Returning false leaves the event unconsumed.
        mView.findViewById<LinearLayout>(R.id.root_layout).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) dismiss()
            false
        }
        mView.findViewById<TypeFaceTextView>(R.id.paishe_message).apply {
            text = "照片"
            setOnClickListener {
                // The dialog is dismissed before the choice is reported; with no listener set, a
                // tap just closes it.
                dismiss()
                mOnDismissListener?.onDismissClick(0)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.select_message).apply {
            text = "视频"
            setOnClickListener {
                dismiss()
                mOnDismissListener?.onDismissClick(1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) means UNSPECIFIED in both directions, so the natural content height is
        // used, with centred gravity and full width.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER,
                ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    companion object {
        fun newInstance(): SelectPhotoVideoDialogFragment = SelectPhotoVideoDialogFragment()
    }
}
