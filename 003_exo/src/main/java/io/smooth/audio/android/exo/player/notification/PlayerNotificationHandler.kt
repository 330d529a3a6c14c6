/*
 * Binds an ExoPlayer notification to the audio player and links its posting to the audio service.
 * attachNotification creates the manager with its channel once and sets it on the player. Each
 * posted notification is stored in the audio player before runAudioService is called with its
 * ongoing flag. clear finishes the service and detaches the player, and a later attach reuses the
 * same manager.
 */
package io.smooth.audio.android.exo.player.notification

import android.app.Notification
import android.content.Context
import androidx.annotation.StringRes
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import io.smooth.audio.android.exo.player.BitmapLoader
import io.smooth.audio.android.exo.player.ExoAudioPlayer
import io.smooth.audio.android.exo.player.IntentBuilder
import kotlinx.coroutines.flow.MutableSharedFlow

class PlayerNotificationHandler internal constructor(
    private val audioPlayer: ExoAudioPlayer,
    private val context: Context,
    private val channelId: String,
    @StringRes private val channelName: Int,
    @StringRes private val channelDescription: Int,
    private val notificationId: Int,
    private val intentBuilder: IntentBuilder,
    private val bitmapLoader: BitmapLoader
) {
    /**
     * Null until the first attach, then kept, so the channel and manager are set up only once.
     */
    private var notificationManager: PlayerNotificationManager? = null
    private val _notificationChange =
        MutableSharedFlow<Triple<Int, Notification, Boolean>>()


    /**
     * The id and notification are stored first, so runAudioService runs after the player holds the
     * current notification.
     */
    private val playerNotificationListener = object : PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            audioPlayer.setNotificationId(notificationId)
            audioPlayer.setNotification(notification)
            super.onNotificationPosted(notificationId, notification, ongoing)
            audioPlayer.runAudioService(ongoing)
        }

    }



    fun attachNotification() {

        if (notificationManager == null) {
            notificationManager = PlayerNotificationManager.createWithNotificationChannel(
                context,
                channelId,
                channelName,
                channelDescription,
                notificationId,
                PlayerDescriptionAdapter(intentBuilder, bitmapLoader),
                playerNotificationListener
            )
        }

        // Runs on every attach, so after clear() the same manager is bound to the player again.
        notificationManager?.setPlayer(audioPlayer.player)



    }

    fun clear() {
        // The service is told to finish everything before the player is removed from the manager.
        audioPlayer.runAudioService(ongoing = false, finishAll = true)
        notificationManager?.setPlayer(null)
    }
}
