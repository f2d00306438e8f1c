/*
 * Keeps the running Application in a companion field and initialises DaoHelper with it when the
 * process starts.
 */
package com.dranetor.browser

import android.app.Application
import com.dranetor.browser.greenDao.DaoHelper

class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        DaoHelper.init(this)
    }

    companion object {
        /**
         * Reading this before onCreate has run throws, because the field is lateinit.
         */
        lateinit var instance : BaseApp
    }
}
