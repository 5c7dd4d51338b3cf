/*
 * Builds its list from the fragment arguments rather than the constructor, marks the preselected
 * type on that data before the adapter sees it, and forwards the user's choice or back press to
 * the listener given at construction.
 */
package app.net

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.R

/**
 * The list of pay types ("datas", the one with id "selectId" checked): a tap on an open type hands
 * it to [listener]; the back arrow reports [PayDialogListener.onDialogBack].
 */
class PayChooseDialog(val listener: PayDialogListener? = null) : DialogFragment() {

    interface PayDialogListener {
        fun onItemSelected(item: NewPayTypeBean, dialog: DialogFragment)
        fun onDialogBack(dialog: DialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with the window's content view as parent for layout params only,
        // not attached; the transparent window background lets the layout's own shape show.
        val root = inflater.inflate(R.layout.dialog_pay_choose, dialog?.window?.findViewById(android.R.id.content), false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Without arguments selectId is 0 and the list is empty, so no rows appear.
        val selectId = arguments?.getInt("selectId") ?: 0
        val types = arguments?.getParcelableArray("datas")?.map { it as NewPayTypeBean }.orEmpty()
        // isSelected is an Int flag: with selectId 3 the type with id 3 gets 1 and every other
        // type gets 0.
        types.forEach { it.isSelected = if (it.id == selectId) 1 else 0 }
        val adapter = PayTypeAdapter().apply {
            setNewInstance(types.toMutableList())
            setOnItemClickListener { _, _, position ->
                // a type with status 0 is not open for paying
                if (data[position].status != 0) listener?.onItemSelected(data[position], this@PayChooseDialog)
            }
        }
        root.findViewById<RecyclerView>(R.id.rvPayType).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        root.findViewById<ImageView>(R.id.ivBack).setOnClickListener { listener?.onDialogBack(this) }
        return root
    }
}
