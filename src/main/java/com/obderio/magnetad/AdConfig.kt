package com.obderio.magnetad

/**
 * Configuration object for MagnetAd SDK initialization.
 *
 * @property appId The Application ID from the MagnetAd Dashboard. Required.
 * @property debugMode Enable or disable SDK debug logs. Defaults to false.
 * @property cacheSizeMb The maximum size in megabytes for the ad media cache. Defaults to 50MB.
 * @property videoVolume The initial video volume (0.0 to 1.0). Defaults to 1.0.
 */
data class AdConfig @JvmOverloads constructor(
    val appId: String,
    var debugMode: Boolean = false,
    val cacheSizeMb: Int = 50,
    var videoVolume: Float = 1.0f
)
