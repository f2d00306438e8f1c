package com.dranetor.browser.http.entity

/**
 * 接口集合
 */
data class  ApiResp(var api: List<Api>?)
