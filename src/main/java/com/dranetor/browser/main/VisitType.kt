/*
 * Four visit kinds passed to WebActivity.start, plus a constant string.
 */
package com.dranetor.browser.main

enum class VisitType {
    IMMEDIATE,
    MULTIPLE,
    SPECIFY,
    BOOKMARK;

    companion object {
        const val _PROXY = "_PROXY"
    }
}
