/*
 * Turns a single Glide image load into a suspend call. The coroutine stays suspended until Glide's
 * listener reports either success, which resumes it with 0, or failure, which resumes it with a
 * RuntimeException. Memory and disk caching are both turned off, so every call fetches the image
 * again. Both listener methods return false, which lets Glide still apply the result to the
 * ImageView itself.
 */
package com.dranetor.browser.advertisement

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

object GlideManager {
    suspend fun loadImage(context: Context, url: String,img: ImageView) = suspendCancellableCoroutine<Int> {
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                it.resumeWithException(RuntimeException("图片加载失败"))
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // This resume takes no cancellation handler, and the value 0 is only a placeholder
                // result: the caller in AdvertisementActivity ignores it.
                it.resume(0, null)
                return false
            }
        }).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img)
    }
}
