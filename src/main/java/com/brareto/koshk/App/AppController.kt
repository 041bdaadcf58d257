/*
 * Application subclass; its companion holds the simple class name for use as a log tag.
 */
package com.brareto.koshk.App

import android.app.Application

class AppController : Application() {
    companion object {
        val TAG: String = AppController::class.java.simpleName
    }
}
