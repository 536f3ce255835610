/*
 * Shows a centered tip dialog with a scrollable message, a confirm button, a cancel button and an
 * optional retake button. newInstance packs the message, the button labels, the color resource ids
 * and three flags into the argument bundle, and onCreate copies them back into fields. initView
 * then applies those fields to the views and wires the buttons, and onStart measures the root
 * layout to size the window. Each button ignores rapid repeat taps, dismisses the dialog and then
 * reports to mOnDismissListener: confirm through onConfirmClick, cancel with code 0 and retake
 * with AppVideoTipDialogFragment.CHONGXIN_PAISHE. When isCancel is false, outside touches and the
 * back key leave the dialog open and the cancel button is hidden.
 */
package cn.beldarix.playshadow.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.ColorRes
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class AppTipDialogFragment : BaseDialogFragment() {

    private var isHideCancel = false
    private var isPaishe = false //重新拍摄
    private var content = ""
    private var confirmText = "" //确定按钮
    private var cancelText = "" //取消按钮
    /**
     * These hold color resource ids, not color values, and initView resolves them through
     * resources.getColor. The white defaults apply only when arguments is null, because
     * newInstance always writes both keys, with black as its default.
     */
    @ColorRes
    private var confirmColor: Int = R.color.white
    @ColorRes
    private var cancelColor: Int = R.color.white

    private var isCancel = true
    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance. If arguments is null, every field keeps
        // its declared default.
        arguments?.let {
            content = arguments.getString("content")
            confirmText = arguments.getString("confirmText")
            cancelText = arguments.getString("cancelText")
            confirmColor = arguments.getInt("confirmColor")
            cancelColor = arguments.getInt("cancelColor")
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
        // isCancel drives both exits. Returning true from onKey consumes the back press, so the
        // dialog stays open, while any other key returns false and gets default handling.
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

        // A non-cancelable dialog loses its cancel button even when isHideCancel is false, so only
        // confirm or, if shown, retake can close it.
        if (isHideCancel || !isCancel) {
            mView.findViewById<TypeFaceTextView>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }
        // The retake button and its divider are only ever made visible here and never hidden by
        // this class.
        if (isPaishe) {
            mView.findViewById<View>(R.id.paishe_text_line).visibility = View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.paishe_text).visibility = View.VISIBLE
        }

        mView.findViewById<TypeFaceTextView>(R.id.content_text).setText(content)
        // ScrollingMovementMethod lets a long message scroll inside the text view instead of
        // stretching the dialog.
        mView.findViewById<TypeFaceTextView>(R.id.content_text).movementMethod = ScrollingMovementMethod.getInstance()
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setText(confirmText)
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each handler dismisses first and notifies second, so the listener runs after
                // dismiss has already been requested.
                if (FastClickUtil.isFastClick() == false) {
                    dismiss()
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onConfirmClick()
                    }
                }
            }
        })

        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setText(cancelText)
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setTextColor(mView.resources.getColor(cancelColor))
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick() == false) {
                    dismiss()
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onDismissClick(0)
                    }
                }
            }
        })
        // The retake button reports AppVideoTipDialogFragment's retake code, 0, which cancel also
        // reports here, so a dialog with retake should hide its cancel button.
        mView.findViewById<TypeFaceTextView>(R.id.paishe_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick() == false) {
                    dismiss()
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onDismissClick(AppVideoTipDialogFragment.CHONGXIN_PAISHE)
                    }
                }
            }
        })


    }


    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED mode with size 0, so the root layout reports its
        // natural content height. That height goes to setDialogHeight together with centered
        // gravity, MATCH_PARENT and the platform dialog animation every time the fragment starts.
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
         * The defaults give a cancelable dialog with cancel shown, no retake, and the labels 确定/取消
         * in black. For example, newInstance("msg", isCancel = false) hides cancel, ignores back
         * and outside touches, and leaves confirm as the only way out.
         */
        fun newInstance(content: String,
                        isCancel: Boolean = true,
                        isHideCancel: Boolean = false,
                        isPaishe: Boolean = false,
                        confirmText: String = "确定",
                        @ColorRes confirmColor: Int = R.color.black,
                        cancelText: String = "取消",
                        @ColorRes cancelColor: Int = R.color.black): AppTipDialogFragment {
            val args = Bundle()
            val fragment = AppTipDialogFragment()
            args.putString("content", content)
            args.putString("confirmText", confirmText)
            args.putString("cancelText", cancelText)
            args.putInt("confirmColor", confirmColor)
            args.putInt("cancelColor", cancelColor)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isHideCancel", isHideCancel)
            args.putBoolean("isPaishe", isPaishe)
            fragment.setArguments(args)
            return fragment
        }
    }


}
