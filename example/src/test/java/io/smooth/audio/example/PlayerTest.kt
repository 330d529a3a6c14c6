/*
 * Drives the example app's player under Robolectric and checks that its state, playing-item,
 * progress, speed, duration, content and option flows report each action. Each step calls a
 * control or an option, then waits with idleUntil until the last recorded value shows the effect.
 * The recorders are made when the test instance is built, before any call, so they also hold the
 * values emitted before playback starts.
 */
package io.smooth.audio.example

import io.smooth.audio.player.AudioContent
import io.smooth.audio.player.AudioState
import io.smooth.audio.player.option.ChangePlayingItemOption
import io.smooth.audio.player.option.ChangeStateOption
import io.smooth.audio.player.option.ChangeStateOption.ModyifingAudioState
import io.smooth.audio.player.option.NextPlayingItemOption
import io.smooth.audio.player.option.PrevPlayinggItemOption
import io.smooth.audio.player.option.SeekOption
import io.smooth.audio.player.option.SpeedOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val player = startApp()
    /**
     * Two items: the tests expect a to last 2000 ms and b, made with the default length, 10000 ms.
     */
    private val items = listOf(wav("a", 2000), wav("b"))
    private val states = player.listenToState().record()
    private val playing = player.listenToPlayingItem().record()
    private val progress = player.listenToProgress().record()
    private val speeds = player.listenToSpeed().record()
    private val options = player.availableOptions.record()

    /**
     * Leaves both items queued and the player paused; the caller's first step picks the item index
     * explicitly, so it needs no particular current item.
     */
    private fun playPaused() {
        player.playAll(items, "test")
        player.pause()
        idleUntil("paused") { states.last() == AudioState.PAUSED }
    }

    /**
     * Runs the control once, then waits until done holds, with what as the label for the wait.
     */
    private fun expect(what: String, action: () -> Unit, done: () -> Boolean) {
        action()
        idleUntil(what, done)
    }

    @Test
    fun playAllReportsWhatThePlayerDoes() {
        val content = player.listenToContent().record()
        val durations = player.listenToDuration().record()
        player.playAll(items, "test")
        // Progress 10000 is the full length of b, the last item, so this waits for the whole queue
        // to play.
        idleUntil("finished, the progress at the end") {
            states.last() == AudioState.FINISHED && progress.last() == 10000L
        }
        assertEquals(items, content.last())
        // distinct keeps first occurrences in order, so repeated states still give this start
        // sequence.
        assertEquals(
            listOf(AudioState.NO_CONTENT, AudioState.BUFFERING, AudioState.PLAYING),
            states.distinct().take(3)
        )
        // Emissions without content are dropped and repeats collapsed, leaving a at index 0 and
        // then b at index 1.
        assertEquals(listOf("a" to 0, "b" to 1), playing.filter { it.audioContent != null }
            .map { it.audioContent!!.id to it.playingItemIndex }.distinct())
        assertEquals(listOf(2000L, 10000L), durations.distinct())
        assertEquals(0L, progress.first())
    }

    @Test
    fun playStartsAtSeekMillis() {
        val content = wav("c")
        player.play(AudioContent(content.id, "", null, content.audioUrl, null, null, 4000), "test")
        // Checked right after play with no wait, so the start position must already be applied
        // when play returns.
        assertEquals(4000L, player.player.currentPosition)
    }

    @Test
    fun eachControlShowsInTheFlows() {
        playPaused()
        val index = { playing.last().playingItemIndex }
        expect("change(0)", { player.change(0) }) { index() == 0 }
        expect("nextContent", player::nextContent) { index() == 1 }
        expect("prevContent", player::prevContent) { index() == 0 }
        expect("change(1)", { player.change(1) }) { index() == 1 }
        // On b, 10000 ms long: seek to 5000, forward 1000 gives 6000, back 2000 gives 4000.
        expect("seek", { player.seek(5000) }) { progress.last() == 5000L }
        expect("seekForward", { player.seekForward(1000) }) { progress.last() == 6000L }
        expect("seekBackward", { player.seekBackward(2000) }) { progress.last() == 4000L }
        expect("changeSpeed", { player.changeSpeed(1.5f) }) { speeds.last() == 1.5f }
        expect("resume", player::resume) { states.last() == AudioState.PLAYING }
        // changePlayingState toggles: from PLAYING it pauses, and the next call plays again.
        expect("changePlayingState", player::changePlayingState) { states.last() == AudioState.PAUSED }
        expect("changePlayingState", player::changePlayingState) { states.last() == AudioState.PLAYING }
        expect("clear", player::clear) { states.last() == AudioState.NO_CONTENT && playing.last().audioContent == null }
    }

    @Test
    fun optionsReachThePlayerThroughAudioService() {
        playPaused()
        val index = { playing.last().playingItemIndex }
        expect("ChangePlayingItemOption", { ChangePlayingItemOption().call(0) }) { index() == 0 }
        // At index 0 of two items there is a next item but no previous one; in compares by
        // equality, so a fresh option instance must equal the listed one.
        assertTrue(NextPlayingItemOption() in options.last())
        assertFalse(PrevPlayinggItemOption() in options.last())
        expect("NextPlayingItemOption", { NextPlayingItemOption().call(Unit) }) { index() == 1 }
        // At the last index the next option is gone, while previous, seek and speed are offered.
        assertFalse(NextPlayingItemOption() in options.last())
        assertTrue(options.last().containsAll(listOf(PrevPlayinggItemOption(), SeekOption(), SpeedOption())))
        expect("PrevPlayinggItemOption", { PrevPlayinggItemOption().call(Unit) }) { index() == 0 }
        expect("SeekOption", { SeekOption().call(1500) }) { progress.last() == 1500L }
        expect("SpeedOption", { SpeedOption().call(2f) }) { speeds.last() == 2f }
        expect("RESUME", { ChangeStateOption().call(ModyifingAudioState.RESUME) }) { states.last() == AudioState.PLAYING }
        expect("PAUSE", { ChangeStateOption().call(ModyifingAudioState.PAUSE) }) { states.last() == AudioState.PAUSED }
    }
}
