/*
 * Edits a video title of at most 50 characters and hands it back over EventBus. newInstance passes
 * the current title as an extra, and onCreate stores it before building the view. The view
 * prefills the field, keeps a live length counter and wires the confirm button. Confirming a
 * non-empty title hides the keyboard, posts a PublishEvent of type 7 carrying the text and closes
 * the screen, while an empty title only shows a toast. The keyboard is requested after layout on
 * each resume and hidden again on pause.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import com.aliyun.svideo.base.utils.FastClickUtil

import kotlinx.android.synthetic.main.activity_vod_title.*

import org.greenrobot.eventbus.EventBus

class VodTitleActivity : AppBaseActivity() {

    private var vodTitle = ""

    companion object {
        fun newInstance(mContext: Context, vodTitle: String) {
            mContext.startActivity(Intent(mContext, VodTitleActivity::class.java).putExtra("vodTitle", vodTitle))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_title
    }

    override fun onResume() {
        super.onResume()

        // Show the soft keyboard once the edit field has been laid out
        name_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself on its first callback, so later layout passes do not
                // request the keyboard again. Each onResume registers a fresh listener.
                name_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                name_edit.postDelayed(object : Runnable{
                    override fun run() {
                        showSoft(name_edit)
                    }
                },100)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, pairing with the request
        // made in onResume.
        AppUtil.hideInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        biaoti_text.text = "视频标题"
        fabiao_text.text = "确定"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            // Taps that FastClickUtil.isFastClick flags are ignored, and nothing is validated or
            // posted for them.
            if (!FastClickUtil.isFastClick()) {
                val vodTitle = name_edit.text.toString()
                if (TextUtils.isEmpty(vodTitle)){
                    showToast("视频标题不能为空")
                } else {
                    AppUtil.hideInput(this)
                    val publishEvent = PublishEvent()
                    publishEvent.type = 7
                    publishEvent.vodTitle = vodTitle
                    EventBus.getDefault().post(publishEvent)
                    finish()
                }
            }
        }

        name_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Shows the current length against the 50-character limit, so 12 typed
                    // characters read 12/50.
                    num_tip_text.text = "${s.length}/50"
                } else {
                    num_tip_text.text = "0/50"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The filters are set before setText, so the prefilled title also passes the emoji filter
        // and is cut to 50 characters. The watcher is already attached at that point, so the
        // counter reflects the prefilled length too.
        name_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(50))
        name_edit.setText(vodTitle)
        // Places the cursor after the prefilled text so typing continues at the end.
        name_edit.setSelection(name_edit.text.length)

        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, which copies vodTitle into the edit field.
        vodTitle = intent.getStringExtra("vodTitle")
        initView()
    }

    private fun initData() {

    }

}
