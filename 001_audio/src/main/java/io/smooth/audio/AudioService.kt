package io.smooth.audio

import io.smooth.audio.cache.AudioCache
import io.smooth.audio.player.AudioPlayer

/**
 * Each call to init replaces the stored service, so instance returns whatever player and cache
 * were passed last.
 */
class AudioService<AP : AudioPlayer, AC : AudioCache>(
    private val audioPlayer: AP,
    private val audioCache: AC,
) {
    fun audioPlayer(): AP = audioPlayer

    fun audioCache(): AC = audioCache

    companion object {
        private var audioService: AudioService<*, *>? = null

        // Throws if init has not been called yet.
        val instance
            get() = audioService!!

        fun <AP : AudioPlayer, AC : AudioCache> init(
            audioPlayer: AP,
            audioCache: AC,
        ) {
            AudioService(audioPlayer, audioCache).also { audioService = it }
        }
    }
}
