package com.mf.sdk.utils

import android.util.Log
import com.mf.sdk.SdkInternal

/**
 * Debug log of the SDK: written only while the debug log is on.
 */
object Logger {
    fun log(tag: String, msg: String) {
        if (SdkInternal.isDebugLogEnabled()) Log.d(tag, msg)
    }
}
