/*
 * Builds one cell of a three-column menu from item_mine_layout, one third of the screen wide;
 * setImageText then fills in its icon and label and shows or hides its right and bottom dividers.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class MineItemLayout(mContext: Context, attributeSet: AttributeSet? = null)
    : FrameLayout(mContext, attributeSet) {
    private lateinit var view:View
    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // Inflating into this root returns this layout itself, so setImageText finds the child
        // views through view.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_layout, this)
        // 每个item占屏幕宽度的三分之一
        val itemWidth = App.displayW / 3

        val root_layout_color = view.findViewById<FrameLayout>(R.id.item_mine_root_layout)
        root_layout_color.viewSetLayoutParamsWh(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 设置icon和文字
     * @param imgResource
     * @param str
     * @param isShowRight  是否显示右边  默认显示
     * @param isShowBottom  是否显示底部灰色线  默认显示
     */
    fun setImageText(@DrawableRes imgResource:Int,str:String,isShowRight:Boolean = true,isShowBottom:Boolean = true){
       view.apply {
           findViewById<ImageView>(R.id.image_tip).setImageResource(imgResource)
           findViewById<TypeFaceTextView>(R.id.text_tip).text = str
           // INVISIBLE rather than GONE keeps each hidden divider's space, so cells keep the same
           // size whether or not their lines show.
           findViewById<View>(R.id.view_right).visibility = if (isShowRight) View.VISIBLE else View.INVISIBLE
           findViewById<View>(R.id.view_bottom).visibility = if (isShowBottom) View.VISIBLE else View.INVISIBLE
       }



    }
}
