/*
 * Follows the notification and ExoAudioPlayerService through pause, resume, pause and clear,
 * driving the service by hand from the intents the app sends. While paused, the service runs
 * outside the foreground, and notification 1 shows the first item with ExampleApp's intent and
 * blue icon. Playing puts the player's notification in the foreground, and clear stops the
 * service.
 */
package io.smooth.audio.example

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import io.smooth.audio.android.exo.player.service.ExoAudioPlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val player = startApp()
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private var started: Intent? = null

    /**
     * Keeps the latest start intent and waits until its ongoing extra matches; the default of
     * !ongoing means a missing extra never matches.
     */
    private fun awaitStart(ongoing: Boolean): Intent {
        idleUntil("service started with ongoing $ongoing") {
            generateSequence { shadowOf(app).nextStartedService }.lastOrNull()?.let { started = it }
            started?.getBooleanExtra("ongoing", !ongoing) == ongoing
        }
        return started!!
    }

    @Test
    fun playingPostsTheNotificationAndRunsTheServiceInTheForeground() {
        player.playAll(listOf(wav("a"), wav("b")), "test")
        player.pause()
        // Created only after the start intent for the paused player has arrived.
        val service = Robolectric.buildService(ExoAudioPlayerService::class.java, awaitStart(false)).create()
        val notification = notifications.getNotification(1)
        assertEquals("Title a", shadowOf(notification).contentTitle)
        assertEquals("About a", shadowOf(notification).contentText)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        assertEquals(Color.BLUE, (notification.getLargeIcon().loadDrawable(app) as BitmapDrawable).bitmap.getPixel(0, 0))

        player.resume()
        service.withIntent(awaitStart(true))
        val posted = player.notification
        // Delivering the ongoing intent makes the service go to the foreground.
        val foreground = shadowOf(service.startCommand(0, 1).get())
        assertSame(posted, foreground.lastForegroundNotification)
        assertEquals(1, foreground.lastForegroundNotificationId)

        player.pause()
        service.withIntent(awaitStart(false)).startCommand(0, 2)
        assertTrue(foreground.isForegroundStopped)
        // Leaving the foreground keeps the notification posted.
        assertNotNull(notifications.getNotification(1))

        player.clear()
        assertEquals(ExoAudioPlayerService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }
}
