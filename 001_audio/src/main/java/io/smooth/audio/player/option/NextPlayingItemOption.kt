package io.smooth.audio.player.option

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer

class NextPlayingItemOption : AudioOption<Unit> {
    override fun apply(
        audioPlayer: AudioPlayer,
        value: Unit,
    ) {
        audioPlayer.nextContent()
    }

    /**
     * Equality is by class alone, so a new instance matches the one published in availableOptions.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextPlayingItemOption) return false
        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
