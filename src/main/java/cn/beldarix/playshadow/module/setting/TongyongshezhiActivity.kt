/*
 * Runs a general-settings screen. onCreate calls initView, which attaches listeners to four
 * toggles and then fetches the saved values with a loading view shown. A successful response with
 * data sets the toggles and the settingsLoaded flag. onDestroy then checks that flag before
 * requestSet stores the no-Wi-Fi choice locally and posts all four states. Both requests are added
 * to mContext.addSub() and deliver their results on the main thread.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.appbean.YinsiSetBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.setPlayNoWifi
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_tong_yong.*

import rx.android.schedulers.AndroidSchedulers

/**
 * Settings screen whose four toggles are loaded from the server on open and sent back, whatever
 * their state, when the screen is destroyed after they were loaded.
 */
class TongyongshezhiActivity : AppBaseActivity() {
    /**
     * Becomes true only inside requestGetSet's next() and is never reset, so one successful load
     * keeps the upload enabled for the rest of the screen's life.
     */
    private var settingsLoaded = false
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tong_yong
    }

    companion object {
        /**
         * Only starts the activity from whatever Context is given and returns nothing.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, TongyongshezhiActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Upload the current toggle states when leaving the screen
        if (settingsLoaded) {
            requestSet()
        }
        super.onDestroy()
    }

    override fun initView() {
        biaoti_text.text = "通用设置"

        // The four listeners only log the new state and send nothing, so a toggle change reaches
        // the server only through the batch upload in onDestroy.
        kaibotongzhi.setOnToggleChanged {
            if (it) {
                LogUtil.show("打开")
            } else {
                LogUtil.show("关闭")
            }

        }
        jieshou_tuisong.setOnToggleChanged {
            if (it) {
                LogUtil.show("打开")
            } else {
                LogUtil.show("关闭")
            }

        }
        guanzhu_shipin_tongzhi.setOnToggleChanged {
            if (it) {
                LogUtil.show("打开")
            } else {
                LogUtil.show("关闭")
            }

        }

        no_wifi_play.setOnToggleChanged {
            if (it) {
                LogUtil.show("打开")
            } else {
                LogUtil.show("关闭")
            }

        }
        // The fetch starts only after all four listeners are attached.
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView reads the layout's synthetic views, so it runs after super.onCreate.
        initView()
    }

    private fun initData() {
        showLoading()
        requestGetSet()
    }

    override fun retry() {
        super.retry()
        // A retry repeats only the fetch and does not call showLoading again.
        requestGetSet()
    }

    private fun requestGetSet() {
        mContext.addSub().add(HttpClient.create(this)
                .getSetInfoBean()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<YinsiSetBean>(mContext, this) {
                    override fun next(t: BaseResponse<YinsiSetBean>) {
                        showContentView()
                        val data = t.data
                        // With no data the toggles keep their layout defaults, which onDestroy
                        // does not upload.
                        if (data != null) {
                            // Any nonzero server value counts as on, so a stored 2 shows the
                            // toggle checked.
                            kaibotongzhi.setChecked(data.premiereNotice != 0)
                            jieshou_tuisong.setChecked(data.receivePushMessages != 0)
                            guanzhu_shipin_tongzhi.setChecked(data.careUserVideoNotice != 0)
                            no_wifi_play.setChecked(data.noWifiAutoPlay != 0)
                            settingsLoaded = true
                        }
                    }
                })
        )
    }

    private fun requestSet() {
        // The local no-Wi-Fi play preference is written as the request goes out: the answer arrives
        // while the screen is finishing, when HttpObserver no longer calls next().
        setPlayNoWifi(sharedPreferences(this@TongyongshezhiActivity), no_wifi_play.isChecked());
        // The flags are sent in a fixed order: premiere, push, followed-user video, then no-Wi-Fi.
        // Each checked toggle becomes 1, so a value of 2 read earlier comes back as 1.
        mContext.addSub().add(HttpClient.create(this)
                .updateTongyongSet(if (kaibotongzhi.isChecked()) 1 else 0
                        , if (jieshou_tuisong.isChecked()) 1 else 0
                        , if (guanzhu_shipin_tongzhi.isChecked()) 1 else 0
                        , if (no_wifi_play.isChecked()) 1 else 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // The response body is read but never used.
                        val data = t.data
                    }
                })
        )
    }
}
