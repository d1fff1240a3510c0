package com.mf.sdk.http

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

/**
 * Blocking form POST for SdkApi's worker threads.
 */
object HttpHelper {
    private val client = OkHttpClient()

    /**
     * The system property sdk.serverBase (scheme and host, such as http://127.0.0.1:8080), when
     * set, takes the place of the scheme and host of every server URL; unset, the URL is kept.
     */
    @JvmStatic
    fun target(url: String): String {
        val base = System.getProperty("sdk.serverBase") ?: return url
        return base.trimEnd('/') + url.replaceFirst(Regex("^[a-z]+://[^/]+"), "")
    }

    /**
     * The reply as a JSON object; null when the server can't be reached.
     */
    fun post(url: String, params: Map<String, String>): JSONObject? {
        val body = FormBody.Builder()
        params.forEach { (name, value) -> body.add(name, value) }
        val request = Request.Builder().url(target(url)).post(body.build()).build()
        val text = try {
            client.newCall(request).execute().use { it.body?.string() }
        } catch (e: IOException) {
            null
        } ?: return null
        return JSONObject(text)
    }
}
