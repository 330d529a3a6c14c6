/*
 * Enables the playing-item view, then forwards each playing item from the player to the fragment
 * on Main for as long as the receiver scope lives.
 */
package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.playingItemOptionBlock(
    fragment: AudioFragment
): Boolean {
    launch(Dispatchers.Main) {
        fragment.enablePlayingItem()
    }
    fragment.audioPlayer.listenToPlayingItem().onEach {
        // coroutineScope waits for the Main update, so the next item is not handled before the
        // fragment finishes the current one.
        coroutineScope {
            launch(Dispatchers.Main) {
                fragment.onPlayingItemChanged(it)
            }
        }
    }.launchIn(this)
    return true
}
