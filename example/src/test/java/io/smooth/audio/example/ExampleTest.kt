/*
 * Drives the example through Robolectric. startApp builds the player and the activity is created.
 * Each step waits with idleUntil and then prints the screen, notification 1 and the service.
 * Robolectric only queues the service intents the app sends, so serviceState replays them on a
 * ServiceController. An extra ViewieHandler that consumes ENABLED records which views were
 * enabled, so the tests can count enable events.
 */
package io.smooth.audio.example

import android.app.NotificationManager
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import io.smooth.audio.android.exo.player.service.ExoAudioPlayerService
import io.smooth.audio.android.model.ViewState
import io.smooth.viewie.ViewieHandler
import io.smooth.viewie.ViewieService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The example as a user runs it: the app starts, its screen plays two items, the controls are
 * worked and each step prints what the screen, the notification and the service show.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleTest {
    private val player = startApp()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Registered before the activity is built, so the first enables are recorded too.
     */
    private val enabled = mutableListOf<Int>().also { enabled ->
        ViewieService.instance.addHandler(object : ViewieHandler<ViewState, View> {
            override suspend fun handle(data: ViewState, target: View) {
                enabled += target.id
            }

            override fun canConsume(data: ViewState, target: View) = data == ViewState.ENABLED
        }, ViewState::class, View::class)
    }
    private val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = screen.get()
    private val seekBar = activity.findViewById<SeekBar>(R.id.seek)!!
    /**
     * Names for the controls, in the order in which they are printed and compared.
     */
    private val controls = mapOf(
        "title" to R.id.title, "prev" to R.id.prev, "play" to R.id.play,
        "next" to R.id.next, "seek" to R.id.seek, "speed" to R.id.speed,
    )
    /**
     * Null while no service runs.
     */
    private var service: ServiceController<ExoAudioPlayerService>? = null

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * A control counts as on only when it is enabled and visible, since a disabled seek bar is
     * gone.
     */
    private fun on(name: String) = activity.findViewById<View>(controls[name]!!)!!.run { isEnabled && visibility == View.VISIBLE }

    private fun click(name: String) = activity.findViewById<View>(controls[name]!!)!!.performClick()

    /** Runs the services that the app started or stopped, as Android would, and says what they are. */
    private fun serviceState(): String {
        // Delivers every queued start, creating the service on the first one; any stop request
        // destroys it.
        generateSequence { shadowOf(app).nextStartedService }.forEach {
            service = (service ?: Robolectric.buildService(ExoAudioPlayerService::class.java).create())
                .withIntent(it).startCommand(0, 0)
        }
        if (shadowOf(app).nextStoppedService != null) {
            service?.destroy()
            service = null
        }
        val shadow = service?.let { shadowOf(it.get()) } ?: return "stopped"
        // foreground needs a foreground notification that has not been taken down since it was
        // set.
        return if (shadow.lastForegroundNotification == null || shadow.isForegroundStopped) "running" else "foreground"
    }

    private fun step(name: String, done: () -> Boolean) {
        idleUntil(name, done)
        // Id 1 is the notification id that ExampleApp gives the player.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        println(
            "$name: '${text(R.id.title)}' ${text(R.id.state)} ${seekBar.progress}/${seekBar.max} ms " +
                "${text(R.id.speed)} ${text(R.id.queue)}; enabled: ${controls.keys.filter(::on)}; " +
                "notification: ${notification?.let { shadowOf(it).contentTitle }}; service: ${serviceState()}"
        )
    }

    @Test
    fun example() {
        step("opened") { text(R.id.state) == "NO_CONTENT" }
        // With nothing queued, only title, play and speed are enabled.
        assertEquals(listOf("title", "play", "speed"), controls.keys.filter(::on))
        assertEquals(View.GONE, seekBar.visibility)
        assertFalse(seekBar.isEnabled)

        // a is 3 s long and b is 10 s, so on b the bar's max becomes 10000.
        player.playAll(listOf(wav("a", 3000), wav("b")), "example")
        step("playing") { text(R.id.state) == "PLAYING" && on("seek") }
        // The player is playing, so this click pauses.
        click("play")
        step("paused") { text(R.id.state) == "PAUSED" && text(R.id.queue) == "2 items" }
        click("title")
        step("first item") { text(R.id.title) == "Title a" && on("next") && !on("prev") }
        click("next")
        step("next") { text(R.id.title) == "Title b" && !on("next") && on("prev") }
        shadowOf(seekBar).onSeekBarChangeListener.run {
            onStartTrackingTouch(seekBar)
            // Set between the touch callbacks, as a drag would be, so the release seeks to 4000 ms
            // in b.
            seekBar.progress = 4000
            onStopTrackingTouch(seekBar)
        }
        step("seek") { player.player.currentPosition == 4000L && seekBar.max == 10000 }
        click("speed")
        step("speed") { text(R.id.speed) == "1.5x" && player.player.playbackParameters.speed == 1.5f }
        click("play")
        // Resumed at 1.5x, b plays to its end and the bar reaches its 10000 ms max.
        step("finished") { text(R.id.state) == "FINISHED" && seekBar.progress == 10000 }
        player.clear()
        step("cleared") { text(R.id.state) == "NO_CONTENT" && serviceState() == "stopped" }
    }

    @Test
    fun progressIsHeldWhileSeekingAndEachOptionEnablesOnce() {
        player.playAll(listOf(wav("a"), wav("b")), "example")
        player.pause()
        step("paused") { text(R.id.state) == "PAUSED" && on("seek") }
        // Only the touch start is sent, so the bar is held while the player seeks on its own.
        shadowOf(seekBar).onSeekBarChangeListener.onStartTrackingTouch(seekBar)
        player.seek(7000)
        val progress = player.listenToProgress().record()
        step("seeking") { progress.contains(7000L) }
        // The flow saw 7000, but the held bar did not take it.
        assertNotEquals(7000, seekBar.progress)
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        player.seek(6000)
        step("seeking stopped") { seekBar.progress == 6000 }

        player.nextContent()
        step("next") { text(R.id.title) == "Title b" && on("prev") }
        player.prevContent()
        step("prev") { text(R.id.title) == "Title a" && on("next") }
        // Many updates with seek and speed still allowed enable each of these controls only once.
        assertEquals(1, enabled.count { it == R.id.seek })
        assertEquals(1, enabled.count { it == R.id.speed })

        // Back from the background, the screen goes on with the collection it has.
        val nextEnables = enabled.count { it == R.id.next }
        screen.pause().stop().restart().resume()
        // About one second of looper time: 100 idle rounds of 10 ms each.
        var ticks = 0
        idleUntil("restarted") { ++ticks > 100 }
        // No new enable of next arrived during the restart.
        assertEquals(nextEnables, enabled.count { it == R.id.next })
        player.nextContent()
        step("next after restart") { text(R.id.title) == "Title b" && on("prev") && !on("next") }
    }
}
