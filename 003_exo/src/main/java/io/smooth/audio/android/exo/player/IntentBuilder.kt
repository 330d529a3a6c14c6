package io.smooth.audio.android.exo.player

import android.app.PendingIntent
import com.google.android.exoplayer2.Player

/**
 * Builds the intent that the notification opens for the player's current item.
 */
typealias IntentBuilder = (player: Player) -> PendingIntent?
