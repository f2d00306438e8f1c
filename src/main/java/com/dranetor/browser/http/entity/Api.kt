package com.dranetor.browser.http.entity

/**
 * 接口
 */
data class Api(
    var ACCOUNT: String?,
    var AGGREMENT: String?,
    var FORGET: String?,
    var HELP: String?,
    var INVITATION_REWARD: String?,
    var ISFROMMAINLAND: String?,
    var ISLOGIN: String?,
    var LOGIN: String?,
    var LOGOUT: String?,
    var PAY: String?,
    var PAY_HISTORY: String?,
    var PRIVACY: String?,
    var PROXY: String?,
    var REGIEST: String?,
    var SEARCH_ENGINE: String?,
    var SHADOWSOCKS_CHOOSE: String?,
    var SHADOWSOCKS_GLOBAL: String?,
    var URL: String?,
    var NAVIGATION: String?,
    var USER_AGENT: String?,
    var MAIN_DEFAULT_VALUE: String?,
    var PUSH:String?,
    var GET_CLIENT_IP: String
)
