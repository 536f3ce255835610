/*
 * A frameless popup offers two actions for a good, edit and delete, and reports which one was
 * pressed to the dismiss listener as TYPE_BIANJI or TYPE_DELETE before it closes. newInstance
 * stores the good id, an x/y anchor and a cancel flag in the arguments. onCreate copies them back
 * into fields before any view work runs. initView uses the cancel flag for both outside taps and
 * the back key. onStart measures the root layout and positions the dialog from the anchor, and the
 * dialog is dismissed whenever it pauses.
 */
package cn.beldarix.playshadow.module.manager

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class ManagerMoreGoodDialogFragment : BaseDialogFragment() {

    /**
     * Id of the good the menu was opened for, read from the arguments in onCreate.
     */
    private var goodId: Int = 0
    /**
     * Anchor coordinates in the same units as App.getDisplayW(); onStart turns x into a distance
     * from the right screen edge.
     */
    private var x: Int = 0
    private var y: Int = 0
    /**
     * When false, neither outside taps nor the back key close the dialog, so only the two buttons
     * do.
     */
    private var isCancel = true

    companion object {

        /**
         * The values travel in a Bundle so they are restored if the fragment is recreated;
         * isCancel defaults to true, which leaves the dialog dismissable.
         */
        fun newInstance(goodId: Int, x: Int, y: Int, isCancel: Boolean = true):ManagerMoreGoodDialogFragment{
            val args = Bundle()
            val f = ManagerMoreGoodDialogFragment()
            args.putInt("goodId", goodId)
            args.putInt("x", x)
            args.putInt("y", y)
            args.putBoolean("isCancel", isCancel)
            f.arguments = args
            return f
        }

        /**
         * Action codes passed to onDismissClick so the caller can tell which button was pressed.
         */
        const val TYPE_DELETE = 1
        const val TYPE_BIANJI = 2

    }

    //是否第一次显示Fragment
    private var isFirstVisible = true

    override fun getEmptyLayout(): View
        = (mView as View).findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because DialogFragment ignores setStyle once the dialog has
        // been created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        // If there are no arguments, the defaults stay: cancellable, with id and coordinates zero.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            goodId = it.getInt("goodId")
            x = it.getInt("x")
            y = it.getInt("y")
        }
    }

    override fun onPause() {
        super.onPause()
        // Because the popup closes on pause, it is not shown again when the screen comes back.
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_manager_more_good
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is cleared only once, the first time the view is initialized and the fragment
        // becomes visible.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // initRootLayout and initData run after the base call, and the method returns mView rather
        // than the super result.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        with(mView) {
            dialog.setCanceledOnTouchOutside(isCancel)
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Returning true consumes the back key, so a non-cancellable dialog stays
                    // open; returning false lets the default handling close it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                        return true
                    }
                    return false
                }
            })
            findViewById<TypeFaceTextView>(R.id.bianji).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // isFastClick filters rapid repeat taps so the listener is not told twice, and
                    // the listener is notified before dismiss.
                    if (!FastClickUtil.isFastClick()) {
                        if (null != mOnDismissListener) {
                            mOnDismissListener?.onDismissClick(ManagerMoreGoodDialogFragment.TYPE_BIANJI)
                        }
                        dismiss()
                    }
                }
            })
            findViewById<TypeFaceTextView>(R.id.delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!FastClickUtil.isFastClick()) {
                        if (null != mOnDismissListener) {
                            mOnDismissListener?.onDismissClick(ManagerMoreGoodDialogFragment.TYPE_DELETE)
                        }
                        dismiss()
                    }
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        (mView as View).findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        val dialogW = (mView as View).findViewById<LinearLayout>(R.id.root_layout).measuredWidth
        val dialogH = (mView as View).findViewById<LinearLayout>(R.id.root_layout).measuredHeight
        LogUtil.show("=measuredHeight====" + dialogH + "=====measuredWidth======" + dialogW + "=====x===" + x + "========y====" + y + "==\n==App.getDisplayW()====" + App.getDisplayW() + "==App.getDisplayH===" + App.getDisplayH(), "more")

        val finalDialogH = (mView as View).findViewById<LinearLayout>(R.id.root_layout).measuredHeight
        val finalDialogW = (mView as View).findViewById<LinearLayout>(R.id.root_layout).measuredWidth

        var finalX = x
        // This converts x from a left-based position into a distance from the right edge; with a
        // display 1080 wide and x 900, finalX is 180.
        finalX = App.getDisplayW() - finalX
        var finalY = y

        // The measured size is passed with Gravity.TOP and the AnimToLeft style, after adding 12dp
        // to the horizontal offset and subtracting 6dp from y.
        setDialogHeight(finalDialogH, Gravity.TOP, finalDialogW, R.style.AnimToLeft, finalX + StringUtil.dp2px(12.0f), finalY - StringUtil.dp2px(6.0f), false)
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
}
