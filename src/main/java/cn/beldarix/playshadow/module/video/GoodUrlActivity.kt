/*
 * Collects a product name and link from the user and hands them back as a PublishEvent of type 3,
 * posted on the default EventBus. newInstance passes the current name and link as extras. onCreate
 * reads them into goodUrl and goodName before calling initView. initView prefills both edit fields
 * from them and wires the confirm button. onResume opens the keyboard on the name field once
 * layout has finished, and onPause hides it again. The confirm action checks the input, posts the
 * event and closes the screen.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import com.aliyun.svideo.base.utils.FastClickUtil

import org.greenrobot.eventbus.EventBus

class GoodUrlActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)
    /**
     * Prefill values for the link and name fields; they must be set before initView runs.
     */
    private var goodUrl: String = ""
    private var goodName: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_good_url
    }

    override fun onResume() {
        super.onResume()
        //延时弹出输入法
        val viewTreeObserver = findViewById<TypeFaceEditText>(R.id.good_name_edit).viewTreeObserver
        // Waiting for a global layout pass makes sure the field is laid out before the keyboard is
        // requested.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the keyboard is requested only
                // once per resume even though a new listener is added each time.
                findViewById<TypeFaceEditText>(R.id.good_name_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The extra 100 ms delay comes before showSoft is called on the name field.
                findViewById<TypeFaceEditText>(R.id.good_name_edit).postDelayed({
                    showSoft(findViewById<TypeFaceEditText>(R.id.good_name_edit))
                }, 100)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text="商品链接"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text="确定"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility= View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener{
            // The checks run in order: name present, link present, link format valid. The first
            // one that fails shows a toast and leaves the screen open.
            if (!FastClickUtil.isFastClick()) {
                val goodname=findViewById<TypeFaceEditText>(R.id.good_name_edit).text.toString()
                if (TextUtils.isEmpty(goodname)){
                    showToast("商品名称不能为空")
                    return@setOnClickListener 
                }
                val url=findViewById<TypeFaceEditText>(R.id.name_edit).text.toString()
                if (TextUtils.isEmpty(url)){
                    showToast("商品链接不能为空")
                    return@setOnClickListener
                }
                if (!StringUtil.isUrl(url)){
                    showToast("请输入正确的链接地址")
                    return@setOnClickListener
                }

                // The keyboard is hidden before the event is posted and the screen finishes.
                AppUtil.hideInput(this)

                val ev= PublishEvent()
                ev.type=3
                ev.goodName=goodname
                ev.goodUrl=url
                // Subscribers receive type 3 together with goodName and goodUrl; nothing is
                // returned to this screen directly.
                EventBus.getDefault().post(ev)


                finish()
            }
        }


        // Assigning a new array replaces any filters already on the field with the emoji filter
        // alone.
        findViewById<TypeFaceEditText>(R.id.name_edit).filters=arrayOf(AppUtil.getInputFilterEmoji())
        findViewById<TypeFaceEditText>(R.id.name_edit).setText(goodUrl)
        // Moves the cursor to the end of the prefilled link; for example, after a 20-character
        // link the cursor sits at position 20.
        findViewById<TypeFaceEditText>(R.id.name_edit).setSelection(findViewById<TypeFaceEditText>(R.id.name_edit).text.length)

        findViewById<TypeFaceEditText>(R.id.good_name_edit).filters=arrayOf(AppUtil.getInputFilterEmoji())
        findViewById<TypeFaceEditText>(R.id.good_name_edit).setText(goodName)
        findViewById<TypeFaceEditText>(R.id.good_name_edit).setSelection(findViewById<TypeFaceEditText>(R.id.good_name_edit).text.length)

        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are read before initView because initView copies them into the edit fields.
        goodUrl=intent.getStringExtra("goodUrl")
        goodName=intent.getStringExtra("goodName")
        initView()

    }

    private fun initData() {

    }

    companion object {
        fun newInstance(mContext: Context,goodUrl: String,goodName: String) {

            // The extra keys here match the ones read in onCreate.
            mContext.startActivity(
                Intent(
                    mContext,
                    GoodUrlActivity::class.java
                ).putExtra("goodUrl",goodUrl)
                 .putExtra("goodName",goodName)
            )
        }
    }
}
