/*
 * Singleton that keeps SDK state between calls. init stores the activity, product info and
 * SDKCallBack, reads the channel and debug settings from SdkConfig, and reports the server init
 * result through initFinished. login either replays a stored session or opens LoginActivity, and
 * pay opens PayActivity. onLoginResult and onPayResult turn status values into SDKCallBack or
 * PayCallBack calls. loginData and payCallBack last until clear() resets them.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.activity.PayActivity
import com.mf.sdk.status.LoginStatus
import com.mf.sdk.status.PayResult
import com.mf.sdk.bean.LoginData
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.ProductInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.bean.UserInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack
import com.mf.sdk.utils.SdkConfig
import com.mf.sdk.http.HttpCallback
import com.mf.sdk.http.SdkApi

/**
 * sdk功能的实现类
 */
internal object SdkInternal {

    /**
     * login and pay overwrite this with the latest activity, and getAppContext reads its
     * application context.
     */
    private lateinit var mActivity: Activity

    /**
     * Set through setLoginData. Its session lets login skip the login screen, and generateOrderId
     * prefers its orderId.
     */
    private var loginData: LoginData? = null


    private lateinit var mSDKCallBack: SDKCallBack
    /**
     * Public, so other code can read the product code and channelCode. Each init creates a new
     * instance.
     */
    lateinit var mProductInfo: ProductInfo

    private var debugLogEnabled: Boolean = false

    /**
     * Kept from the latest pay call until clear(). onPayResult does nothing while this is null.
     */
    private var payCallBack: PayCallBack? = null


    fun onCreate(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun onStart(activity: Activity) {}

    fun onPause(activity: Activity) {}

    fun onStop(activity: Activity) {}

    fun onDestroy(activity: Activity) {}


    /**
     * Only the session and pay callback are dropped; init state stays, so the next login opens
     * LoginActivity again.
     */
    fun clear() {
        loginData = null
        payCallBack = null
    }


    fun init(activity: Activity, productCode: String, sdkCallBack: SDKCallBack) {
        this.mActivity = activity
        this.mProductInfo = ProductInfo(productCode)
        this.mSDKCallBack = sdkCallBack
        //初始化时，更新渠道号
        mProductInfo.channelCode = SdkConfig.getString(activity, "channelId")
        if (!debugLogEnabled) { //若初始化前没有开启debug日志,则从配置里拿值
            debugLogEnabled = SdkConfig.getBoolean(activity, "showDebugLog")
        }

        // getSDKCallBack reads mSDKCallBack when the response arrives, so the callback from the
        // most recent init is the one notified.
        SdkApi.initSdk(object : HttpCallback {
            override fun onSuccess(result: String) {
                getSDKCallBack().initFinished(true)
            }

            override fun onFailure(msg: String) {
                getSDKCallBack().initFinished(false)
            }
        })
    }

    fun enableDebugLog() {
        debugLogEnabled = true
    }

    fun isDebugLogEnabled(): Boolean {
        return debugLogEnabled
    }

    fun getAppContext(): Context {
        return mActivity.applicationContext
    }


    fun getSDKCallBack(): SDKCallBack {
        return mSDKCallBack
    }


    fun getLoginData(): LoginData? {
        return loginData
    }

    fun setLoginData(loginData: LoginData?) {
        this.loginData = loginData
    }

    fun login(activity: Activity) {
        // A stored session short-circuits login: success is reported at once with its uid, token
        // and openType, and no screen opens.
        loginData?.let {
            it.loginSession?.let {
                val uid = it.uid
                val token = it.token
                val openType = it.openType
                mSDKCallBack.loginSuccess(UserInfo(uid, token, openType))
                return
            }
        }

        //跳转到登录界面
        this.mActivity = activity
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    fun onLoginResult(status: LoginStatus, msg: String) {
        when (status) {
            LoginStatus.LOGIN_FAILED -> mSDKCallBack.loginFailed(msg)
            LoginStatus.LOGIN_CANCEL -> mSDKCallBack.loginCancel()
            LoginStatus.LOGIN_SUCCESS -> {
                // LOGIN_SUCCESS still needs a session in loginData. Without one, loginFailed is
                // sent with "login fail".
                loginData?.loginSession?.let {
                    val uid = it.uid
                    val token = it.token
                    val openType = it.openType
                    mSDKCallBack.loginSuccess(UserInfo(uid, token, openType))
                    return
                }
                mSDKCallBack.loginFailed("login fail")
            }
        }
    }


    fun pay(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo, payCallBack: PayCallBack) {
        this.mActivity = activity
        this.payCallBack = payCallBack
        //跳转支付界面
        val intent = Intent(activity, PayActivity::class.java)
        intent.putExtra("orderInfo", orderInfo)
        intent.putExtra("roleInfo", roleInfo)
        activity.startActivity(intent)
    }

    fun onPayResult(status: PayResult, orderInfo: OrderInfo, msg: String) {
        when (status) {
            // A null orderId becomes ""; sdkOrderId is passed through unchanged.
            PayResult.PAY_CANCEL -> if (payCallBack != null) payCallBack!!.onPayCancel(
                orderInfo.orderId?:"",
                orderInfo.sdkOrderId
            )
            PayResult.PAY_FAILED -> {
                if (payCallBack != null) payCallBack!!.onPayFailed(orderInfo.orderId?:"", orderInfo.sdkOrderId, msg)
            }
            PayResult.PAY_SUCCESS -> {
                if (payCallBack != null) {
                    val cpOrderId = orderInfo.orderId ?: ""
                    // sdkOrderId and goodsId are asserted non-null, so a missing value throws
                    // NullPointerException here instead of reaching onPaySuccess.
                    val sdkOrderId: String = orderInfo.sdkOrderId!!
                    val goodsId: String = orderInfo.goodsId!!
                    val extendParams: String = orderInfo.extendParams?:""
                    payCallBack!!.onPaySuccess(cpOrderId, sdkOrderId, goodsId, extendParams)
                }
            }
        }
    }

    /**
     * 获取订单号, 登录数据里没有时根据当前时间生成
     */
    fun generateOrderId(): String {
        // If loginData.orderId is null or "", the current time in millis is used instead; for
        // example, 1700000000000 becomes the string "1700000000000" and is passed to
        // SdkConfig.buildOrderId.
        if (loginData != null) {
            if (!TextUtils.isEmpty(loginData!!.orderId)) {
                return loginData!!.orderId!!
            }
        }
        return SdkConfig.buildOrderId(System.currentTimeMillis().toString())
    }

    /**
     * 向服务器提交角色信息
     *
     * @param uid      uid
     * @param roleInfo 角色和游戏相关信息
     */
    fun submitRoleInfo(uid: String, roleInfo: RoleInfo) {
        // No callback is passed, so the host is never told whether the submission succeeded.
        SdkApi.submitRoleInfo(uid, roleInfo)
    }


    fun onRequestPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }

}
