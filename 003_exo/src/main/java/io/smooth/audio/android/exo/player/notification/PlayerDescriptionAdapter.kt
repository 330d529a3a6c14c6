/*
 * Supplies the player notification with its text, tap intent and artwork. Title and body text come
 * from the current media item converted by toAudioContent. The content intent and large icon are
 * delegated to the injected builder and loader, both given the player so they can read its current
 * state.
 */
package io.smooth.audio.android.exo.player.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import io.smooth.audio.android.exo.player.BitmapLoader
import io.smooth.audio.android.exo.player.IntentBuilder
import io.smooth.audio.android.exo.player.toAudioContent

class PlayerDescriptionAdapter constructor(
    private val intentBuilder: IntentBuilder,
    private val bitmapLoader: BitmapLoader
) :
    PlayerNotificationManager.MediaDescriptionAdapter {

    override fun getCurrentContentTitle(player: Player): CharSequence {
        // Falls back to an empty title when there is no current item or no title, because this
        // override must return a non-null value.
        return player.currentMediaItem?.toAudioContent()?.title ?: ""
    }

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        return intentBuilder.invoke(player)
    }

    override fun getCurrentContentText(player: Player): CharSequence? {
        // Unlike the title, the body text may be null.
        return player.currentMediaItem?.toAudioContent()?.description
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        // The callback is passed through, so the loader can deliver the bitmap later.
        return bitmapLoader.loadBitmap(player, callback)
    }
}
