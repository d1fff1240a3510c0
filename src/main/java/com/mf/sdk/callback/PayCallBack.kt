package com.mf.sdk.callback

/**
 * The game's callbacks for a payment: its own order id and the SDK order number.
 */
interface PayCallBack {
    fun onPaySuccess(onlyId: String, orderId: String, goodsId: String, extrasParams: String)
    fun onPayCancel(onlyId: String, orderId: String?)
    fun onPayFailed(onlyId: String, orderId: String?, msg: String)
}
