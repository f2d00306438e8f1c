package com.dranetor.browser.http.entity

/**
 * 分享
 */
data class Share(
    var url: String?,
    var title: String?
)
