package com.mf.sdk.callback

/**
 * The game's callbacks for a payment: its own order id and the SDK order number.
 */
interface PayCallBack {
    fun onPaySuccess(cpOrderId: String, sdkOrderId: String, goodsId: String, extrasParams: String)
    fun onPayCancel(cpOrderId: String, sdkOrderId: String?)
    fun onPayFailed(cpOrderId: String, sdkOrderId: String?, msg: String)
}
