/*
 * A fun interface, so a lambda can act as the loader, as ExampleApp's does by returning a blue
 * bitmap right away.
 */
package io.smooth.audio.android.exo.player

import android.graphics.Bitmap
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

/**
 * Gives the notification's large icon now, or null and later through callback.
 */
fun interface BitmapLoader {
    fun loadBitmap(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap?
}
