/*
 * An immediate-visit url; id stays null until it is saved.
 */
package com.dranetor.browser.table

class ImmediateRecord(
    var id: Long? = null,
    var url: String? = null
)
