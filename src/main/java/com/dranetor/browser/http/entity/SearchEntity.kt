package com.dranetor.browser.http.entity

/**
 * 搜索引擎, 访问地址为 search_engin_url + keyword + search_engin_parameter
 */
data class SearchEntity(
    var search_engin_name: String?,
    var keyword: String?,
    var search_engin_url: String?,
    var search_engin_parameter: String?
)
