/*
 * A bookmark row; id is null until the first save sets it.
 */
package com.dranetor.browser.table

class BookMark(
    var id: Long? = null,
    var title: String? = null,
    var url: String? = null
)
