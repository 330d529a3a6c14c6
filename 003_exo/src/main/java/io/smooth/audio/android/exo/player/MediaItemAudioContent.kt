/*
 * Carries the AudioContent itself as the MediaItem tag, so the player's queue maps back to
 * content; an item without that tag gives null.
 */
package io.smooth.audio.android.exo.player

import com.google.android.exoplayer2.MediaItem
import io.smooth.audio.player.AudioContent

/**
 * The AudioContent that ExoAudioPlayer put in the item as its tag.
 */
fun MediaItem.toAudioContent(): AudioContent<*>? = playbackProperties?.tag as? AudioContent<*>

internal fun AudioContent<*>.toMediaItem(): MediaItem = MediaItem.Builder()
    .setMediaId(id)
    .setUri(audioUrl)
    .setTag(this)
    .build()
