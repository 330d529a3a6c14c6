/*
 * Delegates speed-option initialisation entirely to the fragment's enableSpeed.
 */
package io.smooth.audio.android

internal suspend fun AudioFragment.speedOptionInit() {
    enableSpeed()
}
