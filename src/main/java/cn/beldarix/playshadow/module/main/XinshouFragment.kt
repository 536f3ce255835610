/*
 * Renders one page of a four-step guide, chosen by the type argument given to newInstance and read
 * in onCreate. initView picks the block for types 0 to 3, sizes its image or layout to
 * App.displayW by App.displayH, makes it visible, sets its drawable and wires a button. On pages 0
 * to 2 the button asks the hosting XinshouActivity to move to page type + 1. On page 3 it finishes
 * the host instead. Any other type matches no branch, so nothing is sized, shown or wired.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.mine.XinshouActivity

class XinshouFragment : BaseFragment() {
    private var type = 0

    companion object {
        /**
         * type selects the guide page; values 0 to 3 map to the branches in initView.
         */
        fun newInstance(type: Int): XinshouFragment {
            val fragment = XinshouFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_xinshou
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is cleared only on the first visible call after the view is initialised;
        // nothing else happens here.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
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
        // Each branch resizes its view to the full display before showing it, so the page fills
        // the screen.
        when (type) {
            0 -> {
            viewSetLayoutParamsWh(mView.findViewById<LinearLayout>(R.id.yindaoye_layout),App.displayW,App.displayH)

                mView.findViewById<LinearLayout>(R.id.yindaoye_layout).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.yindaoye_img_wenzi).setBackgroundResource(R.drawable.wenzi)

                    mView.findViewById<LinearLayout>(R.id.yindaoye_layout).setBackgroundResource(R.drawable.xinshouyindao_beijing)

                mView.findViewById<LinearLayout>(R.id.xinshouyidao).setOnClickListener {
                    // Only acts when hosted by XinshouActivity; from page 0 this requests page 1.
                    if(getMContext() is XinshouActivity){
                        (mContext as XinshouActivity).setCurrentItem(type + 1)
                    }
                }
            }
            1 -> {
                viewSetLayoutParamsWh(mView.findViewById<ImageView>(R.id.diyiye_img),App.displayW,App.displayH)
                // Types 1 to 3 show their block inside the shared nest_scroll_view, which type 0
                // leaves untouched.
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).visibility=View.VISIBLE
                mView.findViewById<FrameLayout>(R.id.diyiye_layout).visibility = View.VISIBLE
                    mView.findViewById<ImageView>(R.id.diyiye_img).setBackgroundResource(R.drawable.diyiye)
                mView.findViewById<LinearLayout>(R.id.xiayibu_diyiye).setOnClickListener {
                    // From page 1 this requests page 2.
                    if(getMContext() is XinshouActivity){
                        (mContext as XinshouActivity).setCurrentItem(type + 1)
                    }
                }
            }
            2 -> {
                viewSetLayoutParamsWh(mView.findViewById<ImageView>(R.id.dierye_img),App.displayW,App.displayH)
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).visibility=View.VISIBLE
                mView.findViewById<FrameLayout>(R.id.dierye_layout).visibility = View.VISIBLE
                    mView.findViewById<ImageView>(R.id.dierye_img).setBackgroundResource(R.drawable.dierye)
                mView.findViewById<LinearLayout>(R.id.xiayibu_dierye).setOnClickListener {
                    // From page 2 this requests page 3, the last page.
                    if(getMContext() is XinshouActivity){
                        (mContext as XinshouActivity).setCurrentItem(type + 1)
                    }
                }
            }
            3 -> {
                viewSetLayoutParamsWh(mView.findViewById<ImageView>(R.id.disiye_img),App.displayW,App.displayH)
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).visibility=View.VISIBLE
                mView.findViewById<FrameLayout>(R.id.disiye_layout).visibility = View.VISIBLE
                    mView.findViewById<ImageView>(R.id.disiye_img).setBackgroundResource(R.drawable.disanye)
                mView.findViewById<LinearLayout>(R.id.wancheng).setOnClickListener {
                        // The last page ends the guide by finishing the host activity rather than
                        // paging forward.
                        mContext.finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun initData() {
    }

    override fun retry() {
        super.retry()
    }

    override fun onStop() {
        super.onStop()
    }

    private var isFirstVisible = true
}
