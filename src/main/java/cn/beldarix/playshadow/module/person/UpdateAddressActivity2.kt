/*
 * A screen that creates a new shipping address or edits or deletes an existing one. newInstance
 * puts the values into intent extras, and onCreate reads them back and turns on update mode when
 * addressId is non-zero. initView sets up the header, buttons, text limits and prefilled fields.
 * The region is picked from the three nested lists of OptionData. Saving checks the inputs and
 * then sends a create or an update request, depending on isUpdate. Delete goes through a
 * confirmation dialog, and each successful request closes the screen after a short delay.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.appbean.AddressListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.util.OptionData
import kotlinx.android.synthetic.main.activity_update_address2.*

import rx.android.schedulers.AndroidSchedulers

class UpdateAddressActivity2 : AppBaseActivity() {
    companion object {
        /**
         * Leaving addressId at its default of 0 opens the screen in add mode, because onCreate
         * treats only a non-zero id as an existing address.
         */
        fun newInstance(
            mContext:Context,
            name:String = "",
            phone:String = "",
            area:String = "",
            address:String = "",
            addressId:Int = 0
        ) {
            mContext.startActivity(
                Intent(mContext, UpdateAddressActivity2::class.java)
                    .putExtra("name", name)
                    .putExtra("phone", phone)
                    .putExtra("area", area)
                    .putExtra("address", address)
                    .putExtra("addressId", addressId)
            )
        }
    }
    /**
     * Zero means a new address. Any other value is the id that updateAddress and deleteAddress
     * send to the server.
     */
    var addressId = 0
    private var isUpdate = false
    private lateinit var mOptionData: OptionData
    /**
     * These are the indexes of the last picker selection, fed back into the picker so it reopens
     * on the previous choice. At 0 it starts on the first entry of each level.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var name = ""
    private var phone = ""
    private var area = ""
    private var address = ""
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_address2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra must be present, which newInstance guarantees. A missing string extra would
        // fail here, since these fields are non-null Strings.
        address = intent.getStringExtra("address")
        name = intent.getStringExtra("name")
        phone = intent.getStringExtra("phone")
        area = intent.getStringExtra("area")
        addressId = intent.getIntExtra("addressId", 0)
        // This flag decides the role of the buttons in initView and which request
        // requestUpdateInfo sends.
        isUpdate = addressId != 0
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Hiding the keyboard here keeps it from staying open after the screen loses focus.
        AppUtil.hideInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    public override fun initView() {
        mOptionData = OptionData()
        // The area lists must be loaded before showChoose reads areaList1 to areaList3 to build
        // the picker.
        mOptionData.getAreaList(mContext)
        // The bar is made transparent with fitsSystemWindows(false), so the header would sit under
        // the status bar. Its height is added as a top margin to push the header below it.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        val params = header_layout.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, statusHeight, 0, 0)
        header_layout.layoutParams = params
        immersionBar
            .transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .init()
        biaoti_text.text = "收货地址"
        // In update mode tijiao_text becomes the delete action and fabiao_text is shown for
        // saving. In add mode tijiao_text saves and fabiao_text keeps the visibility from the
        // layout.
        if (isUpdate) {
            //修改
            tijiao_text.text = "删除"
            tijiao_text.setTextColor(resources.getColor(R.color.red))
            fabiao_text.visibility = View.VISIBLE
        } else {
            //添加
            tijiao_text.text = "保存"
        }
        fabiao_text.text = "保存"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        tijiao_text.visibility = View.VISIBLE
        // FastClickUtil drops rapid repeat taps, so a double tap does not send two requests.
        tijiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isUpdate) {
                    //修改删除
                    deleteAddress()
                }else {
                    addAddress()
                }
            }
        }
        fabiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                addAddress()
            }
        }
        jianjie_layout.setOnClickListener {
            showSoft(address_edit)
        }
        // The counter follows the current length. For example, 37 characters shows "37/100", which
        // matches the LengthFilter of 100 set below.
        address_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                if (TextUtils.isEmpty(str)) {
                    sign_tip_text.text = "0/100"
                } else {
                    sign_tip_text.text = "${str.length}/100"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        diqu_layout.setOnClickListener {
            showChoose()
        }
        diqu.text = area
        // The filters are set before setText, so the prefilled address also passes through them.
        // For example, a 120-character address is cut to 100.
        address_edit.filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(100)
        )
        address_edit.setText(address)
        address_edit.setSelection(address_edit.text.length)
        // The name allows at most 12 characters and uses the same emoji filter as the address.
        name_edit.filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(12)
        )
        name_edit.setText(name)
        name_edit.setSelection(name_edit.text.length)
        phone_edit.setText(phone)
        phone_edit.setSelection(phone.length)
        initData()
    }

    private fun addAddress() {
        // The checks run in order: name, phone, region, then detailed address. The first one that
        // fails shows its toast and returns, so no request is sent.
        val name = name_edit.text.toString()
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空")
            return
        }
        val phone = phone_edit.text.toString()
        if (!StringUtil.isPhoneNo(phone)) {
            showToast("请输入正确的手机号码")
            return
        }
        // The region is read from the diqu label, whether it came from the picker or was passed in
        // as area.
        val area = diqu.text.toString()
        if (TextUtils.isEmpty(area)) {
            showToast("地区不能为空")
            return
        }
        val address = address_edit.text.toString()
        if (TextUtils.isEmpty(address)) {
            showToast("详细地址不能为空")
            return
        }
        AppUtil.hideInput(this)
        requestUpdateInfo(name, phone, area, address)
    }

    private fun showChoose() {
        AppUtil.hideInput(this)
        // Local copies of the saved indexes are the initial selection for the picker.
        val option1 = option1
        val option2 = option2
        val option3 = option3
        val areaList1 = mOptionData.areaList1
        val areaList2 = mOptionData.areaList2
        val pickerView = AppUtil.initCityPickView(mContext,
            option1, option2, option3, areaList1, areaList2, mOptionData.areaList3, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
                val tx = mOptionData.areaList1[options1].name + mOptionData
                    .areaList2[options1][options2].name + mOptionData.areaList3[options1][options2][options3].name
                option1Id = mOptionData.areaList1[options1].id
                option2Id = mOptionData.areaList2[options1][options2].id
                option3Id = mOptionData.areaList3[options1][options2][options3].id
                diqu.text = tx
                // The chosen indexes are stored so the next call to showChoose opens at this
                // selection.
                this.option1 = options1
                this.option2 = options2
                this.option3 = options3
            })
        pickerView.show()
    }

    private fun initData() {}
    /**
     * isUpdate chooses the endpoint. Update sends addressId together with the fields, while create
     * sends only the fields.
     */
    private fun requestUpdateInfo(name: String, phone: String, area: String, address: String) {
        setLoading(true)
        if (isUpdate) {
            //修改
            mContext.addSub().add(HttpClient.create(this)
                .updateAddress(addressId, name, phone, area, address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: HttpObserver<AddressListInfoBean.ItemsBean?>(mContext, this) {
                    override fun next(t: BaseResponse<AddressListInfoBean.ItemsBean?>) {
                        setLoading(false)
                        val data = t.data
                        // If the response has null data, loading is cleared but the screen stays
                        // open with no message.
                        if (data != null) {
                            this@UpdateAddressActivity2.showToastCenterText("保存成功")
                            // The 300 ms delay lets the centered toast appear before finish closes
                            // the activity.
                            fabiao_text.postDelayed({
                                finish()
                            }, 300)
                        }
                    }

                }))
        }else {
            //添加
            mContext.addSub().add(HttpClient.create(this)
                .createAddress(name, phone, area, address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: HttpObserver<AddressListInfoBean.ItemsBean?>(mContext, this) {
                    override fun next(t: BaseResponse<AddressListInfoBean.ItemsBean?>) {
                        setLoading(false)
                        val data = t.data
                        if (data != null) {
                            this@UpdateAddressActivity2.showToastCenterText("保存成功")
                            fabiao_text.postDelayed({
                                finish()
                            }, 300)
                        }
                    }

                }))
        }
    }

    private fun deleteAddress() {
        // Nothing is sent until the user confirms in this dialog.
        val tipDialogFragment = AppTipDialogFragment.newInstance("确定删除该地址吗？")
        tipDialogFragment.setOnDismissListener(object: BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                super.onConfirmClick()
                setLoading(true)
                // The delete endpoint takes the address id as a String, so the Int field is
                // converted here.
                mContext.addSub().add(HttpClient.create(this@UpdateAddressActivity2).deleteAddress(addressId.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object: HttpObserver<String?>(mContext, this@UpdateAddressActivity2) {
                        // Success is reported and the screen closes whenever next is called,
                        // whatever t.data holds.
                        override fun next(t: BaseResponse<String?>) {
                            setLoading(false)
                            this@UpdateAddressActivity2.showToastCenterText("删除成功")
                            fabiao_text.postDelayed({
                                finish()
                            }, 300)
                            val data = t.data
                        }

                    }))
            }

        })
        // The class name serves as the fragment tag when the dialog is added to the fragment
        // manager.
        tipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


}
