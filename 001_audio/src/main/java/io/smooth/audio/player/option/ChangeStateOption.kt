package io.smooth.audio.player.option

import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer

class ChangeStateOption : AudioOption<ChangeStateOption.ModyifingAudioState> {

    /**
     * Only these two values exist, so the when below covers every case.
     */
    enum class ModyifingAudioState { RESUME, PAUSE }

    override fun apply(
        audioPlayer: AudioPlayer,
        value: ModyifingAudioState,
    ) {
        // Uses explicit resume and pause instead of changePlayingState, so the result does not
        // depend on the current state.
        when (value) {
            ModyifingAudioState.RESUME -> audioPlayer.resume()
            ModyifingAudioState.PAUSE -> audioPlayer.pause()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeStateOption) return false
        return true
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
