package com.bean

/** The result map of an Alipay payment: resultStatus "9000" means paid. */
class PayResult(rawResult: Map<String?, String?>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")

    val isPaySuccess: Boolean
        get() = resultStatus == "9000"

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
