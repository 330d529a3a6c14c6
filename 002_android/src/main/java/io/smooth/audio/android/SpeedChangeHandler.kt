/*
 * Suspends until the main-thread speed update launched inside it has finished.
 */
package io.smooth.audio.android

import kotlinx.coroutines.coroutineScope

internal suspend fun AudioFragment.speedChangeHandler(speed: Float) {
    coroutineScope {
        speedChangeScope(this, speed)
    }
}
