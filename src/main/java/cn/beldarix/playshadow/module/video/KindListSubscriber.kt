/*
 * Handles the kind list response for publishing. It replaces activity.mListKind with the returned
 * data, rebuilds mListKindStr from the names, and picks a default kind. When the load came from a
 * tap (isClick), it then opens the picker, or shows a toast when the list is empty. A response
 * with null data changes nothing.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class KindListSubscriber(private val activity:PublishActivity, private val isClick:Boolean, baseActivity: BaseActivity,
                                             baseView: BaseView
) :HttpObserver<List<BaseDataBean>>(baseActivity,baseView){
    override fun next(t: BaseResponse<List<BaseDataBean>>) {
        t.data?.let {
            // Both lists are cleared before refilling, so repeated loads replace the entries
            // instead of appending to them.
            activity.mListKind.clear()
            activity.mListKind.addAll(it)
            activity.mListKindStr.clear()
            // Only KindInfoBean entries add a name, so the name list lines up index for index with
            // mListKind only when every entry is a KindInfoBean.
            activity.mListKind.forEach {
                if(it is KindInfoBean){
                    activity.mListKindStr.add(it.name)
                }
            }
            //处理返回值
            if(activity.mListKind.size>0){
                // The first entry becomes the default kind unless one is set (a draft keeps its
                // own). Its id, name and label are set only if it is a KindInfoBean.
                if (activity.kindId == 0) {
                    activity.kindInfo = activity.mListKind[0]
                }
                activity.kindInfo?.let {
                    if(it is KindInfoBean && activity.kindId == 0) {
                        activity.kindId = it.id
                        activity.kindStr = it.name
                        activity.findViewById<TypeFaceTextView>(R.id.tianjiafenlei).text = activity.kindStr
                    }
                }
                // selectKind runs only after the default has been chosen, so the picker opens with
                // kindId and kindStr already set.
                if (isClick) {
                    activity.selectKind()
                }
            }else{
                //没有分类
                if(isClick) {
                    // The empty-list toast is shown only for a tap, so a background load with no
                    // kinds stays silent.
                    showToastCenterText(activity,"暂无分类")
                }
            }
        }
    }
}
