/*
 * Shows a small centred dialog with two choices. Tapping either choice dismisses the dialog and
 * then reports TYPE_PAISHE or TYPE_SELECT through the inherited mOnDismissListener, while a
 * touch-down on root_layout only dismisses it. onCreateView lets the base class build the view,
 * then calls initRootLayout and initData. On each start, the dialog clears sticky EventBus events
 * and sizes its window to the measured height of root_layout.
 */
package cn.beldarix.playshadow.module.circle

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import org.greenrobot.eventbus.EventBus

class SelectDialogFragment :BaseDialogFragment(){
    /**
     * This reads the view through getMView()!!, so it throws if the base class has no view yet.
     */
    override fun getEmptyLayout(): View = getMView()!!.findViewById(R.id.root_layout)
    private var isFirstVisible = true
    private var content: String= ""

    companion object {
        //type  拍摄 1  ，相册选择2
        val TYPE_PAISHE=1
        val TYPE_SELECT=2

        fun newInstance(): SelectDialogFragment {
            val fragment = SelectDialogFragment()
            val args = Bundle()
            args.putString("type", "")
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            content=it.getString("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_more

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()&&isVisibleToUser&&isFirstVisible) {
            isFirstVisible=false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater,container,savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        // It dismisses on ACTION_DOWN and returns false, so the touch is not reported as consumed.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).setOnTouchListener { view,event ->
            if (event.action== MotionEvent.ACTION_DOWN){
                dismiss()
            }
            false
        }
        mView.findViewById<TypeFaceTextView>(R.id.paishe_message).setOnClickListener {
            dismiss()
            if (mOnDismissListener!=null){
                mOnDismissListener?.onDismissClick(TYPE_PAISHE)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.select_message).setOnClickListener {
            dismiss()
            if (mOnDismissListener!=null){
                mOnDismissListener?.onDismissClick(TYPE_SELECT)
            }
        }
        //点击空白消失 root_layout

    }

    override fun onStart() {
        // This runs before super.onStart and clears every sticky event on the default bus, not
        // only ones tied to this dialog.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        //设置高度
        getMView()!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        val maxHeight=getMView()!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight
        setDialogHeight(maxHeight,Gravity.CENTER,ViewGroup.LayoutParams.MATCH_PARENT,android.R.style.Animation_Dialog)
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

}
