/*
 * Gathers the string constants named as keys for user name, password, mode, push and login values.
 */
package com.dranetor.browser

object Constants {
    const val KEY_USERNAME = "userName"
    const val KEY_PWD = "password"
    const val KEY_MODE = "mode"
    const val PUSH_RESP = "pushResp"
    const val LOGIN_RESP = "loginResp"
    const val KEY_API = "api"
    const val IS_LOGIN = "isLogin"
}
