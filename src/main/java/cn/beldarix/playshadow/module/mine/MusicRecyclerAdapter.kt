/*
 * Binds music search results. Rows holding a MusicListInfoBean.ItemsBean show a rounded cover, the
 * name run through AppUtil.putStr with the keyWord of the adapter in adapterRef, the author, and a
 * formatted video count. Rows holding any other item are left unbound.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import kotlin.jvm.internal.Ref

class MusicRecyclerAdapter(private val zongheFragment: ZongheFragment, list: ArrayList<BaseDataBean>,
                       val baseActivity: BaseActivity, private val adapterRef: Ref.ObjectRef<out BaseRecyclerAdapter<*>>,
                       layoutId: Int, data: MutableList<BaseDataBean>) :
        BaseRecyclerAdapter<BaseDataBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val obj = list[position]
            // Any other BaseDataBean leaves a recycled row showing whatever it held before.
            if (obj is MusicListInfoBean.ItemsBean) {
                holder.itemView.apply {
                    // 6 dp, converted to pixels, is the corner radius.
                    findViewById<ImageView>(R.id.img_icon_music).setImageURLRound(obj.seal, StringUtil.dp2px(6f))
                    findViewById<TypeFaceTextView>(R.id.name_text_music).text =
                            AppUtil.putStr(baseActivity, adapterRef.element.keyWord, obj.name)
                    findViewById<TypeFaceTextView>(R.id.author_text_music).text = obj.author
                    // videoNum fills the vod_num_format_topic string from zongheFragment's
                    // resources.
                    findViewById<TypeFaceTextView>(R.id.vod_num_music).text = zongheFragment.getString(R.string.vod_num_format_topic,
                            obj.videoNum)
                }
            }
        }
    }

}
