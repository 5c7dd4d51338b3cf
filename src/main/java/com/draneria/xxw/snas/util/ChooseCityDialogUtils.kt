/*
 * Builds and shows a bottom dialog with three linked wheels for picking a province, a city within
 * it and an area within that city, then hands the chosen Area objects to a callback. The dialog is
 * kept in one shared field, so repeated calls show the same instance until dismissDialog clears
 * it. The city and area adapters look up the current index of the wheels above them each time they
 * are queried. The selection listeners reassign those adapters and reset their positions to zero,
 * so a change at one level cascades downward. On confirm, the wheel indices are read back from the
 * shared dialog and mapped onto the Area tree.
 */
package com.draneria.xxw.snas.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Area
import java.text.NumberFormat
import java.text.ParsePosition
import p.a.y.e.a.s.e.net.ScreenUtils
import p.a.y.e.a.s.e.net.ResUtils
import p.a.y.e.a.s.e.net.WheelAdapter
import p.a.y.e.a.s.e.net.CommonDialog
import p.a.y.e.a.s.e.net.OnItemSelectedListener
import p.a.y.e.a.s.e.net.ToastUtil
import p.a.y.e.a.s.e.net.OnCitySelectListener

object ChooseCityDialogUtils {

    /**
     * Shared across calls; non-null means the dialog was already built and its wheels and
     * listeners were wired with the data from that first call.
     */
    private var dialog: CommonDialog? = null

    /**
     * Wires the three wheels to the tree cityDatas, then children, then children again. Returns
     * without doing anything if any wheel is missing or there is no data, which leaves the wheels
     * unpopulated.
     */
    private fun setupPickers(cityDatas: List<Area>?, provinceView: WheelView?, cityView: WheelView?, areaView: WheelView?) {
        // 安全检查
        if (provinceView == null || areaView == null || cityView == null || cityDatas == null || cityDatas.isEmpty()) {
            return
        }
        // 省级适配器
        val provinceTextAdapter = AreaTextAdapter(cityDatas)
        provinceView.apply {
            textSize = 18f
            isCyclic = false
            setDividerColor(ResUtils.getColor(R.color.transparent))
            itemsVisibleCount = 8
            currentItem = 0
            adapter = provinceTextAdapter
        }

        // 定义市级选择器初始化函数
        val initCityPicker: () -> Unit = {
            cityView.apply {
                currentItem = 0
                adapter = object : WheelAdapter<String> {
                    override fun getItemsCount(): Int {
                        val currentProvince = cityDatas[provinceView.currentItem]
                        return currentProvince.children?.size ?: 0
                    }

                    override fun getItem(index: Int): String {
                        val currentProvince = cityDatas[provinceView.currentItem]
                        return currentProvince.children!![index].text
                    }

                    override fun indexOf(o: String?): Int {
                        val numberFormat: NumberFormat = NumberFormat.getInstance()
                        numberFormat.isParseIntegerOnly = true
                        return numberFormat.parse(o ?: "0", ParsePosition(0))?.toInt() ?: 0
                    }
                }
            }
        }

        // 定义地区选择器初始化函数
        val initAreaPicker: () -> Unit = {
            areaView.apply {
                currentItem = 0
                adapter = object : WheelAdapter<String> {
                    override fun getItemsCount(): Int {
                        val currentProvince = cityDatas[provinceView.currentItem]
                        val currentCity = currentProvince.children?.getOrNull(cityView.currentItem)
                        return currentCity?.children?.size ?: 0
                    }

                    override fun getItem(index: Int): String {
                        val currentProvince = cityDatas[provinceView.currentItem]
                        val currentCity = currentProvince.children!![cityView.currentItem]
                        return currentCity.children!![index].text
                    }

                    override fun indexOf(o: String?): Int {
                        val numberFormat: NumberFormat = NumberFormat.getInstance()
                        numberFormat.isParseIntegerOnly = true
                        return numberFormat.parse(o ?: "0", ParsePosition(0))?.toInt() ?: 0
                    }
                }
            }
        }

        // 初始化城市选择器
        cityView.apply {
            textSize = 18f
            isCyclic = false
            setDividerColor(ResUtils.getColor(R.color.transparent))
            itemsVisibleCount = 8
        }

        // Builds the city adapter once before any selection, so the first province's cities are
        // visible when the dialog opens.
        initCityPicker()

        provinceView.apply {
            // A province change rebuilds both lower levels, in city-then-area order.
            setOnItemSelectedListener(ProvinceChangeListener(initCityPicker, initAreaPicker))
        }

        areaView.apply {
            textSize = 18f
            isCyclic = false
            setDividerColor(ResUtils.getColor(R.color.transparent))
            itemsVisibleCount = 8
        }

        initAreaPicker()

        cityView.apply {
            // A city change only needs the area level rebuilt.
            setOnItemSelectedListener(CityChangeListener(initAreaPicker))
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Only the first call after construction, or after dismissDialog, builds the dialog. Later
     * calls just show the cached instance, so a different cityDatas or listener passed then is not
     * used.
     */
    fun showChooseCityDialog(cityDatas: List<Area>, mContext: Context, listener: OnCitySelectListener?) {
        if (dialog == null) {
            dialog = CommonDialog.Builder(mContext).setLayoutId(R.layout.dialog_choose_city)
                .setHeight(ScreenUtils.Companion.dp2px(300F))
                .fullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCancelOutside(true)
                .build()
            val keyListener = CancelClickListener(dialog!!)
            dialog?.getDialogView()?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener(keyListener)
            dialog?.getDialogView()?.findViewById<TextView>(R.id.tvSure)?.setOnClickListener(ConfirmClickListener(dialog!!, cityDatas, listener))

            val provinceView = dialog?.getDialogView()?.findViewById<WheelView>(R.id.wheelProvince)
            val cityView = dialog?.getDialogView()?.findViewById<WheelView>(R.id.wheelCity)
            val areaView = dialog?.getDialogView()?.findViewById<WheelView>(R.id.wheelArea)

            setupPickers(cityDatas, provinceView, cityView, areaView)

            dialog!!.setCancelable(true)
        }
        dialog?.apply {
            // Skips show when the dialog is already visible, so a repeated call does not show it
            // again.
            if (!isShowing) {
                try {
                    show()
                } catch (e: Exception) {
                }
            }
        }
    }

    // 省份适配器
    class AreaTextAdapter(val list: List<Area>) : WheelAdapter<String> {
        /**
         * Serves the top-level list directly, one entry per province.
         */
        override fun getItemsCount(): Int {
            return list.size
        }

        override fun getItem(index: Int): String {
            return list[index].text
        }

        override fun indexOf(o: String?): Int {
            val numberFormat: NumberFormat = NumberFormat.getInstance()
            numberFormat.isParseIntegerOnly = true
            return numberFormat.parse(o ?: "0", ParsePosition(0))?.toInt() ?: 0
        }
    }

    // 省级选择监听器
    class ProvinceChangeListener(private val initCityPicker: () -> Unit, private val initAreaPicker: () -> Unit) : OnItemSelectedListener {
        /**
         * Both lambdas come from setupPickers. The selected index is not needed here because the
         * adapters read positions from the wheels themselves.
         */
        override fun onItemSelected(index: Int) {
            initCityPicker()
            initAreaPicker()
        }
    }

    // 市级选择监听器
    class CityChangeListener(private val initAreaPicker: () -> Unit) : OnItemSelectedListener {
        override fun onItemSelected(index: Int) {
            initAreaPicker()
        }
    }

    // 取消按钮点击监听器
    class CancelClickListener(private val cityDialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            cityDialog.dismiss()
        }
    }

    // 确认按钮点击监听器
    class ConfirmClickListener(
        private val cityDialog: CommonDialog,
        private val cityDatas: List<Area>,
        private val listener: OnCitySelectListener?
    ) : View.OnClickListener {
        /**
         * Dismisses before reading the wheels. The indices come from the shared dialog field
         * rather than from cityDialog, and fall back to 0 when a wheel cannot be found.
         */
        override fun onClick(v: View) {
            cityDialog.dismiss()
            val province = cityDatas[dialog?.getDialogView()?.findViewById<WheelView>(R.id.wheelProvince)?.currentItem ?: 0]
            val city = province.children?.getOrNull(dialog?.getDialogView()?.findViewById<WheelView>(R.id.wheelCity)?.currentItem ?: 0)
            // area is null when the city has no children or the index is past its list, and it is
            // then passed to the callback as null.
            val area = city?.children?.getOrNull(dialog?.getDialogView()?.findViewById<WheelView>(R.id.wheelArea)?.currentItem ?: 0)
            // A province with no city at the chosen index stops here with a toast and no callback.
            if (city == null) {
                ToastUtil.show("\u8bf7\u5148\u9009\u62e9\u57ce\u5e02")
                return
            } else {
                listener?.onSelect(province, city, area)
            }
        }
    }
}
