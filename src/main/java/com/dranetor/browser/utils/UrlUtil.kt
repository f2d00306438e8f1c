package com.dranetor.browser.utils

import android.net.Uri

object UrlUtil {
    /**
     * Sets each param on url: an existing parameter of that name is replaced in place (repeats
     * dropped), new ones are appended. Other parameters are kept as they are, in order.
     */
    fun addOrChangeParam(url: String?, params: HashMap<String, String>): String {
        val uri = Uri.parse(url ?: "")
        val done = HashSet<String>()
        val parts = ArrayList<String>()
        for (part in uri.encodedQuery.orEmpty().split("&")) {
            if (part.isEmpty()) continue
            val name = Uri.decode(part.substringBefore('='))
            val value = params[name]
            if (value == null) parts.add(part)
            else if (done.add(name)) parts.add(Uri.encode(name) + "=" + Uri.encode(value))
        }
        for ((name, value) in params) {
            if (done.add(name)) parts.add(Uri.encode(name) + "=" + Uri.encode(value))
        }
        return uri.buildUpon().encodedQuery(parts.joinToString("&").ifEmpty { null }).build().toString()
    }
}
