/*
 * Drives drag reordering for a RecyclerView: getMovementFlags picks drag directions from the
 * layout manager, onMove swaps entries in mList and notifies mAdapter, and onSelectedChanged
 * vibrates on pick-up. Long-press drag and item swipe are both off, so a drag begins only when
 * startDrag is called on the ItemTouchHelper. mList must be the list mAdapter shows, since adapter
 * positions index straight into it.
 */
package cn.beldarix.playshadow.widget

import android.annotation.SuppressLint
import android.app.Service
import android.os.Vibrator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import java.util.Collections

/**
 * isHasAdd marks a trailing add entry in mList that other items may not be dropped onto unless
 * setSelectAll(true) was called.
 */
class MyItemTouchHelperCallBack<T : BaseDataBean>(mContext: BaseActivity, private val mList: ArrayList<T>,
                                                  private val mAdapter: BaseRecyclerAdapter<T>, private val isHasAdd: Boolean = true) : ItemTouchHelper.Callback() {
    private var isSelectAll: Boolean = false

    /**
     * 是否处理滑动事件 以及拖拽和滑动的方向 ，如果是列表类型的RecyclerView，拖拽只有上下两个方向,
     * 如果是网格类RecyclerView则有４个方向,类似GridView、瀑布流等。
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 拖拽标记
        var dragFlag = 0
        // 省略其它的,只留下左右
        var swipeFlag = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val layoutManager = recyclerView.layoutManager
        // GridLayoutManager is checked first because it extends LinearLayoutManager; checking in
        // the other order would limit grids to two drag directions.
        if (layoutManager is GridLayoutManager) {
            // 当移动双向移动  后期需要修改
            dragFlag = ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
        } else if (layoutManager is LinearLayoutManager) {
            dragFlag = if (layoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
                // 当移动双向移动  后期需要修改
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                // 当移动双向移动  后期需要修改
                ItemTouchHelper.DOWN or ItemTouchHelper.UP
            }
        } else {
            // 当移动双向移动  后期需要修改
            dragFlag = ItemTouchHelper.DOWN or ItemTouchHelper.UP
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, swipeFlag)
    }


    /**
     * 设置全选还是不全选
     * @param selectAll
     */
    fun setSelectAll(selectAll: Boolean) {
        isSelectAll = selectAll
    }

    /**
     * @param recyclerView
     * @param viewHolder   拖动的item
     * @param target       目标item
     * @return
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        val isCanSwap: Boolean
        // Refusing the last slot keeps the add entry at the end; returning false leaves mList and
        // the adapter unchanged.
        if (isHasAdd && !isSelectAll && toPosition == mList.size - 1) {
            isCanSwap = false
        } else {
            // Moving from 1 to 4 swaps (1,2), (2,3), (3,4), carrying the item to index 4 and
            // shifting the items in between back by one; the else branch mirrors this for upward
            // moves.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (i in fromPosition until toPosition) {
                    Collections.swap(mList, i, i + 1)
                }
            } else {
                var i = fromPosition
                while (i > toPosition) {
                    Collections.swap(mList, i, i - 1)
                    --i
                }
            }
            // Reported as one move after the swaps, so the adapter's positions match mList again.
            mAdapter.notifyItemMoved(fromPosition, toPosition)
            isCanSwap = true
        }
        // 返回true表示执行拖动
        return isCanSwap
    }

    /**
     * Both overrides return the library defaults, leaving the move threshold and bounding margin
     * unchanged.
     */
    override fun getMoveThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return super.getMoveThreshold(viewHolder)
    }

    override fun getBoundingBoxMargin(): Int {
        return super.getBoundingBoxMargin()
    }

    /**
     * Removes the item from mList before notifying the adapter, so both agree on the new count.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        LogUtil.show("=====onSwiped====" + direction + "=", "onSelectedChanged")
        val pos = viewHolder.adapterPosition
        mList.removeAt(pos)
        mAdapter.notifyItemRemoved(pos)
    }

    /**
     * 不可以长按进行拖拽
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    /**
     * 不能滑动
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }


    /**
     * Fetched once when the callback is built and reused on every pick-up.
     */
    val mVibrator = mContext.getSystemService(Service.VIBRATOR_SERVICE) as Vibrator

    @SuppressLint("MissingPermission")
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        LogUtil.show("=======onSelectedChanged=======", "touch")

        // Vibrates for 60 ms when an item is picked up; on return to idle the viewHolder is null,
        // so no vibration occurs.
        if (viewHolder != null && actionState!=ItemTouchHelper.ACTION_STATE_IDLE) {
            mVibrator.vibrate(60)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        LogUtil.show("=======clearView=======", "touch")
        super.clearView(recyclerView, viewHolder)
    }


}
