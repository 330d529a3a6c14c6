/*
 * Disables each audio fragment control whose matching option is missing from the set. Each disable
 * call runs in its own coroutine on the Main dispatcher.
 */
package io.smooth.audio.android

import io.smooth.audio.player.option.ChangePlayingItemOption
import io.smooth.audio.player.option.ChangeStateOption
import io.smooth.audio.player.option.NextPlayingItemOption
import io.smooth.audio.player.option.PrevPlayinggItemOption
import io.smooth.audio.player.option.SeekOption
import io.smooth.audio.player.option.SpeedOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Returns once the launches are queued. They are children of the receiver scope, so cancelling
 * that scope can drop disables that have not run yet.
 */
internal fun CoroutineScope.notAvailableOptionsBlock(
    fragment: AudioFragment,
    options: Set<Any>
) {
    // Membership is tested with a new instance, so each check depends on that option type's
    // equals.
    if (ChangeStateOption() !in options) {
        launch(Dispatchers.Main) {
            fragment.disableChangeState()
        }
    }
    if (SpeedOption() !in options) {
        launch(Dispatchers.Main) {
            fragment.disableSpeed()
        }
    }
    if (SeekOption() !in options) {
        launch(Dispatchers.Main) {
            fragment.disableSeek()
        }
    }
    if (PrevPlayinggItemOption() !in options) {
        launch(Dispatchers.Main) {
            fragment.disablePrevPlayingItemAction()
        }
    }
    if (NextPlayingItemOption() !in options) {
        launch(Dispatchers.Main) {
            fragment.disableNextPlayingItemAction()
        }
    }
    if (ChangePlayingItemOption() !in options) {
        launch(Dispatchers.Main) {
            fragment.disableChangePlayingItem()
        }
    }
}
