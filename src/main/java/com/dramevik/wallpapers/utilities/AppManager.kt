package com.dramevik.wallpapers.utilities

import android.app.Application

/** Keeps the running Application for code that has no Context of its own. */
object AppManager {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
