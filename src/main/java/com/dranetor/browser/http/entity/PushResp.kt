/*
 * Groups three non-null Push settings, one each for fullscreen, interstitial and native ads.
 */
package com.dranetor.browser.http.entity

data class PushResp(
    val fullscreen_ad: Push,
    val interstitial_ad: Push,
    val native_ad: Push,
)
