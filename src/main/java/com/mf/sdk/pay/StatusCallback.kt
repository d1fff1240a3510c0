/*
 * Accepts a Google API Status result and does nothing with it.
 */
package com.mf.sdk.pay

import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

object StatusCallback : ResultCallback<Status> {
    override fun onResult(status: Status) {
    }
}
