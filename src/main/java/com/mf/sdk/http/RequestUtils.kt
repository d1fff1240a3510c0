/*
 * Turns a caller's parameter map into the signed form the SDK's HTTP endpoints take. Device,
 * product, channel, language and time fields are added to the map, the whole map is serialized as
 * JSON and Base64-encoded under "data", a signature over the same map goes under "sign", and "sv"
 * is fixed to "v2".
 */
package com.mf.sdk.http

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.mf.sdk.SdkInternal
import com.mf.sdk.utils.Logger
import com.mf.sdk.utils.SdkConfig
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class RequestUtils {
    companion object {
        // 创建http请求的默认参数
        fun buildSignedParams(params: HashMap<String, Any>?): Map<String, String> {
            val json = JSONObject()
            try {
                // 基本参数
                params!!["sdkVersion"] = 220
                params["gameVersion"] = SdkConfig.ClientIdProvider.getGameVersion(SdkInternal.getAppContext())
                params["deviceId"] = SdkConfig.ClientIdProvider.getDeviceId(SdkInternal.getAppContext())
                params["serialNum"] = SdkConfig.ClientIdProvider.getSerialNum()
                // The Build-field concatenation is stored in SdkConfig and is only rebuilt while
                // devIdShort is empty.
                if (TextUtils.isEmpty(SdkConfig.devIdShort))
                    SdkConfig.devIdShort = Build.BOARD + Build.BRAND + Build.CPU_ABI +
                            Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER
                params["devIDShort"] = SdkConfig.devIdShort
                params["platform"] = 1
                params["productCode"] = SdkInternal.mProductInfo.productCode

                // Example: a channelCode of "default" or "unknown" is replaced by the country
                // code; any other value is sent as is.
                val channelCode = if (SdkInternal.mProductInfo.channelCode != "default" &&
                                      SdkInternal.mProductInfo.channelCode != "unknown")
                    SdkInternal.mProductInfo.channelCode
                else
                    SdkConfig.ClientIdProvider.getCountryCode(SdkInternal.getAppContext())
                params["channelCode"] =  channelCode

                // A caller-supplied authToken is kept; only a missing one is filled from
                // generateOrderId.
                if (!params.containsKey("authToken"))
                    params["authToken"] = SdkInternal.generateOrderId()
                params["clientLang"] = Locale.getDefault().language
                params["time"] = System.currentTimeMillis()
                for (key in params.keys) {
                    val value = params[key] ?: ""
                    json.put(key, value)
                }
                Logger.log("RequestUtils", "json = [$json]")
                // 签名
                val sign = SdkConfig.ClientIdProvider.getSign(params)
                val result = HashMap<String, String>()
                result["sv"] = "v2"
                result["data"] = Base64.encodeToString(json.toString().toByteArray(), Base64.DEFAULT)
                result["sign"] = sign?:""
                return result
            } catch (ex: Exception) {
                Log.e("RequestUtils", ex.message ?: "create http request exception")
            }
            return HashMap()
        }
    }
}
