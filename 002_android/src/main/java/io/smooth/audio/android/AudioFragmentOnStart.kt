package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// Collects the player's available options and content on IO, bound to the given scope.
internal fun AudioFragment.collectOnStart(scope: CoroutineScope) {
    // onEach sits before flowOn, so this handler runs on the IO dispatcher. Cancelling scope stops
    // collection.
    audioPlayer.availableOptions.onEach {
        this.availableOptionsChanged(scope, it)
    }.flowOn(Dispatchers.IO).launchIn(scope)

    // A separate launch, so content and options are collected independently.
    audioPlayer.listenToContent().onEach {
        this.contentReceived(it)
    }.flowOn(Dispatchers.IO).launchIn(scope)
}
