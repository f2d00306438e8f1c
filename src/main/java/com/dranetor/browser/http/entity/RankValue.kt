/*
 * Holds ranking settings; only entry is a var, so it alone can be reassigned.
 */
package com.dranetor.browser.http.entity

data class RankValue(
    val click: String,
    val description: String,
    val reminder: String,
    val title: String,
    val type: List<Type>,
    val url: String,
    var entry: String,
)
