/*
 * Shows a DialogFragment with a vertical RecyclerView list, a money line and a pay button. The
 * caller supplies the list adapter, the amount string and the pay click listener through the
 * secondary constructor. onCreateView then inflates the layout and gives the window a transparent
 * background. It sizes the window from the screen dimensions and connects the adapter, the
 * listener and the amount text to their views.
 */
package app.net

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.R
import kotlin.math.min

class ChoosePayTypeDialog<VH : RecyclerView.ViewHolder> : DialogFragment {

    var rootView: View? = null
    var money: String = ""
    var adapter: RecyclerView.Adapter<VH>? = null
    var payClickListener: View.OnClickListener? = null

    /**
     * Fragments need a public no-arg constructor so the framework can recreate them. A dialog
     * rebuilt that way has a null adapter and listener and an empty money string, because the
     * fields are not saved in the Bundle.
     */
    constructor()

    constructor(
        adapter: RecyclerView.Adapter<VH>,
        moneyStr: String,
        onPayClickListener: View.OnClickListener
    ) : this() {
        this.adapter = adapter
        this.money = moneyStr
        this.payClickListener = onPayClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The window's content view is passed only so the inflater can resolve the root's layout
        // params. attachToRoot is false because the dialog attaches the returned view itself.
        rootView = inflater.inflate(
            R.layout.dialog_choose_new_pay_type,
            window?.findViewById(android.R.id.content),
            false
        )
        // The window's default background is replaced with a transparent one, so only the layout's
        // own drawing is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width: the shorter screen side minus a 30dp margin; height wraps content
        window?.setLayout(min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()) - DensityUtil.dp2px(30f), ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView?.findViewById<RecyclerView>(R.id.rvPayType)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView?.findViewById<RecyclerView>(R.id.rvPayType)?.adapter = adapter
        rootView?.findViewById<TextView>(R.id.tvPay)?.setOnClickListener(payClickListener)
        // The amount is wrapped in a currency prefix and suffix without any formatting, so "12.50"
        // displays as "￥12.50元".
        rootView?.findViewById<TextView>(R.id.tvMoney)?.text = "￥" + money + "元"
        return rootView
    }


    /**
     * Only delegates to super. The view references held in rootView are kept after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
