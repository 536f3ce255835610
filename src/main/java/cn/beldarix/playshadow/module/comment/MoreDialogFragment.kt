/*
 * Shows a centred action dialog for content owned by userId. The owner sees a delete row, anyone
 * else sees a jubao row, and the pingbi row is always wired. Each row dismisses the dialog, then
 * reports TYPE_DELETE, TYPE_COPY or TYPE_JUBAO through mOnDismissListener. The isClearAlpha
 * argument seeds the inherited clearAlpha flag, which the delete and jubao handlers switch off
 * before dismissing. onStart clears sticky EventBus events and sizes the window to root_layout's
 * measured height.
 */
package cn.beldarix.playshadow.module.comment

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

class MoreDialogFragment :BaseDialogFragment(){
    override fun getEmptyLayout(): View = getMView()!!.findViewById(R.id.root_layout)
    private var isFirstVisible = true
    private var content: String= ""
    private var userId: Int=0

    companion object {
        //type  删除 1  ， 复制  2
        val TYPE_DELETE=1
        val TYPE_COPY=2
        val TYPE_JUBAO=3
        /**
         * isClearAlpha defaults to true, so a caller passing only userId keeps clearAlpha on until
         * a delete or jubao tap turns it off.
         */
        fun newInstance(userId: Int,isClearAlpha: Boolean=true): MoreDialogFragment {
            val fragment = MoreDialogFragment()
            val args = Bundle()
            args.putString("type", "")
            args.putInt("userId", userId)
            args.putBoolean("isClearAlpha", isClearAlpha)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            content=it.getString("type")
            // Bundle.getInt yields 0 when the key is absent, so a fragment built without
            // newInstance compares 0 against the current user id.
            userId=it.getInt("userId")
            clearAlpha=it.getBoolean("isClearAlpha")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_pinglun_more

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
        // For example, userId 7 with mContext.userID 7 shows delete and its divider and hides
        // jubao, while userId 8 shows jubao instead. Each row and its divider line always toggle
        // together.
        if (userId==mContext.userID){
            mView.findViewById<TypeFaceTextView>(R.id.delete_message).visibility=View.VISIBLE
            mView.findViewById<View>(R.id.delete_message_view_line).visibility=View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.jubao_message).visibility=View.GONE
            mView.findViewById<View>(R.id.jubao_view_line).visibility=View.GONE
        }else{
            mView.findViewById<TypeFaceTextView>(R.id.delete_message).visibility=View.GONE
            mView.findViewById<View>(R.id.delete_message_view_line).visibility=View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.jubao_message).visibility=View.VISIBLE
            mView.findViewById<View>(R.id.jubao_view_line).visibility=View.VISIBLE
        }

        // A touch-down here dismisses without any listener call, and returning false leaves the
        // touch unconsumed.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).setOnTouchListener { view,event ->
            if (event.action== MotionEvent.ACTION_DOWN){
                dismiss()
            }
            false
        }
        mView.findViewById<TypeFaceTextView>(R.id.delete_message).setOnClickListener {
            // Clearing the flag before dismiss means the dismissal sees false. The pingbi path
            // below keeps the value from the arguments.
            clearAlpha=false
            dismiss()
            if (mOnDismissListener!=null){
                mOnDismissListener?.onDismissClick(TYPE_DELETE)
            }
        }
        // The pingbi row reports TYPE_COPY, value 2, to the listener.
        mView.findViewById<TypeFaceTextView>(R.id.pingbi_message).setOnClickListener {
            dismiss()
            if (mOnDismissListener!=null){
                mOnDismissListener?.onDismissClick(TYPE_COPY)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.jubao_message).setOnClickListener {
            clearAlpha=false
            dismiss()
            if (mOnDismissListener!=null){
                mOnDismissListener?.onDismissClick(TYPE_JUBAO)
            }
        }
        //点击空白消失 root_layout

    }

    override fun onStart() {
        // This runs before super.onStart and removes all sticky events from the default bus each
        // time the dialog starts.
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
