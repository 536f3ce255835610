/*
 * Shows an about screen that sets the header title, displays the installed version name with a "V"
 * prefix, and lets the user ask the server whether a newer build exists. The update button calls
 * requestUpgrade. That method adds its subscription to the context's subscription holder and
 * handles the result on the main thread. There it either passes the server's fields to
 * UpdateAppUtils2 or shows a toast. The rating button only filters out rapid clicks and does
 * nothing else.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.download.UpdateAppUtils2
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*
import rx.android.schedulers.AndroidSchedulers

class AboutUsActivity : AppBaseActivity() {

    companion object {

        /**
         * Starts this screen from the given Context with no extras attached.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, AboutUsActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        header_layout.visibility = View.VISIBLE
        header_layout.findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "关于我们"

        // FastClickUtil.isFastClick drops a tap it judges too close to the previous one, so
        // repeated taps do not start several upgrade requests.
        benben_gengxin.setOnClickListener {
            if(FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
            requestUpgrade()
        }

        // Reads versionName from PackageManager for this package, so a versionName of 1.2.0 is
        // shown as V1.2.0.
        dangqianbanben.text= "V"+packageManager.getPackageInfo(packageName, 0).versionName

        qupingfen.setOnClickListener {
            if(FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
        }
        initData()
    }

    private fun requestUpgrade() {
        // The same check as MainActivity's: a newer version code offers the update dialog.
        mContext.addSub().add(HttpClient.create(this).upgrade().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    if (info != null && info.softType > packageManager.getPackageInfo(packageName, 0).versionCode) {
                        // The server's softType is passed as the version code, version as the
                        // name, downloadUrl as the APK path, description as the update text and
                        // isForceUpdating as the force flag, with a notification shown.
                        UpdateAppUtils2.from(this).checkBy(1002).serverVersionCode(info.softType).serverVersionName(info.version)
                                .apkPath(info.downloadUrl).showNotification(true).updateInfo(info.description)
                                .downloadBy(1003).isForce(info.isForceUpdating).update()
                    } else {
                        // Reached for a null info or a softType not above the installed
                        // versionCode. For example, softType 11 against an installed 11 lands
                        // here, while 12 would take the dialog branch.
                        showToast("当前已是最新版本")
                    }
                }, { showToast("检查更新失败") }))
    }


    private fun initData() {

    }
}
