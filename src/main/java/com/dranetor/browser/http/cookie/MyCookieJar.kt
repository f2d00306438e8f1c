/*
 * Serves as OkHttp's cookie store: it saves each response's cookies under the url's host and
 * supplies the matching, unexpired ones to each request.
 */
package com.dranetor.browser.http.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookies per host, kept in memory and in the "cookies" preferences file (one Cookie.toString()
 * per line under the host). Expired cookies are dropped.
 */
class MyCookieJar(context: Context) : CookieJar {
    private val prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE)
    private val cache = HashMap<String, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A stored cookie with the same name, domain and path as an incoming one is replaced. For
        // example, old a=1 and new a=2 on one path leave only a=2.
        val kept = load(url).filterNot { old ->
            cookies.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() }
        }
        val now = System.currentTimeMillis()
        val all = (kept + cookies).filter { it.expiresAt() > now }
        cache[url.host()] = all
        prefs.edit().putString(url.host(), all.joinToString("\n")).apply()
    }

    /**
     * Both entry points are synchronized on this jar, so the shared cache is never read and
     * written at once. Loading also filters by Cookie.matches against the request url.
     */
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> = load(url).filter { it.matches(url) }

    private fun load(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Preferences are parsed only on the first access for a host; later calls read the map.
        val cookies = cache.getOrPut(url.host()) {
            prefs.getString(url.host(), null).orEmpty().lines().mapNotNull { Cookie.parse(url, it) }
        }
        return cookies.filter { it.expiresAt() > now }
    }
}
