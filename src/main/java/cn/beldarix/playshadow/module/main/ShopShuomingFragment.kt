/*
 * Shows a block of descriptive text inside a nested scroll view, with a loading state until that
 * text arrives. onCreateView builds the root layout, shows loading through initData, then applies
 * any text already handed to setShangjiaShuoming. This lets callers set the text either before or
 * after the view exists. The shuoming field is the state shared between the setter and view
 * creation.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class ShopShuomingFragment : BaseFragment() {
    private  var typeId = 0;

    companion object {
        fun newInstance(): ShopShuomingFragment {
            val fragment = ShopShuomingFragment()
            val args = Bundle()
            // typeId is always 0 from this factory; onCreate reads it back into the field.
            args.putInt("typeId",0)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            typeId = arguments!!.getInt("typeId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shangjia_shuoming
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag flips once, the first time the page becomes visible after its view is
        // initialised.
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
        // Replays text set before the view existed; without this an earlier setter call would
        // leave the loading state on screen.
        shuoming?.let { setShangjiaShuoming(it) }


        return mView
    }

    override fun initView(mView: View) {
        mEmptyLayout.setIsNest(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }
    private fun initData() {
        showLoading()
    }

    /**
     * Text is applied once the root layout exists. A call made before that is kept and applied when
     * the view is built.
     */
    private var shuoming: String? = null
    fun setShangjiaShuoming(content:String){
        shuoming = content
        if (isInitRoot()) {
            // Switches from the loading view to content before the text view is filled.
            showContentView()
            mView.findViewById<TypeFaceTextView>(R.id.shangjia_shuoming).text = content
        }
    }

    override fun retry() {
        super.retry()
    }
    private var isFirstVisible = true
}
