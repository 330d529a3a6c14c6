package io.smooth.audio.player

import io.smooth.audio.AudioService

interface AudioOption<V> {
    fun call(
        value: V
    ) {
        // Throws if AudioService.init has not run, because instance uses !!.
        apply(AudioService.instance.audioPlayer(), value)
    }

    fun apply(
        audioPlayer: AudioPlayer,
        value: V,
    )
}
