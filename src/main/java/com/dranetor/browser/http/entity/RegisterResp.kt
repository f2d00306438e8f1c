/*
 * Registration reply with code, info and a nested Entity; because Entity is inner, serializing it
 * also serializes its enclosing RegisterResp.
 */
package com.dranetor.browser.http.entity

import java.io.Serializable

class RegisterResp(var data: Entity, var info: String, var code: String) : Resp(),
    Serializable {
    inner class Entity(var userinfo: String, var info: String, var error: String) : Serializable
}
