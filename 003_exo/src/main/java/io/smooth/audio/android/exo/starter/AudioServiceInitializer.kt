/*
 * Jetpack App Startup initializer that sets up the AudioService singleton with the player and
 * cache supplied by the application's config, then returns that instance.
 */
package io.smooth.audio.android.exo.starter

import android.content.Context
import androidx.startup.Initializer
import io.smooth.audio.AudioService
import io.smooth.audio.android.exo.ExoAudioServiceConfig
import io.smooth.audio.android.exo.cache.ExoCache
import io.smooth.audio.android.exo.player.ExoAudioPlayer

class AudioServiceInitializer : Initializer<AudioService<ExoAudioPlayer, ExoCache>> {
  override fun create(context: Context): AudioService<ExoAudioPlayer, ExoCache> {
    // The context must be the Application implementing ExoAudioServiceConfig; any other context
    // throws here before AudioService is initialised.
    val config = (context as? ExoAudioServiceConfig)
      ?: throw IllegalArgumentException("Application class must implement ${ExoAudioServiceConfig::class}")
    AudioService.init(config.audioPlayer(context), config.audioCache(context))
    @Suppress("UNCHECKED_CAST")
    return AudioService.instance as AudioService<ExoAudioPlayer, ExoCache>
  }

  override fun dependencies(): MutableList<Class<out Initializer<*>>> {
    // An empty list means no other initializer has to run first.
    return ArrayList()
  }
}
