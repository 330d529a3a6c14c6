/*
 * Builds a progress callback that drops updates while the fragment is seeking.
 */
package io.smooth.audio.android

internal suspend fun seekProgressUpdate(
    fragment: AudioFragment
): suspend (progress: Long) -> Unit = {
    if (!fragment.isSeeking) {
        fragment.onProgressChanged(it)
    }
}
