/*
 * Binds a phone number, or changes the bound one when the isUpdate extra is true; that flag only
 * changes the title and button texts. Two text watchers keep the submit button enabled only while
 * both fields are non-empty. The code button checks the number and disables itself, then requests
 * a code, and on success starts a countdown. Submit checks the inputs, posts bindPhone and
 * finishes on success. The countdown uses a Timer whose background task posts a message each
 * second to a main-thread Handler that updates the button. onDestroy stops both the Timer and the
 * Handler.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_bangding_phone.*

import java.util.Timer
import java.util.TimerTask

import rx.android.schedulers.AndroidSchedulers

class BangdingPhoneActivity : AppBaseActivity() {
    companion object {

        /**
         * The extra key must match the one read in onCreate; the value defaults to false.
         */
        fun newInstance(mContext: Context, isUpdate: Boolean = false) {
            val intent = Intent(mContext, BangdingPhoneActivity::class.java)
            intent.putExtra("isUpdate", isUpdate)
            mContext.startActivity(intent)
        }
    }

    private var isUpdate = false
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be read before initView, because initView chooses the title texts from it.
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bangding_phone
    }

    override fun onResume() {
        super.onResume()
        // The listener removes itself on the first layout pass and then asks for the keyboard
        // after 100 ms, so each resume requests it only once.
        shoujihao_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                shoujihao_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                shoujihao_edit.postDelayed({
                    showSoft(shoujihao_edit)
                }, 100)
            }
        })
    }

    override fun initView() {
        if (isUpdate) {
            biaoti_text.text = "更换绑定"
            tijiao_text.text = "更换绑定"
        } else {
            biaoti_text.text = "手机号绑定"
            tijiao_text.text = "确认绑定"
        }
        shoujihao_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each watcher checks its own text and the other field, so the button reflects
                // both fields whichever one changed.
                tijiao_text.isEnabled = s.length > 0 && yanzhengma_edit.text.length > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        yanzhengma_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tijiao_text.isEnabled = s.length > 0 && shoujihao_edit.text.length > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


        tijiao_text.setOnClickListener {
            if(FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
            // Checks run in order: phone format, then an empty code, then a length of exactly 6.
            // The first failure shows a toast and stops.
            var phoneNumber = shoujihao_edit.text.toString()
            if (!StringUtil.isPhoneNo(phoneNumber)) {
                mContext.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            var yanzhengma = yanzhengma_edit.text.toString()
            if (TextUtils.isEmpty(yanzhengma)) {
                mContext.showToast("验证码不能为空")
                return@setOnClickListener
            }
            if (yanzhengma.length != 6) {
                mContext.showToast("请输入正确的验证码")
                return@setOnClickListener
            }

            AppUtil.hideInput(this)

            requestBangding(phoneNumber, yanzhengma)
        }

        get_code_text.setOnClickListener {
            if(FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
            var phoneNumber = shoujihao_edit.text.toString()
            if (!StringUtil.isPhoneNo(phoneNumber)) {
                mContext.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // Disabled before the request so taps during the call are ignored. The error callback
            // re-enables it, or the countdown does when it reaches zero.
            get_code_text.isEnabled = false

            requestGetCode(phoneNumber)
        }
        initData()
    }

    private fun initData() {

    }


    private lateinit var timerTask: TimerTask
    private var timer = java.util.Timer()
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there.
     * Every message counts as one tick, whatever its contents.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Timer stops new ticks, and clearing the Handler drops ticks already
        // queued, so initTime does not touch views after destroy.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Counts down from 60. The first tick fires immediately (60→59, shown as "59s后获取"). The tick
     * that reaches 0 resets time to 60, cancels the timer and restores the button.
     */
    private var time = 60
    private fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            get_code_text.isEnabled = true
            get_code_text.text = "获取验证码"
        } else {
            get_code_text.isEnabled = false
            get_code_text.text = time.toString() + "s后获取"
        }
    }

    private fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        mContext.addSub().add(HttpClient.create(this).sendCode(phone, 3).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        mContext.showToast("验证码已发送")
                        startTime()
                    }

                    // Calls super first, then re-enables the button so a failed send can be
                    // retried without waiting for a countdown.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        get_code_text.isEnabled = true
                    }
                }))
    }

    private fun startTime() {
        // A cancelled Timer cannot be scheduled again, so a new Timer is created each time.
        // Cancelling the old one first keeps two timers from ticking into the same counter.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // This runs on the Timer's background thread, so it only posts a message. The view
                // changes happen in handleMessage.
                mHandler.sendEmptyMessage(0)
            }
        }

        timer.schedule(timerTask, 0, 1000)
    }

    private fun requestBangding(phone: String, code: String) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create(this).bindPhone(phone, code).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // Loading is cleared before the server's msg is shown and the screen
                        // closes.
                        setLoading(false)
                        mContext.showToast(t.msg)
                        finish()
                    }
                }))
    }
}
