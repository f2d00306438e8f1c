package com.dranetor.browser.http.entity

/**
 * 一键搜索请求, 每个字段都是 String, 以便转成参数 map
 */
data class SearchEngineReq(
    var keyword: String,
    var search_engin_type: String,
    var date_type: String
)
