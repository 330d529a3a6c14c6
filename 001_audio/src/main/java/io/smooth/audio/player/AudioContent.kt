package io.smooth.audio.player

/**
 * Open so callers can subclass it; seekMillis defaults to 0.
 */
open class AudioContent<SubContent>(
    val id: String,
    val title: String,
    val description: String?,
    val audioUrl: String,
    val imageUrl: String?,
    val subContent: SubContent?,
    val seekMillis: Long = 0,
)
