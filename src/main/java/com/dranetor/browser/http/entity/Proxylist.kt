/*
 * Describes one proxy entry; every field, port included, is a nullable String.
 */
package com.dranetor.browser.http.entity

data class Proxylist(
    var get_client_ip: String?,
    var proxy_host: String?,
    var proxy_name: String?,
    var proxy_port: String?,
    var proxy_type: String?,
    var proxy_url: String?,
    var success_msg: String?,
)
