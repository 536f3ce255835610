/*
 * Shows a shop page whose one action is a button that opens a WeChat mini program. newInstance
 * always stores type 0 in the arguments, and onCreate reads it back into type. onCreateView lets
 * the base class run, then calls initRootLayout and initData before it returns mView. initView
 * wires the button, which builds a launch request and sends it through the WeChat SDK.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ShopFragment : BaseFragment() {

    private var type:Int = 0
    /**
     * Cleared the first time the fragment becomes visible after its view is initialised. Later
     * visibility changes leave it false.
     */
    private var isFirstVisible: Boolean = true
    companion object {
        fun newInstance(): ShopFragment {
            val fragment = ShopFragment()
            val args = Bundle()
            args.putInt("type",0)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**  初始化View控件  */
    override fun initView(mView: View) {
        mView.run {
            findViewById<TypeFaceTextView>(R.id.lijitiyan).setOnClickListener {
                // Clicks that FastClickUtil reports as fast are ignored, so quick repeated taps do
                // not send several launch requests.
                if(!FastClickUtil.isFastClick())
                {
                    mContext.showToast("即将跳转小程序...")
                    val wxappid = "YOUR_WECHAT_APP_ID"
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    val wxapi:IWXAPI = WXAPIFactory.createWXAPI(mContext,wxappid)
                    var req2 = WXLaunchMiniProgram.Req()
                    req2.userName="YOUR_MINI_PROGRAM_ID" //填小程序原始id
                    // The release type opens the published mini program rather than a development
                    // or trial build.
                    req2.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开   开发版，体验版和正式版
                    wxapi.sendReq(req2)
                }
            }
        }
    }

    /**  初始化数据  */
    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Returns early until the base class has set isInitRoot. Any resume logic added here must
        // go after this check.
        if (!this.isInitRoot) return

    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Uses the same guard as onResume, so a refresh tapped before the root layout exists does
        // nothing here.
        if (!this.isInitRoot) return

    }



}
