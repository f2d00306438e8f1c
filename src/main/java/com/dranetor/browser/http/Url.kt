/*
 * Holds the address that ApiService queries for its endpoint list, and the current endpoint set,
 * which is stored as JSON in preferences.
 */
package com.dranetor.browser.http

import com.dranetor.browser.Constants
import com.dranetor.browser.http.entity.Api
import com.dranetor.browser.utils.PreferenceHelper
import com.google.gson.Gson

object Url {
    var BASE_URL = "https://www.browser-service.example/biz/android/eth_api.php"
    /**
     * Each read parses the stored JSON again, and each write replaces it.
     */
    var api: Api
        get() {
            val api = PreferenceHelper.readString(Constants.KEY_API)
            return gson.fromJson<Api>(api, Api::class.java)
        }
        set(api) {
            val json = gson.toJson(api)
            PreferenceHelper.write(Constants.KEY_API, json)
        }

    var gson = Gson()
}
