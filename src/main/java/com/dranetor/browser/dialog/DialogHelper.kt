/*
 * Shared XPopup builder plus two dialog flows: a simple input-confirm prompt and proxy route
 * selection. The proxy flow fetches the proxy list, shows the names in a centred list and, on a
 * pick, logs in again with the stored credentials. Only when login is ok and not expired is the
 * proxy saved and handed to the listener. An expired membership instead offers a confirm dialog
 * that opens the payment page.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.widget.Toast

import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.Url
import com.dranetor.browser.http.entity.LoginResp
import com.dranetor.browser.http.entity.ProxyEntity
import com.dranetor.browser.main.VisitType
import com.dranetor.browser.utils.PreferenceHelper
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.utils.UserManager
import com.dranetor.browser.web.WebActivity
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnInputConfirmListener

object DialogHelper {
    fun showEditDialog(
        context: Context,
        content: String,
        inputContent: String?,
        listener: OnInputConfirmListener
    ) {
        // Passes content and inputContent straight through under a fixed title.
        create(context)
            .asInputConfirm("提示", content, inputContent, "", listener).show()
    }

    fun showChooseProxyDialog(
        context: Context,
        type: VisitType,
        listener: OnChooseProxyListener
    ) {
        ApiService.getInstance(context)?.getProxyList(object :
            ApiService.OnFinishListener<ProxyEntity>(true, true) {
            override fun onResp(t: ProxyEntity?) {
                // A null response, a null list and an empty list all fall through to the failure
                // toast below; only the non-empty branch returns early.
                t?.proxylist?.let {
                    if (it.isNotEmpty()) {
                        // Names are mapped in list order, so the clicked position indexes back
                        // into the same list.
                        create(context).asCenterList(
                            "请选择线路",
                            it.map { it.proxy_name }.toTypedArray()
                        ) { position, text ->
                            val userName = UserManager.getUserName()
                            val password = UserManager.getPassword()
                            ApiService.getInstance(context)?.login(
                                userName,
                                password,
                                object : ApiService.OnFinishListener<LoginResp>(true) {
                                    override fun onResp(loginResp: LoginResp) {
                                        if (loginResp.isNotOk) {
                                            ToastUtil.showToast(context, "登录失败")
                                        } else if (loginResp.isExpire()) {
                                            // The cancel action does nothing. The confirm action
                                            // opens the PAY url with the user name appended.
                                            create(context).asConfirm(
                                                "抱歉", "会员到期请充值", "暂不充值", "立即充值",
                                                {
                                                    WebActivity.start(
                                                        context,
                                                        Url.api.PAY + UserManager.getUserName(), "购买"
                                                    )
                                                }, {}, false
                                            ).show()
                                        } else {
                                            // Saved under type.name + VisitType._PROXY, so the
                                            // stored proxy stays apart from the user agent that
                                            // ChooseSimulationDialog saves under type.name alone.
                                            PreferenceHelper.write(type.name + VisitType._PROXY, Gson().toJson(it[position]))
                                            listener.onChooseProxy(it[position])
                                        }
                                    }

                                    override fun onFail(t: Throwable) {
                                        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
                                    }
                                })

                        }.show()
                        // Skips the failure toast once the list dialog is shown.
                        return
                    }
                }
                ToastUtil.showCenterToast(context, "数据获取失败")
            }
        })
    }

    fun create(context: Context): XPopup.Builder {
        // Every popup built here shares hasStatusBarShadow(false); callers chain the rest of the
        // settings onto this builder.
        return XPopup.Builder(context).hasStatusBarShadow(false)
    }
}
