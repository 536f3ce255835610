/*
 * Binds user search results. Rows holding a PersonInfoBean show the verification marker, circular
 * avatar, nickname passed through AppUtil.putStr with the current keyWord, an occupation or intro
 * line, and a follow button. Clicks on that button go to PersonFollowClickListener. Rows holding
 * any other item are left unbound.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView
import kotlin.jvm.internal.Ref

class PersonRecyclerAdapter(private val zongheFragment: ZongheFragment, list: ArrayList<BaseDataBean>,
                        val baseActivity: BaseActivity, private val adapterRef: Ref.ObjectRef<out BaseRecyclerAdapter<*>>,
                        layoutId: Int, data: MutableList<BaseDataBean>) :
        BaseRecyclerAdapter<BaseDataBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val obj = list[position]
            if (obj is PersonInfoBean) {
                holder.itemView.apply {
                    // Any authenticationType other than 0 shows vip_tip_person_friend.
                    findViewById<ImageView>(R.id.vip_tip_person_friend).visibility = if (obj.authenticationType != 0) View.VISIBLE
                    else View.GONE
                    findViewById<CircleImageView>(R.id.img_icon_person_friend).setCircleImageUrl(obj.headUrl)
                    findViewById<TypeFaceTextView>(R.id.name_text_friend).apply {
                        text = AppUtil.putStr(baseActivity, adapterRef.element.keyWord, obj.nickname)
                        // Int.MAX_VALUE lifts any ems cap set by the layout, and the name then
                        // spans the parent's width with wrap-content height.
                        maxEms = Int.MAX_VALUE
                        viewSetLayoutParamsWh(this, LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                    // The fans text is filled in but stays hidden.
                    findViewById<TypeFaceTextView>(R.id.fensi_text_friend).apply {
                        visibility = View.GONE
                        text = zongheFragment.getString(R.string.fensi_format, obj.fansNum)
                    }
                    // A null or empty categoryOccupationName falls back to intro.
                    findViewById<TypeFaceTextView>(R.id.qianming_text_friend).text = if (obj.authentication.categoryOccupationName
                                    .isNullOrEmpty()) obj.intro else obj.authentication.categoryOccupationName
                    findViewById<CareTextView>(R.id.guanzhu_text_friend).apply {
                        // A nonzero isCare both selects and hides the button, so a visible button
                        // is never selected after this bind.
                        isSelected = obj.isCare != 0
                        visibility = if (obj.isCare != 0) View.GONE else View.VISIBLE
                        // The listener gets the row view, this adapter, the bean and the holder.
                        setOnClickListener(PersonFollowClickListener(holder.itemView, this@PersonRecyclerAdapter,
                                obj, holder))
                    }
                }
            }
        }
    }
}
