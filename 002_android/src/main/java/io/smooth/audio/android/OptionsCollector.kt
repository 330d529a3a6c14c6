/*
 * Dispatches each available player option to its matching handler on the fragment, then reports
 * the whole set to handleNotAvailableOptions.
 */
package io.smooth.audio.android

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.option.ChangePlayingItemOption
import io.smooth.audio.player.option.ChangeStateOption
import io.smooth.audio.player.option.NextPlayingItemOption
import io.smooth.audio.player.option.PrevPlayinggItemOption
import io.smooth.audio.player.option.SeekOption
import io.smooth.audio.player.option.SpeedOption

import kotlinx.coroutines.CoroutineScope

internal suspend fun AudioFragment.availableOptionsChanged(
    scope: CoroutineScope,
    options: Set<AudioOption<*>>,
) {
    // Options matching none of the listed types are skipped, and the first matching type wins.
    options.forEach {
        if (it is SpeedOption)
            handleSpeedOption(scope)

        else if (it is SeekOption) {
            handleSeekOption(scope)
        }

        else if (it is PrevPlayinggItemOption) {
            handlePrevContentOption()
        }

        else if (it is NextPlayingItemOption) {
            handleNextContentOption()
        }

        else if (it is ChangeStateOption) {
            handleStateOption(scope)
        }

        else if (it is ChangePlayingItemOption) {
            handlePlayingItemOption(scope)
        }
    }
    // Runs once after the loop with the whole set, even when the set is empty.
    handleNotAvailableOptions(options)
}
