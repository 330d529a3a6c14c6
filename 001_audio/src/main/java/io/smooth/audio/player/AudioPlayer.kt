package io.smooth.audio.player

import kotlinx.coroutines.flow.Flow

/**
 * Every command returns Unit, so callers learn the outcome only by collecting the listenTo flows.
 * Indexes passed to change refer to the list emitted by listenToContent.
 */
interface AudioPlayer {

    /**
     * The options shown in the set override equals so that any two instances of the same class are
     * equal. A set therefore holds at most one option of each kind, and callers can check for an
     * option with contains(SeekOption()).
     */
    val availableOptions: Flow<Set<AudioOption<*>>>

    /**
     * Plays the provided audio content.
     *
     * @param audioContent The [AudioContent] object representing the audio to be played.
     * @param refId the refId from where the play call comes
     */
    fun play(
        audioContent: AudioContent<*>,
        refId: String,
    )

    /**
     * Plays a list of audio contents.
     *
     * @param audioContent The list of [AudioContent] objects to be played.
     * @param refId the refId from where the playAll call comes
     */
    fun playAll(
        audioContent: List<AudioContent<*>>,
        refId: String,
    )

    /**
     * Plays or pauses the currently playing audio content.
     */
    fun changePlayingState()

    /**
     * Resumes the currently paused audio content.
     **/
    fun resume()

    /**
     * Pauses the currently playing audio content.
     **/
    fun pause()

    /**
     * Changes the current playing item to a new item at the specified index.
     *
     * @param index The index of the new item to be played within the list
     * of audio contents managed by the player.
     */
    fun change(
        index: Int
    )

    /**
     * Seeks the player to the specified seek point.
     *
     * @param millis a [Long] to seek point
     */
    fun seek(millis: Long)

    /**
     * Seeks the player forward by the given amount.
     *
     * @param millis a [Long] to go forward
     */
    fun seekForward(millis: Long)

    /**
     * Seeks the player backward by the given amount.
     *
     * @param millis a [Long] to go backward
     */
    fun seekBackward(millis: Long)

    /**
     * Changes the playback speed of the audio.
     *
     * @param speed The desired playback speed as a [Float].
     */
    fun changeSpeed(speed: Float)

    /**
     * Returns a Flow of playback states.
     *
     * The Flow emits [AudioState] values representing the different states
     * of the audio playback, such as playing, paused, etc.
     */
    fun listenToState(): Flow<AudioState>

    /**
     * Returns a Flow of the current playback progress.
     *
     * @return a Flow of Long values representing the current progress.
     */
    fun listenToProgress(): Flow<Long>

    /**
     * Returns a Flow of the media's total duration.
     *
     * @return a Flow of Long values representing the total duration.
     */
    fun listenToDuration(): Flow<Long>

    /**
     * Returns a Flow of the playback speed.
     *
     * The Flow emits the playback speed as a float value.
     * A speed of 1.0 represents normal speed, values greater
     * than 1.0 represent faster playback, and values less
     * than 1.0 represent slower playback.
     *
     * Flow is a coroutine flow
     *
     * @return The current playback speed
     */
    fun listenToSpeed(): Flow<Float>

    /**
     * Listens to the currently playing audio content.
     *
     * @return A Flow emitting a [PlayingItem] holding the currently playing [AudioContent]
     *         (or null), its index and the total number of items.
     */
    fun listenToPlayingItem(): Flow<PlayingItem>

    /**
     * Listens to the content to be played.
     *
     * @return A Flow emitting a list of [AudioContent] objects representing the current playlist.
     */
    fun listenToContent(): Flow<List<AudioContent<*>>>

    /**
     * Skips to the next audio content in the playlist.
     */
    fun nextContent()

    /**
     * Skips to the previous audio content in the playlist.
     */
    fun prevContent()

    /**
     * Clears the playlist (queue) by removing all audio content items.
     */
    fun clear()

    /**
     * This is a data class, but AudioContent does not override equals. Two PlayingItems are equal
     * only if they hold the same AudioContent instance. audioContent is null when no item is
     * current.
     */
    data class PlayingItem(
        val audioContent: AudioContent<*>?,
        val playingItemIndex: Int,
        val totalNumberOfItems: Int,
    )
}
