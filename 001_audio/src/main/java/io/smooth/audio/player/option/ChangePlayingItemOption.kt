package io.smooth.audio.player.option

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer

class ChangePlayingItemOption : AudioOption<Int> {
    override fun apply(
        audioPlayer: AudioPlayer,
        value: Int,
    ) {
        audioPlayer.change(value)
    }

    /**
     * All instances are equal and share one hash, so a set keeps only one of this option.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangePlayingItemOption) return false
        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
