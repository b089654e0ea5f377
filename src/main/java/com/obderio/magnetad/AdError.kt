package com.obderio.magnetad

/**
 * Error code and message describing why an ad failed to load or display.
 *
 * @property code A code identifying the failure. Defaults to blank.
 * @property message A human-readable description of the failure.
 */
data class AdError(
    val code: String = "",
    val message: String = ""
)
