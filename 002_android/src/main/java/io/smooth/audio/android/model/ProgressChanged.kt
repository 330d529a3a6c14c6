/*
 * Immutable value holding one Long progress figure; equality compares only that figure.
 */
package io.smooth.audio.android.model

data class ProgressChanged(
    val newProgress: Long
)
