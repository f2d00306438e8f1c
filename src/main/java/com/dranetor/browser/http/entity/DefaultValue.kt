/*
 * Data holder for four mutable strings, each of which may be null.
 */
package com.dranetor.browser.http.entity

data class DefaultValue(
    var custom_search_keyword: String?,
    var custom_search_url: String?,
    var direct_visit_url: String?,
    var onekey_search_keyword: String?
)
