/*
 * Connects the player's progress and duration streams to the fragment's handlers, skipping
 * repeated values; both collectors run in the caller's scope until it is cancelled.
 */
package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal suspend fun AudioFragment.seekOptionFlows(scope: CoroutineScope): Boolean {
    scope.launch(Dispatchers.Main) {
        seekOptionEnabler(this@seekOptionFlows)
    }

    audioPlayer.listenToProgress()
        .distinctUntilChanged()
        .onEach(this::seekProgressHandler)
        .launchIn(scope)

    audioPlayer.listenToDuration()
        .distinctUntilChanged()
        .onEach(this::seekDurationHandler)
        .launchIn(scope)
    // Always true, and returned right after launching rather than after collection ends.
    return true
}
