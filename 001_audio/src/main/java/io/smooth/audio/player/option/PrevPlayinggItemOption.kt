package io.smooth.audio.player.option

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer

class PrevPlayinggItemOption : AudioOption<Unit> {
    override fun apply(
        audioPlayer: AudioPlayer,
        value: Unit,
    ) {
        audioPlayer.prevContent()
    }

    /**
     * Equality is by class alone, so any instance matches the one held in an option set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrevPlayinggItemOption) return false
        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
