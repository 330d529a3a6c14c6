package io.smooth.audio.player.option

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer

class SeekOption : AudioOption<Long> {
    override fun apply(
        audioPlayer: AudioPlayer,
        value: Long,
    ) {
        // The value is an absolute position in milliseconds, not an offset like seekForward or
        // seekBackward.
        audioPlayer.seek(value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeekOption) return false
        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
