/*
 * Public entry point of the SDK. Each method checks its arguments and, if they pass, hands the
 * call to SdkInternal, which keeps all the shared state. Call init before login or pay, because
 * SdkInternal stores the host activity and SDKCallBack there. A rejected call returns quietly or
 * only logs a line, so the host gets no callback for it.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack

/**
 * sdk入口
 */
object ManFangSDK {
    const val TAG = "ManfanSDK"


    /**
     * If any argument is null, init returns without doing anything, and SdkInternal's lateinit
     * fields stay unset.
     */
    fun init(activity: Activity?, productCode: String?, sdkCallBack: SDKCallBack?) {
        if (activity == null) return
        if (productCode == null) return
        if (sdkCallBack == null) return
        SdkInternal.init(activity, productCode, sdkCallBack)
    }


    /**
     * 登录接口
     */
    fun login(activity: Activity?) {
        if (activity == null) return
        SdkInternal.login(activity)
    }

    fun logout() {
        SdkInternal.clear()
    }


    /**
     * 支付接口
     */
    fun pay(
        activity: Activity?,
        orderInfo: OrderInfo,
        roleInfo: RoleInfo?,
        payCallBack: PayCallBack?
    ) {
        if (activity == null) return
        if (payCallBack == null) return
        if (roleInfo == null) return

        // The order must carry orderId, amount, goodsId, goodsName and currency. extendParams and
        // sdkOrderId are not checked here.
        val errorParam = (orderInfo == null || orderInfo.orderId == null || orderInfo.amount == null
                || orderInfo.goodsId == null || orderInfo.goodsName == null
                || orderInfo.goodsName == null || orderInfo.currency == null)
        if (errorParam) {
            Log.e(TAG, "orderInfo params error")
            return
        }
        SdkInternal.pay(activity, orderInfo, roleInfo, payCallBack)
    }


    /**
     * roleInfo 获取到角色有效信息时, 请调用此方法提交角色信息
     */
    fun submitRoleInfo(uid: String?, roleInfo: RoleInfo?) {
        // TextUtils.isEmpty treats null and "" alike, so passing this check is what makes the
        // uid!! below safe to evaluate.
        if (roleInfo == null || roleInfo.roleId == null || roleInfo.roleName == null
            || roleInfo.serverName == null || TextUtils.isEmpty(uid)) {
            Log.d(TAG, "uid、roleId、roleName、serverName must need")
            return
        }
        SdkInternal.submitRoleInfo(uid!!, roleInfo)
    }

    /**
     * 显示debug日志
     */
    fun showDebugLog() {
        // This only sets a flag. Because init keeps an already-true flag instead of reading it
        // from config, calling this before init takes effect.
        SdkInternal.enableDebugLog()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // requestCode is not passed on.
        SdkInternal.onRequestPermissionsResult(permissions, grantResults)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}


    fun onCreate(activity: Activity) {
        SdkInternal.onCreate(activity)
    }

    fun onStart(activity: Activity) {
        SdkInternal.onStart(activity)
    }

    fun onResume(activity: Activity) {
        SdkInternal.onResume(activity)
    }


    fun onPause(activity: Activity) {
        SdkInternal.onPause(activity)
    }

    fun onStop(activity: Activity) {
        SdkInternal.onStop(activity)
    }

    fun onDestroy(activity: Activity) {
        SdkInternal.onDestroy(activity)
    }


}
