package com.dranetor.browser.http.entity

/**
 * 接口返回的基类
 */
open class Resp
