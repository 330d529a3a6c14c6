/*
 * Keeps the shared ExoAudioPlayer's notification in step with this service's foreground state,
 * driven by the "ongoing" extra of each start intent.
 */
package io.smooth.audio.android.exo.player.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import io.smooth.audio.AudioService
import io.smooth.audio.android.exo.player.ExoAudioPlayer

class ExoAudioPlayerService : Service() {
  val TAG = "ExoAudioPlayerService"

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val isOngoing = intent?.getBooleanExtra("ongoing", true)
    val audioPlayer = AudioService.instance.audioPlayer() as ExoAudioPlayer
    // A missing extra counts as ongoing, but a null intent gives null and takes the else branch;
    // without a notification nothing is promoted.
    if (isOngoing == true) {
      audioPlayer.notification?.let {
        startForeground(audioPlayer.notificationId, it)
      }
    } else {
      stopForeground(false)
    }
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onDestroy() {
    stopForeground(true)
    super.onDestroy()
  }
}
