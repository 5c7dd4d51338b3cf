/*
 * Creates or edits a store delivery address on one screen. initTitleBar reads an optional
 * StoreAddress extra; when one is present the screen is in edit mode, shows a delete action, and
 * initViews prefills the form from it. The area text comes from a city picker fed by
 * AreaViewModel's loaded list. The save button validates the form before passing it to
 * AddressViewModel, and a true save or delete result returns RESULT_OK and closes the screen.
 */
package com.draneria.xxw.snas.store

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import app.net.AddressViewModel
import app.net.AreaPickListener
import app.net.AreaViewModel
import app.net.BaseTitleActivity
import app.net.CityPicker
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.ToastUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Area
import com.draneria.xxw.snas.bean.StoreAddress

class AddAddressActivity : BaseTitleActivity() ,View.OnClickListener{
    private val viewModel:AreaViewModel by lazy { getViewModel(this, AreaViewModel::class.java) }
    private val managerViewModel:AddressViewModel  by lazy { getViewModel(this, AddressViewModel::class.java) }
    private val vm:AddressViewModel  by lazy { getViewModel(this, AddressViewModel::class.java) }
    /**
     * Stays null for a new address and is set from the intent in initTitleBar; non-null switches
     * the title, delete button, prefill, toast and save call to edit mode.
     */
    private var address:StoreAddress? = null
    override fun getLayoutId() = R.layout.activity_add_address

    override fun initViews(savedInstanceState: Bundle?) {
        // The form is prefilled only if initTitleBar has already set address by the time this
        // runs.
        address?.let {
            findViewById<TextView>(R.id.tvArea).text = it.area
            findViewById<EditText>(R.id.editReciverName).setText(it.name)
            findViewById<EditText>(R.id.editPhone).setText(it.telephone)
            findViewById<EditText>(R.id.editDetail).setText(it.detailedInformation)
            // Only a stored value of 1 turns the switch on, which matches the 1 or 0 that onClick
            // writes back.
            findViewById<Switch>(R.id.switchDefalut).isChecked = it.defaultSelection==1
        }

        managerViewModel.deleteResult.observe(this,this::onAddressSaved)
        viewModel.loadCities()
        findViewById<TextView>(R.id.tvArea).setOnClickListener { onSelectArea(it) }
        findViewById<TextView>(R.id.tvSave).setOnClickListener(this)
        viewModel.areas.observe(this,this::onAreaListChanged)
        vm.saveResult.observe(this,this::onAddSuccess)
    }

    // The list is only read when the area picker is opened.
    private fun onAreaListChanged(list:List<Area>?){

    }

    private fun onSelectArea(v:View){
        // areas.value is null until loadCities has delivered a list, so a tap before then opens
        // nothing.
        val list = viewModel.areas.value
       list?.let {
           CityPicker.show(it,this,true, true, object : AreaPickListener{
               override fun onAreaSelected(
                   provin: Area,
                   city: Area,
                   area: Area?
               ) {
                   // Province, city and district text are joined with no separator; a null
                   // district adds an empty string, leaving just province plus city.
                   findViewById<TextView>(R.id.tvArea).text="${provin.text}${city.text}${area?.text?:""}"
               }

           })
       }

    }

    /**
     * Bound to deleteResult, so a successful delete returns RESULT_OK and closes the screen, while
     * false leaves it open.
     */
    private fun onAddressSaved(isSuccess:Boolean){
        if(isSuccess) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onAddSuccess(isSuccess: Boolean){
        if(isSuccess){
            ToastUtil.toast(if(address==null) "新增地址成功" else "修改地址成功")
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun onTitleBarClick(v:View){
        when(v.id){
            com.draneria.im.db.R.id.left_icon->finish()
            // The right text is shown only in edit mode, and address?.let also skips the delete
            // when address is null.
            R.id.right_text->address?.let { managerViewModel.deleteAddress(it.id) }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        address = intent.getParcelableExtra("address")
        titleBar.setCenterText(if(address==null) title.toString() else "修改地址")
            .setRightTextColor(ColorUtil.getColor(R.color.color_FFFFFF))
            .setRightTextSize(14)
            .setRightTextVisible(address!=null)
            .setRightText("删除")
            .setOnViewClickListener{ onTitleBarClick(it) }
        (titleBar.rightText.layoutParams as LinearLayout.LayoutParams).marginEnd = DensityUtil.dp(15f)
        titleBar.rightText.setBackgroundResource(R.drawable.red_radius_12)
    }

    override fun onClick(v: View?) {
        when(v){
            findViewById<TextView>(R.id.tvSave)->{
                val name = findViewById<EditText>(R.id.editReciverName).text.toString().trim()
                val telephone = findViewById<EditText>(R.id.editPhone).text.toString().trim()
                val detailInfo = findViewById<EditText>(R.id.editDetail).text.toString().trim()
                val area = findViewById<TextView>(R.id.tvArea).text.toString().trim()
                val isDefault = findViewById<Switch>(R.id.switchDefalut).isChecked
                // Checks run in the order name, phone, area, detail, and the first empty field
                // shows its toast so nothing is saved. Values are trimmed, so input made only of
                // whitespace counts as empty.
                if(name.isNotEmpty()){
                    if(telephone.isNotEmpty()){
                        if(area.isNotEmpty()){
                            if(detailInfo.isNotEmpty()){
                                // In edit mode the existing address id is passed as an extra
                                // argument.
                                if(address==null) vm.saveAddress(area,if(isDefault)1 else 0,detailInfo,name,telephone)
                                else vm.saveAddress(area,if(isDefault)1 else 0,detailInfo,name,telephone,address?.id)
                            }else{
                                ToastUtil.toast("请输入详细地址")
                            }
                        }else{
                            ToastUtil.toast("请选择地区")
                        }
                    }else{
                        ToastUtil.toast("请输入手机号码")
                    }
                }else{
                    ToastUtil.toast("请输入收货人姓名")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any picker that is still showing so it does not outlive the activity.
        CityPicker.dismiss()
    }
}
