/*
 * Lets the application decide how the ExoAudioPlayer and ExoCache are built; ExampleApp returns
 * one shared cache and passes it to each player.
 */
package io.smooth.audio.android.exo

import android.content.Context
import io.smooth.audio.android.exo.cache.ExoCache
import io.smooth.audio.android.exo.player.ExoAudioPlayer

/**
 * Implemented by the Application, which AudioServiceInitializer asks for the player and cache.
 */
interface ExoAudioServiceConfig {
    fun audioPlayer(context: Context): ExoAudioPlayer

    fun audioCache(context: Context): ExoCache
}
