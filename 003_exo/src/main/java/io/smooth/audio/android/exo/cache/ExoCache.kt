/*
 * Downloads audio into an on-disk SimpleCache and reports each id's progress as flows. cache()
 * runs a CacheWriter on the IO dispatcher and keeps it in writers, so stopCache can cancel it from
 * another thread. It writes CACHING and then a final state into the shared states map, and the two
 * state readers map that map to one id or to a group.
 */
package io.smooth.audio.android.exo.cache

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import io.smooth.audio.cache.AudioCache
import io.smooth.audio.cache.AudioCacheState
import io.smooth.audio.player.AudioContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Stores audio in ExoPlayer's cache, keyed by audioUrl; ExoAudioPlayer reads through dataSourceFactory.
 */
class ExoCache(context: Context) : AudioCache {
    /**
     * NoOpCacheEvictor never drops entries on its own, so audio stays until deleteAllCache removes
     * it.
     */
    private val cache = SimpleCache(
        File(context.cacheDir, "audio"), NoOpCacheEvictor(), ExoDatabaseProvider(context)
    )
    val dataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(DefaultDataSourceFactory(context))
    /**
     * Replaced whole on each update and keyed by AudioContent.id; an id that is absent reads
     * NOT_CACHED.
     */
    private val states = MutableStateFlow(mapOf<String, AudioCacheState>())
    /**
     * Holds only downloads that are still running.
     */
    private val writers = ConcurrentHashMap<String, CacheWriter>()

    /**
     * Returns when the item is cached, has failed or was stopped.
     */
    override suspend fun cache(audioContent: AudioContent<*>) = withContext(Dispatchers.IO) {
        val id = audioContent.id
        val writer = CacheWriter(
            dataSourceFactory.createDataSource(), DataSpec(Uri.parse(audioContent.audioUrl)), null, null
        )
        writers[id] = writer
        states.update { it + (id to AudioCacheState.CACHING) }
        // InterruptedIOException, thrown when the writer is cancelled, must be caught before its
        // superclass IOException, or a stopped download would read FAILED instead of NOT_CACHED.
        val state = try {
            writer.cache()
            AudioCacheState.CACHED
        } catch (e: InterruptedIOException) {
            AudioCacheState.NOT_CACHED
        } catch (e: IOException) {
            AudioCacheState.FAILED
        }
        // The writer is dropped before the final state is published, so a later stopCache finds
        // nothing to cancel.
        writers.remove(id)
        states.update { it + (id to state) }
    }

    override suspend fun cacheAll(audioContent: List<AudioContent<*>>) {
        // Runs one item at a time; a failed item does not stop the rest, since cache() turns
        // IOExceptions into FAILED.
        audioContent.forEach { cache(it) }
    }

    override suspend fun getCacheState(id: String): Flow<AudioCacheState> =
        states.map { it[id] ?: AudioCacheState.NOT_CACHED }.distinctUntilChanged()

    /**
     * FAILED if one failed, else CACHING if one is caching, else CACHED once all are.
     */
    override suspend fun getCacheStateMultiple(
        coroutineScope: CoroutineScope,
        ids: List<String>
    ): Flow<AudioCacheState> = states.map { states ->
        val merged = ids.map { states[it] ?: AudioCacheState.NOT_CACHED }
        // Checked in priority order: CACHED plus CACHING gives CACHING, CACHED plus FAILED gives
        // FAILED, and an empty ids list gives CACHED. stateIn keeps collecting until
        // coroutineScope is cancelled.
        listOf(AudioCacheState.FAILED, AudioCacheState.CACHING, AudioCacheState.NOT_CACHED)
            .firstOrNull { it in merged } ?: AudioCacheState.CACHED
    }.stateIn(coroutineScope)

    override fun stopCache(id: String) {
        writers[id]?.cancel()
    }

    override fun deleteAllCache() {
        cache.keys.forEach(cache::removeResource)
        states.value = emptyMap()
    }

    override fun clear() {
        // Cancels running downloads before their data is deleted.
        writers.keys.forEach(::stopCache)
        deleteAllCache()
    }
}
