/*
 * Collects distinct payment error codes as Long constants in a companion object, read as
 * PayCodes.ERR_CANCELLED and so on, for callers to compare against returned codes.
 */
package app.net

class PayCodes {
    companion object {
        /*用户取消支付*/
        const val ERR_CANCELLED: Long = 1000500

        /*超时*/
        const val ERR_TIMEOUT: Long = 10010012

        /*网络异常*/
        const val ERR_NETWORK: Long = 10010008

        /*服务器异常*/
        const val ERR_SERVER: Long = 10010004

        /*无效的账户*/
        const val ERR_ACCOUNT: Long = 40020001

        /*无效的支付单*/
        const val ERR_ORDER: Long = 30020006

        /*无效的支付密码*/
        const val ERR_PAYMENT: Long = 30030006

        /*balance payment exception*/
        const val ERR_BALANCE: Long = 10010025
    }
}
