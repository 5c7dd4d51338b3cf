package app.net

/**
 * What PayDialogHelper's dialogs report: a wallet that must be opened first ([onPayResult]), too
 * little balance ([onDismiss]), the bank card chosen instead ([onCancel]), or a payment to make
 * from [walletId] with the password or token the dialogs took ([onSurePay]).
 */
interface PayConfirmListener {
    fun onPayResult(walletId: Int)
    fun onDismiss()
    fun onCancel()
    fun onSurePay(walletId: Int, payToken: String?, payInfo: String? = null)
}
