package com.dranetor.browser.http.entity

/**
 * 模拟设备
 */
data class UserAgentEntity(
    var user_agent_name: String?,
    var user_agent: String?
)
