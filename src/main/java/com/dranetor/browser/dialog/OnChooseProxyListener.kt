/*
 * Callback that hands one Proxylist to an implementer through onChooseProxy.
 */
package com.dranetor.browser.dialog

import com.dranetor.browser.http.entity.Proxylist

interface OnChooseProxyListener {
    fun onChooseProxy(
        proxy: Proxylist
    )
}
