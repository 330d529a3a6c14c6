package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal suspend fun AudioFragment.speedOptionHandler(scope: CoroutineScope): Boolean {
    scope.launch(Dispatchers.Main) {
        speedOptionInit()
    }
    // Collected in the scope's own context, not on Main, unlike speedOptionInit above.
    audioPlayer.listenToSpeed().onEach {
        speedChangeHandler(it)
    }.launchIn(scope)
    return true
}
