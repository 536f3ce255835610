/*
 * Shows photo tiles as squares of the given width, and draws an item flagged isAdd as an add
 * button instead of a photo. Deleting a tile first asks for confirmation. It then removes the item
 * from the list and records items with a nonzero id in the activity's mListDelete. If the activity
 * had marked the list as full, it clears that flag and appends an add tile again. The adapter
 * reaches itself through mAdapter, a Ref.ObjectRef that must be filled before any delete is
 * confirmed.
 */
package cn.beldarix.playshadow.module.identify

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.PhotoListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import kotlin.jvm.internal.Ref

class XiangceAdapter(private val activity: RenzhengPersonActivity, list: ArrayList<PhotoListBean>, private val dp2: Int, private val width: Int, private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<PhotoListBean>?>, private val baseActivity: BaseActivity, layoutId: Int, data: MutableList<PhotoListBean>) : BaseRecyclerAdapter<PhotoListBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            holder.itemView.run {
                // The right padding of dp2 spaces tiles apart. The image is sized width by width,
                // and the delete label gets the same width so it spans the photo.
                findViewById<FrameLayout>(R.id.img_xiangce_layout).setPadding(0, 0, dp2, 0)
                findViewById<ImageView>(R.id.img_xiangce).apply  {
                    val params = layoutParams
                    params.width = this@XiangceAdapter.width
                    params.height = this@XiangceAdapter.width
                    layoutParams = params
                }
                findViewById<TypeFaceTextView>(R.id.delete_tip_text).layoutParams.width = this@XiangceAdapter.width
                if (info.isAdd) {
                    // Views are recycled, so the add tile clears any photo left from an earlier
                    // binding and hides the delete label.
                    findViewById<ImageView>(R.id.img_xiangce).setImageBitmap(null)
                    findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(R.drawable.xiequanzi_tianjiazhaop)
                    findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.GONE
                } else {
                    // Resource 0 drops an add drawable that a recycled view may still carry before
                    // the photo is loaded.
                    findViewById<ImageView>(R.id.img_xiangce).setBackgroundResource(0)
                    findViewById<ImageView>(R.id.img_xiangce).setImageURLRound(info.photoPath, StringUtil.dp2px(0f), false, this@XiangceAdapter.width, this@XiangceAdapter.width)
                    findViewById<TypeFaceTextView>(R.id.delete_tip_text).visibility = View.VISIBLE
                }

                findViewById<TypeFaceTextView>(R.id.delete_tip_text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!FastClickUtil.isFastClick()) {
                            // The position is looked up through the adapter when clicked rather
                            // than taken at bind time, since earlier removals shift items.
                            val pos = mAdapter.element!!.getRealPosition(holder)
                            val dialog = AppTipDialogFragment.newInstance("确定删除该照片吗？")
                            dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    // Items with id 0 are only dropped from the list; any other id
                                    // is also recorded for the activity.
                                    if (info.id != 0) {
                                        //待删除的数据
                                        activity.mListDelete.add(info)
                                    }
                                    list.removeAt(pos)
                                    mAdapter.element!!.notifyItemRemoved(pos)
                                    // A true isSelectAll means the list held no add tile. So after
                                    // the removal one is appended at the end, and the callback is
                                    // told the list is no longer full. For example, a full list of
                                    // n photos becomes n−1 photos plus an add tile.
                                    if (activity.isSelectAll) {
                                        activity.isSelectAll = false
                                        activity.callback.setSelectAll(activity.isSelectAll)
                                        //删除前是否达到上限
                                        val lastData = PhotoListBean()
                                        lastData.isAdd = true
                                        list.add(lastData)
                                        // A full refresh follows the single removal notice so that
                                        // the appended tile is bound too.
                                        mAdapter.element!!.notifyDataSetChanged()
                                    }
                                }
                            })
                            dialog.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                })
            }
        }
    }

}
