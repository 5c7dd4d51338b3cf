package com.bean

/**
 * The result map of an Alipay authorisation. Its "result" is "key=value&..." and holds result_code
 * and auth_code; with removeBrackets the surrounding quotes of those values are dropped.
 */
class AuthResult(rawResult: Map<String?, String?>?, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
    private val fields: Map<String, String> = result.orEmpty().split('&').filter { '=' in it }.associate {
        val value = it.substringAfter('=')
        it.substringBefore('=') to if (removeBrackets) value.removeSurrounding("\"") else value
    }
    val resultCode: String? = fields["result_code"]
    val authCode: String? = fields["auth_code"]
    val alipayOpenId: String? = fields["alipay_open_id"]

    val isAuthSuccess: Boolean
        get() = resultStatus == "9000" && resultCode == "200"

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
