/*
 * Waits for the main-thread duration update, so flow values are handled one at a time.
 */
package io.smooth.audio.android

import kotlinx.coroutines.coroutineScope

internal suspend fun AudioFragment.seekDurationHandler(duration: Long) {
    coroutineScope {
        seekDurationScope(this, duration)
    }
}
