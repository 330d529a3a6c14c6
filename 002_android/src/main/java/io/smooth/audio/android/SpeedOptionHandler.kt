package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

private suspend fun AudioFragment.speedOptionHandler(scope: CoroutineScope): Boolean {
    scope.launch(Dispatchers.Main) {
        speedOptionMain()
    }
    // Collected in the scope's own context, not on Main, unlike speedOptionMain above.
    audioPlayer.listenToSpeed().onEach {
        speedOptionChanged(it)
    }.launchIn(scope)
    return true
}
