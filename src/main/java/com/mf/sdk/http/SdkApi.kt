/*
 * Wraps the SDK's backend calls. Each public method starts a new thread, collects its request
 * fields into a HashMap, passes them through RequestUtils.buildSignedParams and posts the result
 * with HttpHelper.post. A response counts as success only when it is non-null and carries a true
 * "result" field. The methods then hand "data", or for orders the order number, to the
 * HttpCallback, and every other outcome, exceptions included, goes to onFailure. createOrder and
 * verifyGooglePlay also require SdkInternal.getLoginData() to hold a session before anything is
 * sent.
 */
package com.mf.sdk.http

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.mf.sdk.SdkInternal
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.utils.SdkConfig
import java.util.HashMap
import java.util.Locale

object SdkApi {
    /**
     * 获取sdk配置
     */
    fun initSdk(callback: HttpCallback) {
        // The request runs on the fresh thread started below, so the network call does not block
        // the caller, and onSuccess and onFailure are invoked from that worker thread.
        val r = Runnable {
            try {
                val hashMap = HashMap<String, Any>()
                hashMap["deviceName"] = Build.MODEL
                val adId = SdkConfig.ClientIdProvider.getAdId(SdkInternal.getAppContext())
                // ismobiledevice is derived from the ad id: an empty or null id sends 0, any other
                // value sends 1.
                hashMap["ismobiledevice"] = if (TextUtils.isEmpty(adId)) 0 else 1
                hashMap["isjailbroken"] = 0
                hashMap["pushToken"] = ""
                hashMap["gaid"] = adId
                hashMap["flashversion"] = ""
                hashMap["countryCode"] = SdkConfig.ClientIdProvider.getCountryCode(SdkInternal.getAppContext())
                hashMap["bluetoothMac"] = ""
                hashMap["osVersion"] = Build.VERSION.SDK_INT
                hashMap["javasupport"] = 1
                hashMap["osName"] = "android"
                hashMap["defaultbrowser"] = ""
                val language = Locale.getDefault().language
                hashMap["osLanguage"] = language
                // Screen size is read in pixels from the default display, so width and height
                // follow the current orientation.
                val windowManager = SdkInternal.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(dm)
                hashMap["screenWidth"] = dm.widthPixels
                hashMap["screenHeight"] = dm.heightPixels
                hashMap["dpi"] = dm.densityDpi
                hashMap["imsi"] = ""
                hashMap["netType"] = SdkConfig.ClientIdProvider.getNetType(SdkInternal.getAppContext())
                hashMap["longitude"] = 0
                hashMap["latitude"] = 0
                hashMap["imei"] = SdkConfig.ClientIdProvider.getImei(SdkInternal.getAppContext())
                hashMap["androidId"] = SdkConfig.ClientIdProvider.getImei(SdkInternal.getAppContext())
                hashMap["adId"] = SdkConfig.ClientIdProvider.getAdId(SdkInternal.getAppContext())
                // buildSignedParams adds the shared device and product fields; if it fails it
                // returns an empty map, which is still posted.
                val map = RequestUtils.buildSignedParams(hashMap)
                // 拼接请求数据
                val json = HttpHelper.post("https://sdkapi.gamehub.example/v1/system/init", map)
                // A null from HttpHelper.post is reported as a network error; a response without a
                // true result passes its whole JSON text to onFailure.
                if (json != null) {
                    if (json.has("result") && json.getBoolean("result")) {
                        // 请求响应成功
                        val data = json.getString("data")
                        callback.onSuccess(data)
                    } else {
                        Log.e("HttpHelper", "init result =  $json")
                        callback.onFailure(json.toString())
                    }
                } else {
                    callback.onFailure("init fail network error")
                }
            } catch (ex: Exception) {
                Log.d("HttpHelper", "$ex")
                callback.onFailure(ex.message ?: "init exception")
            }
        }

        Thread(r).start()
    }

    /**
     * 拉单 获取C端订单号
     */
    fun createOrder(orderInfo: OrderInfo, roleInfo: RoleInfo, callback: HttpCallback) {
        val r = Runnable {
            try {
                val loginInfo = SdkInternal.getLoginData()
                // Orders need a logged-in session; without one no request is sent and onFailure
                // gets a fixed user error text.
                if (loginInfo!=null && loginInfo.loginSession!=null) {
                    // 找到session
                    val uid = loginInfo.loginSession.uid
                    // 开始拉去单号
                    val hashMap = HashMap<String, Any>()
                    hashMap["uid"] = uid
                    // payType falls back to "30" when the order has none; goodsName, orderId and
                    // goodsId are required, and a null among them throws into the catch below.
                    hashMap["payType"] = orderInfo.payType ?: "30"
                    hashMap["orderSubject"] = orderInfo.goodsName!!
                    hashMap["productOrderNo"] = orderInfo.orderId!!
                    hashMap["extrasParams"] = orderInfo.extendParams ?: ""
                    // 角色相关
                    hashMap["serverName"] = roleInfo.serverName?:""

                    hashMap["roleName"] = roleInfo.roleName?:""
                    hashMap["roleLevel"] = roleInfo.roleLevel?:""
                    hashMap["goodsId"] = orderInfo.goodsId!!
                    hashMap["callbackUrl"] = orderInfo.callbackUrl?:""

                    val map = RequestUtils.buildSignedParams(hashMap)

                    // 拼接请求数据
                    val json = HttpHelper.post("https://sdkapi.gamehub.example/v1/auth/createOrder", map)
                    if (json != null) {
                        if (json.has("result") && json.getBoolean("result")) {
                            // 请求响应成功
                            if (json.has("data")) {
                                val data = json.getJSONObject("data")
                                if (data.has("orderNo")) {
                                    val orderNum = data.getString("orderNo")
                                    Log.d("HttpHelper", "orderNo=$orderNum")
                                    callback.onSuccess(orderNum)
                                    return@Runnable
                                }
                            }
                            callback.onFailure("createOrder fail network error")
                        } else {
                            Log.e("HttpHelper", "createOrder result =  $json")
                            callback.onFailure(json.toString())
                        }
                    } else {
                        callback.onFailure("createOrder fail network error")
                    }
                } else {
                    callback.onFailure("userInfo error ")
                }
            } catch (ex: Exception) {
                Log.d("HttpHelper", "$ex")
                callback.onFailure(ex.message ?: "createOrder exception")
            }
        }

        Thread(r).start()
    }

    /**
     * 登录后提交角色信息
     */
    fun submitRoleInfo(uid: String, roleInfo: RoleInfo) {
        // Submitting role info is fire-and-forget: there is no callback, and every outcome,
        // exceptions included, is only logged.
        val r = Runnable {
            try {
                val hashMap = HashMap<String, Any>()
                hashMap["uid"] = uid
                // roleId, roleName and serverName must be non-null; the other role fields are sent
                // as empty strings when missing.
                hashMap["gameRoleId"] = roleInfo.roleId!!
                hashMap["gameRoleName"] = roleInfo.roleName!!
                hashMap["serverName"] = roleInfo.serverName!!

                hashMap["gameRoleLevel"] = roleInfo.roleLevel ?:""
                hashMap["vipLevel"] = roleInfo.vipLevel ?:""
                hashMap["partyName"] = roleInfo.partyName ?:""
                hashMap["gameRoleBalance"] = roleInfo.roleBalance ?:""

                val map = RequestUtils.buildSignedParams(hashMap)

                // 拼接请求数据
                val json = HttpHelper.post("https://sdkapi.gamehub.example/v1/auth/setGameRoleInfo", map)
                if (json != null) {
                    if (json.has("result") && json.getBoolean("result")) {
                        Log.d("HttpHelper", "submitRoleInfo success")
                    } else {
                        Log.e("HttpHelper", "submitRoleInfo result =  $json")
                    }
                } else {
                    Log.e("HttpHelper", "submitRoleInfo fail network error")
                }
            } catch (ex: Exception) {
                Log.d("HttpHelper", "submitRoleInfo Exception $ex")
            }
        }

        Thread(r).start()
    }

    /**
     * 第三方账号登录
     */
    fun thirdLogin(openType: String, userOpenId: String, access_token: String, httpCallback: HttpCallback) {
        // Unlike the order calls, third-party login needs no existing session, and appToken is
        // always sent empty.
        val login = Runnable {
            try {
                val hashMap = HashMap<String, Any>()
                hashMap["openType"] = openType
                hashMap["userOpenId"] = userOpenId
                hashMap["access_token"] = access_token
                hashMap["appToken"] = ""

                val map = RequestUtils.buildSignedParams(hashMap)
                // 拼接请求数据  /v1/user/userLoginByOtherSdk
                val json = HttpHelper.post("https://sdkapi.gamehub.example/v1/user/userLoginByOtherSdk", map)
                if (json != null) {
                    if (json.has("result") && json.getBoolean("result")) {
                        // 请求响应成功
                        val data = json.getString("data")
                        httpCallback.onSuccess(data)
                    } else {
                        Log.e("HttpHelper", "thirdLogin result =  $json")
                        httpCallback.onFailure(json.toString())
                    }
                } else {
                    httpCallback.onFailure("Login fail network error")
                }
            } catch (ex: Exception) {
                Log.d("HttpHelper", "$ex")
                httpCallback.onFailure(ex.message ?: "Login exception")
            }

        }

        Thread(login).start()
    }

    /**
     * 后台验证谷歌订单
     */
    fun verifyGooglePlay(purchaseData: String, signature: String, orderNum:String, callback: HttpCallback) {
        val r = Runnable {
            try {
                val loginInfo = SdkInternal.getLoginData()
                // The session is checked but not read; the request carries only the purchase
                // fields plus the common signed fields.
                if (loginInfo!=null && loginInfo.loginSession!=null) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["signature"] = signature
                    hashMap["purchaseData"] = purchaseData
                    hashMap["orderNum"] = orderNum

                    val map = RequestUtils.buildSignedParams(hashMap)

                    // 拼接请求数据
                    val json = HttpHelper.post("https://sdkapi.gamehub.example/v1/user/postGooglePlayVerify", map)
                    if (json != null) {
                        // The raw response is logged before the result check, so a failed
                        // verification is logged twice.
                        Log.d("HttpHelper", "verifyGooglePlay result =  $json")
                        if (json.has("result") && json.getBoolean("result")) {
                            // 请求响应成功
                            val data = json.getString("data")
                            // The server's "data" string is passed on unparsed.
                            callback.onSuccess(data)
                        } else {
                            Log.e("HttpHelper", "verifyGooglePlay result =  $json")
                            callback.onFailure(json.toString())
                        }
                    } else {
                        callback.onFailure("verifyGooglePlay fail network error")
                    }
                } else {
                    callback.onFailure("userInfo error ")
                }
            } catch (ex: Exception) {
                Log.d("HttpHelper", "$ex")
                callback.onFailure(ex.message ?: "verifyGooglePlay exception")
            }
        }

        Thread(r).start()
    }
}
