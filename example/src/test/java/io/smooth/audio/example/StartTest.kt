/*
 * Checks startup: with ExampleApp, AudioService ends up holding the very player and cache
 * instances the app supplies, and with a plain Application the provider refuses to start.
 */
package io.smooth.audio.example

import android.app.Application
import io.smooth.audio.AudioService
import io.smooth.audio.android.exo.cache.ExoCache
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theStartupProviderHandsTheAppsPlayerAndCacheToAudioService() {
        val player = startApp()
        val app = RuntimeEnvironment.getApplication() as ExampleApp
        // assertSame checks identity, so AudioService must hold the app's own cache object, and
        // audioCache must return that same object each time it is called.
        assertSame(app.audioCache(app), AudioService.instance.audioCache())
        assertTrue(AudioService.instance.audioCache() is ExoCache)
        assertSame(player, AudioService.instance.audioPlayer())
    }

    @Test
    @Config(application = Application::class)
    fun anAppWithoutTheConfigIsRefused() {
        val error = assertThrows(RuntimeException::class.java) { startProvider() }
        // The IllegalArgumentException may be wrapped, so the whole cause chain is searched.
        assertTrue(generateSequence(error as Throwable) { it.cause }.any { it is IllegalArgumentException })
    }
}
