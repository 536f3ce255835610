/*
 * Shows a full-height dialog panel pinned to the end edge of the screen. Its buttons each start
 * another screen. The isCancel flag is passed through the arguments Bundle and read in onCreate.
 * initView then uses it to decide whether an outside touch or the back key closes the panel.
 * onStart sizes and animates the window each time the dialog starts. onPause dismisses the dialog,
 * so launching any of the target screens also closes the panel.
 */
package cn.beldarix.playshadow.module.dialog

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
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.main.MingshizhidaoActivity
import cn.beldarix.playshadow.module.main.ZulinActivity
import cn.beldarix.playshadow.module.manager.DingdanManagerActivity
import cn.beldarix.playshadow.module.mine.CaogaoxiangActivity
import cn.beldarix.playshadow.module.mine.MyQianbaoActivity
import cn.beldarix.playshadow.module.mine.UpdateSelectActivity
import cn.beldarix.playshadow.module.setting.SettingActivity

import com.gyf.barlibrary.ImmersionBar

class MineDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * 创建实例
         */
        fun newInstance(isCancel: Boolean = true): MineDialogFragment =
                MineDialogFragment().apply {
                    this.arguments = Bundle().apply {
                        putBoolean("isCancel", isCancel)
                    }
                }
    }

    private var isFirstVisible = true
    /**
     * Stays true when the fragment has no arguments, because onCreate only overwrites it when
     * arguments is non-null.
     */
    private var isCancel = true

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the frameless full-screen style to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyleFullScreen)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause closes the panel, for example when a started activity covers it. Coming back
        // therefore shows the underlying screen, not the panel.
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_mine

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()&&isVisibleToUser&&isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns mView, not the value from super. ImmersionBar is bound to this fragment's dialog
     * window, so the status bar colour applies inside the dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        ImmersionBar.with(this, dialog).statusBarColor(R.color.white).init()
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Back key is consumed when the dialog is not cancelable
        dialog.setOnKeyListener { dialog, keyCode, event -> return@setOnKeyListener keyCode==KeyEvent.KEYCODE_BACK && !isCancel}
        mView.findViewById<TypeFaceTextView>(R.id.wodeqianbao).setOnClickListener {
            // A tap does nothing if FastClickUtil reports a rapid repeat or mContext.isLogin() is
            // false; the same guard is repeated on the login-gated buttons below.
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                MyQianbaoActivity.newInstance(mContext)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.wodedingdan).setOnClickListener {
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                DingdanManagerActivity.newInstance(mContext,0,false)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.weishangcheng).setOnClickListener {
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                // The URL is built from the url_base_format string with the shop URL, the current
                // token and "0" filled in.
                val url = getString(R.string.url_base_format,getString(R.string.url_shop),mContext.token,"0")
                WebViewActivity.newInstance(mContext,url,"微商城")
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.zulinzhuanqu).setOnClickListener {
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                ZulinActivity.newInstance(mContext)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.mingshizhidao).setOnClickListener {
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                MingshizhidaoActivity.newInstance(mContext)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.wodepianhao).setOnClickListener {
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                UpdateSelectActivity.newInstance(mContext)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.caogaoxiang).setOnClickListener {
            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                CaogaoxiangActivity.newInstance(mContext)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.shezhi).setOnClickListener {
            // Unlike the other buttons, this one only checks for rapid repeats, so it opens
            // without a login.
            if (!FastClickUtil.isFastClick()) {
                SettingActivity.newInstance(mContext)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is two thirds of the display, using integer division. For example, displayW
        // 1080 gives 1080 - 360 = 720, and 1000 gives 1000 - 333 = 667.
        setDialogHeight(ViewGroup.LayoutParams.FILL_PARENT, Gravity.END, App.displayW-App.displayW/3, R.style.AnimToLeft)
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot())
        {
        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }
}
