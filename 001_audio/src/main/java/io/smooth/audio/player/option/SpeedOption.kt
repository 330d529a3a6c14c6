package io.smooth.audio.player.option

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer

class SpeedOption : AudioOption<Float> {
    override fun apply(
        audioPlayer: AudioPlayer,
        value: Float,
    ) {
        // The value is a playback rate, where 1.0 is normal speed and 2.0 is twice as fast.
        audioPlayer.changeSpeed(value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeedOption) return false
        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
