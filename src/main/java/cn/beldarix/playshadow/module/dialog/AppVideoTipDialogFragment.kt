/*
 * Shows the same tip dialog from the shared fragment_dialog_tip_app layout, but builds on
 * VideoBaseDialogFragment and takes only the message and three flags, so button labels and colors
 * come from the layout itself. newInstance stores the flags in the argument bundle, onCreate reads
 * them back, initView applies them and wires the buttons, and onStart sizes the window from the
 * measured root layout. Confirm reports onConfirmClick, cancel reports CANCEL_ACTION (1) and
 * retake reports CHONGXIN_PAISHE (0), each after a fast-click check and dismiss.
 */
package cn.beldarix.playshadow.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.VideoBaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class AppVideoTipDialogFragment : VideoBaseDialogFragment() {

    private var isHideCancel = false
    private var isPaishe = false //重新拍摄
    private var content = ""

    private var isCancel = true
    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the message and the three flags are read. With null arguments, the dialog stays
        // cancelable, shows cancel and hides retake.
        arguments?.let {
            content = arguments.getString("content")
            isCancel = arguments.getBoolean("isCancel")
            isPaishe = arguments.getBoolean("isPaishe")
            isHideCancel = arguments.getBoolean("isHideCancel")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app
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
        LogUtil.show("========initview", "height")
        // When isCancel is false, outside touches are ignored and onKey returns true for back,
        // which consumes the press and keeps the dialog open.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // 不可取消时拦截返回键
                return if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    true
                } else {
                    false
                }
            }

        })

        // Cancel visibility depends only on isHideCancel. So newInstance("msg", isCancel = false)
        // still shows cancel, and tapping it closes the dialog even though back and outside
        // touches do not.
        if (isHideCancel) {
            mView.findViewById<TypeFaceTextView>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }

        if (isPaishe) {
            mView.findViewById<View>(R.id.paishe_text_line).visibility = View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.paishe_text).visibility = View.VISIBLE
        }

        mView.findViewById<TypeFaceTextView>(R.id.content_text).setText(content)
        mView.findViewById<TypeFaceTextView>(R.id.content_text).movementMethod = ScrollingMovementMethod.getInstance()

        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick() == false) {
                    dismiss()
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onConfirmClick()
                    }
                }
            }
        })
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick() == false) {
                    dismiss()
                    if (mOnDismissListener != null) {
                        // Cancel and retake report different codes here, so a listener can tell
                        // them apart by the argument of onDismissClick.
                        mOnDismissListener?.onDismissClick(CANCEL_ACTION)
                    }
                }
            }
        })

        mView.findViewById<TypeFaceTextView>(R.id.paishe_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick() == false) {
                    dismiss()
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onDismissClick(CHONGXIN_PAISHE)
                    }
                }
            }
        })
    }


    override fun onStart() {
        super.onStart()
        // The zero spec means unconstrained, so measuredHeight is the full content height, which
        // setDialogHeight uses on every start.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        var height = mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight
        setDialogHeight(height, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }


    companion object {

        /**
         * AppTipDialogFragment also sends CHONGXIN_PAISHE from its retake button.
         */
        val CHONGXIN_PAISHE = 0 //重新拍摄
        val CANCEL_ACTION = 1 //取消按钮

        /**
         * The defaults give a cancelable dialog with cancel shown and retake hidden. Passing
         * isPaishe = true adds the retake button and its divider.
         */
        fun newInstance(content: String,
                        isCancel: Boolean = true,
                        isHideCancel: Boolean = false,
                        isPaishe: Boolean = false): AppVideoTipDialogFragment {
            val args = Bundle()
            val fragment = AppVideoTipDialogFragment()
            args.putString("content", content)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isHideCancel", isHideCancel)
            args.putBoolean("isPaishe", isPaishe)
            fragment.setArguments(args)
            return fragment
        }
    }


}
