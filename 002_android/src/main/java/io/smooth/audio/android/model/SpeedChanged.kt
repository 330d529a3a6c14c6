/*
 * Immutable value holding one Float speed figure; equality compares only that figure.
 */
package io.smooth.audio.android.model

data class SpeedChanged(
    val newSpeed: Float
)
