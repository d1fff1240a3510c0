package com.mf.sdk.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import com.mf.sdk.SdkInternal
import java.security.MessageDigest
import kotlin.random.Random

/**
 * The SDK's settings, read from the app manifest's meta-data, and the device fields of a request.
 */
object SdkConfig {
    var devIdShort: String = ""

    private fun metaData(context: Context) = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    fun getString(context: Context, key: String): String = metaData(context)?.get(key)?.toString() ?: ""

    fun getBoolean(context: Context, key: String): Boolean = metaData(context)?.getBoolean(key) ?: false

    fun buildOrderId(time: String): String = time + Random.nextInt(1000, 10000)

    object ClientIdProvider {
        fun getGameVersion(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        // The IMEI is not readable by apps; the Android id takes its place.
        fun getImei(context: Context): String = getDeviceId(context)

        @Suppress("DEPRECATION")
        fun getSerialNum(): String = Build.SERIAL ?: ""

        fun getCountryCode(context: Context): String = context.resources.configuration.locales[0].country

        // No advertising-id service is on the device, so there is no ad id.
        fun getAdId(context: Context): String = ""

        @Suppress("DEPRECATION")
        fun getNetType(context: Context): String {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.typeName ?: ""
        }

        fun getClientId(context: Context, key: String): String = getString(context, key)

        /**
         * MD5 of the params sorted by name as name=value&..., followed by &key= and the app's sign key.
         */
        fun getSign(params: Map<String, Any>): String? {
            val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } +
                    "&key=" + getString(SdkInternal.getAppContext(), "signKey")
            val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
