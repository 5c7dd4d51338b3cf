/*
 * Receives the outcome of a wallet flow: success, cancel or error.
 */
package com.fenretix.sdk

interface CallBack {
    /**
     * SUCCESS PROCESS
     */
    fun onSuccess();

    /**
     * CANCEL
     */
    fun onCancel();

    fun onError(errorMessage: String?);
}
