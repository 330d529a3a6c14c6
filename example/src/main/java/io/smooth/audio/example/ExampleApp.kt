/*
 * Gives one lazily built ExoCache to both audioCache and every player, so playback reads what the
 * cache downloaded. The player posts notification id 1 on the playback channel, opens MainActivity
 * and shows a solid blue 64-pixel icon.
 */
package io.smooth.audio.example

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import io.smooth.audio.android.exo.ExoAudioServiceConfig
import io.smooth.audio.android.exo.cache.ExoCache
import io.smooth.audio.android.exo.player.ExoAudioPlayer

class ExampleApp : Application(), ExoAudioServiceConfig {
    /**
     * Lazy, so the cache folder is opened only when something first asks for it.
     */
    private val cache by lazy { ExoCache(this) }

    override fun audioPlayer(context: Context) = ExoAudioPlayer(
        context, cache, "playback", R.string.channel_name, R.string.channel_description, 1,
        intentBuilder = {
            PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
            )
        },
        bitmapLoader = { _, _ -> Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) } },
    )

    override fun audioCache(context: Context) = cache
}
