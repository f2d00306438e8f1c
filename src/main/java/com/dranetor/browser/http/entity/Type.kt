package com.dranetor.browser.http.entity

/**
 * 排行榜类型
 */
data class Type(val type: String)
