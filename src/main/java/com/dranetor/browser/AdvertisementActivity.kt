/*
 * Shows a fullscreen advertisement before handing off to UserManager.skip. onCreate asks
 * ApiService for push data, stores it in UserManager.pushInfo, and then either starts the ad or
 * skips at once. The ad path loads the image in a main-thread coroutine bounded by a timeout, then
 * runs an RxJava one-second countdown that leaves through toMain when it reaches zero. The
 * coroutine job and the countdown disposable are kept as fields so that toMain and onDestroy can
 * stop them.
 */
package com.dranetor.browser

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.browser.advertisement.GlideManager
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.entity.PushResp
import com.dranetor.browser.utils.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_advertisement.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class AdvertisementActivity : AppCompatActivity() {
    var disposable: Disposable? = null
    var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advertisement)
        // A failed request goes straight to toMain, so no ad is shown.
        ApiService.getInstance(this)?.getPush(object :ApiService.OnFinishListener<PushResp>(){
            override fun onResp(t: PushResp?) {
                UserManager.pushInfo = t
                if(UserManager.canGoFullscreenAdvertisement())
                    initAd()
                else UserManager.skip(this@AdvertisementActivity)
            }

            override fun onFail(t: Throwable) {
                toMain()
            }

        })

    }

    private fun initAd() {
        // If pushInfo is null at this point, the activity skips instead of launching the
        // coroutine.
        val ad = UserManager.pushInfo?: return UserManager.skip(this)
        job = GlobalScope.launch (Dispatchers.Main){
            try {
                // The block returns right after subscribe, so in practice the 30 s limit bounds
                // only the image load; a timeout and a Glide failure both land in the catch below.
                withTimeout(30000L) {
                    GlideManager.loadImage(this@AdvertisementActivity, ad.fullscreen_ad.images, img)
                    rlPb.visibility = View.GONE
                    tvTime.setOnClickListener { toMain() }
                    img.setOnClickListener { UserManager.goSystemWeb(this@AdvertisementActivity,ad.fullscreen_ad.url) }
                    tvTime.text = "${ad.fullscreen_ad.ad_countdown} 跳过"
                    disposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The interval emits 0 after the first second, so with ad_countdown 5
                            // the label reads 4, 3, 2 and 1, and at tick 4 l is 0, which stops the
                            // countdown and calls toMain.
                            val l = ad.fullscreen_ad.ad_countdown - 1 - it
                            if (l == 0L) {
                                disposable?.dispose()
                                toMain()
                            }
                            tvTime.text = "$l 跳过"
                        }
                }
            }catch (e: Exception) {
                Log.e("e","超时了")
                e.printStackTrace()
                // A coroutine cancelled in onDestroy does not go on to main.
                if (isActive) toMain()
            }
        }
    }

    private fun toMain() {
        // Disposing here stops further ticks, so the zero case cannot call toMain a second time.
        finish()
        disposable?.dispose()
        UserManager.skip(this)
    }

    override fun onDestroy() {
        // Both the coroutine and the countdown are cancelled, and the activity's entry is removed
        // from ApiService.disposableMap.
        job?.cancel()
        disposable?.dispose()
        ApiService.disposableMap.remove(this)
        super.onDestroy()
    }
}
