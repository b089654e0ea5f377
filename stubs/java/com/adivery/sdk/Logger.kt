// Stand-in for the Adivery SDK core's logger (com.adivery:sdk, not served): to the Android log.
package com.adivery.sdk

import android.util.Log

object Logger {
    fun log(message: String) {
        Log.d("Adivery", message)
    }

    fun debug(message: String) {
        Log.d("Adivery", message)
    }

    fun info(message: String) {
        Log.i("Adivery", message)
    }

    fun error(message: String) {
        Log.e("Adivery", message)
    }
}
