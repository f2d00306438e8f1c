/*
 * Holds the settings for one ad; all fields are non-null, and only ad_countdown is an Int.
 */
package com.dranetor.browser.http.entity

data class Push(
    val end: String,
    val images: String,
    val start: String,
    val url: String,
    val ad_countdown: Int
)
