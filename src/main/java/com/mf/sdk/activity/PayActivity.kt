/*
 * Runs one Google Play purchase for the order and role passed in the intent, with a waiting dialog
 * shown while it works. onCreate reads both extras, installs BillingCallback on GooglePayManager
 * and starts the product query. When product details load, SdkApi creates an order, and its answer
 * returns through the VerifyListener methods, where onSuccess launches the billing flow. A paid or
 * pending purchase goes to PurchaseVerifier, and a reply whose message contains AsyRequestSuccess
 * leads to consuming that purchase. Failures report PAY_FAILED through SdkInternal and finish, and
 * cancellation reports PAY_CANCEL.
 */
package com.mf.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.Purchase
import com.mf.sdk.R
import com.mf.sdk.SdkInternal
import com.mf.sdk.status.PayResult
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.http.SdkApi
import com.mf.sdk.pay.BillingListener
import com.mf.sdk.pay.GooglePayManager
import com.mf.sdk.verify.PurchaseVerifier
import com.mf.sdk.verify.ListenerAdapter
import com.mf.sdk.verify.VerifyListener
import com.mf.sdk.waiting.WaitingDialog
import com.mf.sdk.waiting.WaitingDialog.BackKeyListener
import org.json.JSONObject

class PayActivity : FragmentActivity(), VerifyListener, BackKeyListener {
    private val tag = "PayActivity"
    /**
     * True until onSuccess launches the billing flow. After that, the back key reports a failure
     * instead of a cancel.
     */
    private var cancelable = true

    private lateinit var orderInfo: OrderInfo
    private lateinit var roleInfo: RoleInfo
    private var loadingDialog: WaitingDialog? = null
    private var payHelper: PurchaseVerifier? = null
    private var isPaying = false

    /**
     * Set by onPendingPurchase, while lastPurchase is set by onPaySuccess. onResult consumes
     * paidPurchase first, and onConsumeSuccess reports success only when paidPurchase is null.
     */
    private var paidPurchase: Purchase? = null
    private var lastPurchase: Purchase? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_activity_pay)

        isPaying = false
        // The verifier gets this activity, whose onSuccess, onFailure, onResult and onError
        // receive its results. onDestroy clears that listener.
        payHelper = PurchaseVerifier(this)
        // This dialog stays up through the product query and order creation. onSuccess dismisses
        // it before the billing screen opens.
        showLoading("loading...")

        if (checkData()) {
            cancelable = true
            // payType is set before the order is created, so createOrder sends it with the order.
            orderInfo.payType = "30"
            // The manager keeps this callback until onDestroy clears it, so billing events arrive
            // at BillingCallback.
            GooglePayManager.listener = BillingCallback()
            // The !! throws if the intent's order has no goodsId.
            GooglePayManager.startPay(orderInfo.goodsId!!)
        } else {
            // A fresh OrderInfo is reported because the lateinit orderInfo was never assigned
            // here, and reading it would throw.
            SdkInternal.onPayResult(
                PayResult.PAY_FAILED,
                OrderInfo(),
                "orderInfo or roleInfo is null"
            )
            dismissLoading()
            finish()
        }
    }

    /**
     * Assigns the lateinit fields only when both extras are present. If it returns false, neither
     * field may be read.
     */
    private fun checkData(): Boolean {
        Log.d(tag, "checkData")
        var ret = false

        val orderInfo: OrderInfo? = intent.getParcelableExtra("orderInfo")
        val roleInfo: RoleInfo? = intent.getParcelableExtra("roleInfo")
        if (orderInfo != null && roleInfo != null) {
            ret = true
            this.orderInfo = orderInfo
            this.roleInfo = roleInfo
        }
        return ret
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both callbacks are cleared, so later events from the shared manager or the verifier no
        // longer reach this finished activity.
        payHelper?.listener = null
        GooglePayManager.listener = null
    }

    override fun onBackKey() {
        if (cancelable) {
            cancelPay()
        } else {
            failPayment("")
        }
    }

    private fun cancelPay() {
        // Dismiss only while the dialog is still on screen; the reference is kept.
        loadingDialog?.let { loading ->
            loading.dialog?.let {
                if (it.isShowing) {
                    loading.dismissAllowingStateLoss()
                }
            }
        }
        SdkInternal.onPayResult(PayResult.PAY_CANCEL, orderInfo, "pay cancel")
        finish()
    }

    private fun closeActivity() {
        loadingDialog?.let { loading ->
            loading.dialog?.let {
                if (it.isShowing) {
                    loading.dismissAllowingStateLoss()
                }
            }
        }
        finish()
    }

    private fun failPayment(msg: String) {
        loadingDialog?.let { loading ->
            loading.dialog?.let {
                if (it.isShowing) {
                    loading.dismissAllowingStateLoss()
                }
            }
        }
        SdkInternal.onPayResult(
            PayResult.PAY_FAILED,
            orderInfo,
            msg
        )
        finish()
    }

    private fun showToastMessage(msg: String) {
        runOnUiThread {
            Toast.makeText(this@PayActivity, msg, Toast.LENGTH_LONG).show()
        }
    }

    fun showLoading(info: String) {
        // Each call builds a new dialog and overwrites the field, so only the latest dialog can be
        // dismissed through it. The info string becomes the fragment tag.
        loadingDialog = WaitingDialog.newInstance()
        loadingDialog?.show(supportFragmentManager, info)
    }

    fun dismissLoading() {
        // Unlike the finish paths, this also drops the reference, so a second call does nothing.
        loadingDialog?.let {
            it.dismissAllowingStateLoss()
            loadingDialog = null
        }
    }

    /**
     * Called once the server has created the order. The work is posted to the UI thread before the
     * billing screen is launched with the returned SDK order id.
     */
    override fun onSuccess(sdkOrderId: String) {
        runOnUiThread {
            try {
                orderInfo.sdkOrderId = sdkOrderId

                dismissLoading()
                val goodsId: String = orderInfo.goodsId!!

                GooglePayManager.launchPayment(this@PayActivity, goodsId, sdkOrderId)

                // This is reached only if launchPayment did not throw, so a failed launch leaves
                // the back key cancelling.
                cancelable = false
            } catch (e: Exception) {
                e.printStackTrace()
                failPayment("create orderId exception")
            }
        }
    }

    override fun onFailure(msg: String) {
        runOnUiThread {
            Log.e(tag, "MSG_PAYMENT error_data:$msg")
            failPayment("create orderId failed.")
        }
    }

    override fun onResult(data: String) {
        // Non-JSON data or a missing "message" key throws here, and nothing in this method catches
        // it.
        val jsonObject = JSONObject(data)
        val message = jsonObject.getString("message")
        if (message.contains("AsyRequestSuccess")) {
            // For example, after a pending purchase paidPurchase is consumed. If both fields are
            // null, nothing is consumed and the activity stays open.
            val purchase = paidPurchase ?: lastPurchase
            if (purchase != null) {
                GooglePayManager.consumePurchase(purchase)
            }
        } else {
            this.failPayment("verify current google play order failed. $data")
        }
    }

    override fun onError(msg: String) {
        showToastMessage(msg)
        this.failPayment("verify current google play order failed. $msg")
    }

    private inner class BillingCallback : BillingListener {
        override fun onSkuDetailsLoaded() {
            Log.d(tag, "query sku Successful ")
            // The order is created only while the verifier exists, and the adapter routes the
            // server's answer back to this activity.
            payHelper?.let {
                SdkApi.createOrder(
                    orderInfo, roleInfo,
                    ListenerAdapter(it))
            }
        }

        override fun onQueryFailed(message: String) {
            Log.d(tag, "onQueryFailed $message")
            showToastMessage(message)
            this@PayActivity.failPayment("google play query failed. msg:$message")
        }

        override fun onError(message: String) {
            Log.e(tag, "google play setup failed:$message")
            showToastMessage(message)
            this@PayActivity.failPayment("google play setup failed:$message")
        }

        override fun onCancel() {
            this@PayActivity.cancelPay()
        }

        override fun onPaySuccess(purchase: Purchase, orderNum: String) {
            Log.d(tag, "onPaySuccessful")
            lastPurchase = purchase

            // Verification shows a new dialog, which failPayment or closeActivity dismisses when
            // it is still showing.
            showLoading("loading...")
            // The purchase JSON goes with the billing order number to server-side verification.
            payHelper?.verifyPurchase(
                purchase.originalJson,
                "SIGNATURE-V3",
                orderNum)
        }

        override fun onPendingPurchase(purchase: Purchase) {
            Log.i(tag, "onPendingPurchase")
            paidPurchase = purchase

            try {
                Log.d(tag, "onPendingPurchase verify")
                payHelper?.verifyPurchase(
                    purchase.originalJson,
                    "SIGNATURE-V3",
                    purchase.accountIdentifiers!!.obfuscatedProfileId!!
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onConsumeFailed(message: String) {
            Log.e(tag, "onConsumeHistoryFailed")
            this@PayActivity.failPayment("consume failed:$message")
        }

        override fun onConsumeSuccess() {
            Log.d(tag, "onConsumeCurrentSuccessful")
            lastPurchase = null

            // A null paidPurchase means the consumed purchase came from onPaySuccess, so success
            // is reported. A pending purchase only clears its field.
            if (paidPurchase == null) {
                SdkInternal.onPayResult(
                    PayResult.PAY_SUCCESS,
                    this@PayActivity.orderInfo, "success"
                )

            } else {
                paidPurchase = null
            }
            closeActivity()
        }

        /**
         * A billing flow that fails after launch reports PAY_FAILED and finishes.
         */
        override fun onPayFailed(message: String) {
            Log.d(tag, "onPayFailed $message")
            this@PayActivity.failPayment("google play pay failed. msg:$message")
        }
    }
}
