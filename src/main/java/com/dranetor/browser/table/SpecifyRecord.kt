/*
 * A specify-search entry; id stays null until its first save.
 */
package com.dranetor.browser.table

class SpecifyRecord(
    var id: Long? = null,
    var keyword: String? = null,
    var web: String? = null,
    var createTime: String? = null
)
