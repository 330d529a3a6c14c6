package io.smooth.audio.cache

import io.smooth.audio.player.AudioContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Adding to the cache and querying cache state suspend, so they need a coroutine. stopCache,
 * deleteAllCache and clear are plain calls and can be made from anywhere. State is tracked per
 * String id, matching AudioContent.id. The multiple-id query merges the states of several ids into
 * one AudioCacheState, and it needs the caller's scope for that merging work. An id with no
 * recorded state is represented by NOT_CACHED.
 */
interface AudioCache {

    /**
     * Caches the provided audio content asynchronously.
     *
     * This function is a suspending function, meaning it can be called from a coroutine
     * and perform non-blocking operations. It takes an [AudioContent] object as input
     * and asynchronously caches it to a persistent storage or temporary storage,
     * depending on the implementation of the audio caching system.
     *
     * @param audioContent The audio content to be cached. This object contains
     *                     metadata such as the audio file URL and other related
     *                     information needed for caching.
     */
    suspend fun cache(
        audioContent: AudioContent<*>
    )

    /**
     * Caches multiple audio contents asynchronously.
     *
     * This function is a suspending function, meaning it can be called from a coroutine
     * and perform non-blocking operations. It takes a list of [AudioContent] objects as input
     * and asynchronously caches them to a persistent storage or temporary storage,
     * depending on the implementation of the audio caching system.
     *
     * @param audioContent The list of audio contents to be cached. Each object contains
     *                     metadata such as the audio file URL and other related information
     *                     needed for caching.
     */
    suspend fun cacheAll(
        audioContent: List<AudioContent<*>>
    )

    /**
     * Retrieves the cache state of a given audio content ID as a [Flow].
     *
     * This function is a suspending function, meaning it can be called from a coroutine
     * and perform non-blocking operations. It takes an audio content ID as input and
     * returns a [Flow] that emits the last cache state and subsequent updates, depending on the
     * implementation of the audio caching system.
     *
     * @param id The unique identifier of the audio content whose cache state is being queried.
     *
     * @return A [Flow] emitting [AudioCacheState]. The flow will emit only the last cache state
     *         and continue to emit any subsequent state changes while the collector is active.
     */
    suspend fun getCacheState(
        id: String
    ): Flow<AudioCacheState>

    /**
     * Combines the cache states of multiple audio content IDs into a single [Flow].
     *
     * @param coroutineScope The scope used while combining the cache states.
     * @param ids The unique identifiers of the audio contents whose cache state is being queried.
     *
     * @return A [Flow] emitting the combined [AudioCacheState] of the given audio contents.
     */
    suspend fun getCacheStateMultiple(
        coroutineScope: CoroutineScope,
        ids: List<String>
    ): Flow<AudioCacheState>

    /**
     * Stops the caching of a given audio content ID.
     *
     * @param id The unique identifier of the audio content whose caching should be stopped.
     */
    fun stopCache(
        id: String
    )

    /**
     * Deletes all cached audio content.
     */
    fun deleteAllCache()

    /**
     * Clears all cached audio content and resets the cache state.
     */
    fun clear()

}
