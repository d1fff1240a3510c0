/*
 * The three ways a payment can end: success, failure or cancel.
 */
package com.mf.sdk.status

enum class PayResult {
    PAY_SUCCESS, PAY_FAILED, PAY_CANCEL
}
