/*
 * Maps integer search-type codes to a display label and a request key.
 */
package com.dranetor.browser.main

enum class SearchType(var type: Int, var typeStr: String, var reqType: String) {
    NONE(-1, "未知", "search_engin_page"),
    WEB(1, "网页", "search_engin_page"),
    VIDEO(2, "视频", "search_engin_video"),
    SHORT_VIDEO(3, "短视频", "search_engin_short_video"),
    PHOTO(4, "图片", "search_engin_picture"),
    APP(5, "软件", "search_engin_app"),
    MAP(6, "地图", "search_engin_map"),
    AI(7, "AI", "search_engin_ai");

    companion object {
        /**
         * Any code outside 1 to 7 falls back to NONE, which shares WEB's request key; get(4) gives
         * PHOTO and get(0) gives NONE.
         */
        fun get(type: Int): SearchType {
            return when (type) {
                1 -> WEB
                2 -> VIDEO
                3 -> SHORT_VIDEO
                4 -> PHOTO
                5 -> APP
                6 -> MAP
                7 -> AI
                else -> NONE
            }
        }
    }
}
