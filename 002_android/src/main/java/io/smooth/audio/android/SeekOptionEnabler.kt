/*
 * Turns on seeking in the fragment without switching dispatcher.
 */
package io.smooth.audio.android

internal suspend fun seekOptionEnabler(
    fragment: AudioFragment
) {
    fragment.enableSeek()
}
