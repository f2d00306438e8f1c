package com.dranetor.browser.http.entity;

/**
 * 登录返回; code 为 "1" 时成功, expire 为会员是否到期
 */
public class LoginResp extends Resp {
    private String code;
    private boolean expire;

    public boolean isNotOk() {
        return !"1".equals(code);
    }

    public boolean isExpire() {
        return expire;
    }
}
