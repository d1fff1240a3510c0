package com.mf.sdk.http

import org.json.JSONException

/**
 * Both methods are called on the worker thread that SdkApi starts, not on the main thread.
 */
interface HttpCallback {

    /**
     * 接口请求反馈成功
     * @param data
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun onSuccess(data: String)

    /**
     * 接口请求反馈失败
     * @param err
     */
    fun onFailure(err: String)

}
