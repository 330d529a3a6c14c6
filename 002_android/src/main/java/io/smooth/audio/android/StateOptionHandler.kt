/*
 * Enables state changing on Main, then relays each player state to onStateChanged on Main.
 */
package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal suspend fun AudioFragment.stateOptionHandler(scope: CoroutineScope): Boolean {
    scope.launch(Dispatchers.Main) {
        enableChangeState()
    }
    audioPlayer.listenToState().onEach {
        // coroutineScope waits for the Main launch, so each state is delivered before the next is
        // collected.
        coroutineScope {
            launch(Dispatchers.Main) {
                onStateChanged(it)
            }
        }
    }.launchIn(scope)
    return true
}
