/*
 * Holds a nullable list of Proxylist entries, so null differs from empty.
 */
package com.dranetor.browser.http.entity

data class ProxyEntity(
    var proxylist: List<Proxylist>?,
)
