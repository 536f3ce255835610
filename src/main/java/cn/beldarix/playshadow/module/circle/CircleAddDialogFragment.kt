/*
 * Shows a small dialog at the top-right of the screen with two actions: one opens the
 * photo-and-text posting screen, the other opens the circle list for the current user. Each action
 * runs only for a logged-in user, and the dialog is dismissed either way. The cancel flag is set
 * in newInstance, read back from the arguments in onCreate, and then applied in initView to
 * outside touches and the back key. onStart measures the root layout so the window can be sized to
 * its content.
 */
package cn.beldarix.playshadow.module.circle

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class CircleAddDialogFragment : BaseDialogFragment() {

    // Dialog是否能dismiss
    private var isCancel = true

    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val bundle = arguments!!
            // getBoolean returns false when the key is missing, but newInstance always writes it.
            isCancel = bundle.getBoolean("isCancel")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_fabu_circle
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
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

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the event, so the back key is blocked only when isCancel is
        // false. Other keys are never consumed.
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode === KeyEvent.KEYCODE_BACK && !isCancel }

        mView.findViewById<TypeFaceTextView>(R.id.xiequanzi).setOnClickListener {
            // Taps that FastClickUtil reports as too fast are ignored, so only one screen is
            // launched per burst of taps.
            if (!FastClickUtil.isFastClick()) {
                if (mContext!!.isLogin()) {
                    FabuPhotoTextActivity.newInstance(mContext!!)
                }
                // Dismisses even when the user is not logged in, so the dialog never stays open
                // after a tap.
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.wodequanzi).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mContext!!.isLogin()) {
                    CircleListActivity.newInstance(mContext!!, mContext!!.getUserID())
                }
                dismiss()
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Both specs are 0, which is UNSPECIFIED mode, so the layout reports its natural content
        // size. That width and height then size the window, with 12dp and 52dp passed as offsets.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
                Gravity.TOP or Gravity.RIGHT,
                mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredWidth,
                android.R.style.Animation_Dialog,
                StringUtil.dp2px(12f),
                StringUtil.dp2px(52f)
        )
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

    companion object {

        /**
         * dialog是否能被Cancel调，默认能取消  false是不能取消
         */
        fun newInstance(isCancel: Boolean = true): CircleAddDialogFragment {
            val dialogFragment = CircleAddDialogFragment()
            val bundle = Bundle()
            // The flag travels in the arguments bundle, so it is still there when Android
            // recreates the fragment.
            bundle.putBoolean("isCancel", isCancel)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
