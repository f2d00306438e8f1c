package com.dranetor.browser.http.entity

/**
 * 首页 默认值
 */
data class MainDefaultValueEntity(
    var app_record: String?,
    var acc_browser_main_value: DefaultValue?,// acc浏览器
    var share: Share?,
    var acc_ai_main_value: Share?,//大模型
    var acc_rank_main_value: RankValue?//排行榜
)
