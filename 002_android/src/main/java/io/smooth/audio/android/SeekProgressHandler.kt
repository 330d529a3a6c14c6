/*
 * Waits for the main-thread progress update, so flow values are handled one at a time.
 */
package io.smooth.audio.android

import kotlinx.coroutines.coroutineScope

internal suspend fun AudioFragment.seekProgressHandler(progress: Long) {
    coroutineScope {
        seekProgressScope(this, progress)
    }
}
