/*
 * Checks ExoCache against a local HTTP server that serves one generated WAV at any path, except a
 * 404 for missing.wav and a slow chunked reply for slow.wav. One test caches two items, stops the
 * server and plays from the cache. The other covers failure, stopping mid-download and deletion.
 * States are read with first() on the StateFlow-backed flows.
 */
package io.smooth.audio.example

import android.net.Uri
import com.sun.net.httpserver.HttpServer
import io.smooth.audio.AudioService
import io.smooth.audio.android.exo.cache.ExoCache
import io.smooth.audio.cache.AudioCacheState
import io.smooth.audio.player.AudioContent
import io.smooth.audio.player.AudioState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    /**
     * Must come before the cache field, because starting the app sets up AudioService.instance.
     */
    private val player = startApp()
    private val cache = AudioService.instance.audioCache() as ExoCache
    /**
     * A 1000 ms tone: 16044 bytes including its header.
     */
    private val bytes = File(Uri.parse(wav("tone", 1000).audioUrl).path!!).readBytes()
    private val scope = CoroutineScope(Job())
    /**
     * Port 0 takes any free port, and the cached pool lets a slow reply run beside the others.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            val slow = exchange.requestURI.path == "/slow.wav"
            if (exchange.requestURI.path == "/missing.wav") exchange.sendResponseHeaders(404, -1)
            else runCatching {
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                // slow.wav goes out in 100-byte pieces 20 ms apart: about 161 pieces, or three
                // seconds, which is long enough to catch it in CACHING.
                bytes.asList().chunked(if (slow) 100 else bytes.size).forEach {
                    exchange.responseBody.write(it.toByteArray())
                    exchange.responseBody.flush()
                    if (slow) Thread.sleep(20)
                }
            }
            exchange.close()
        }
        start()
    }

    private fun item(name: String) =
        AudioContent(name, name, null, "http://127.0.0.1:${server.address.port}/$name.wav", null, null)

    private fun state(id: String) = runBlocking { cache.getCacheState(id).first() }

    private fun merged(vararg ids: String) = runBlocking { cache.getCacheStateMultiple(scope, ids.toList()).first() }

    @After
    fun stop() {
        server.stop(0)
        // Cancelling the scope ends the collectors that getCacheStateMultiple started with
        // stateIn.
        scope.cancel()
    }

    @Test
    fun itemsCacheAndPlayWhenTheirServerIsGone() {
        assertEquals(AudioCacheState.NOT_CACHED, state("a"))
        runBlocking { cache.cacheAll(listOf(item("a"), item("b"))) }
        assertEquals(AudioCacheState.CACHED, state("a"))
        assertEquals(AudioCacheState.CACHED, merged("a", "b"))

        // With the server gone, the cache is the only source left for a.
        server.stop(0)
        val states = player.listenToState().record()
        player.play(item("a"), "test")
        idleUntil("played from the cache") { states.last() == AudioState.FINISHED }
        assertTrue(AudioState.PLAYING in states)
    }

    @Test
    fun failedStoppedAndDeletedItemsAreNotCached() {
        runBlocking { cache.cacheAll(listOf(item("a"), item("missing"))) }
        assertEquals(AudioCacheState.FAILED, state("missing"))
        assertEquals(AudioCacheState.FAILED, merged("a", "missing"))

        // Launched on IO so the download runs while the test waits for CACHING; a stopCache before
        // that could find no writer and do nothing.
        val caching = scope.launch(Dispatchers.IO) { cache.cache(item("slow")) }
        runBlocking { cache.getCacheState("slow").first { it == AudioCacheState.CACHING } }
        assertEquals(AudioCacheState.CACHING, merged("a", "slow"))
        cache.stopCache("slow")
        // Waits for cache() to return before reading its final state.
        runBlocking { caching.join() }
        assertEquals(AudioCacheState.NOT_CACHED, state("slow"))

        cache.deleteAllCache()
        assertEquals(AudioCacheState.NOT_CACHED, merged("a"))
        assertTrue(cache.dataSourceFactory.cache!!.keys.isEmpty())
    }
}
