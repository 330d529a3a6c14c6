/*
 * Binds the player screen to AudioFragment's callbacks. Clicks call the matching AudioOption, and
 * the callbacks write the title, state, queue size, progress, duration and speed into the views.
 * The playing and speed fields keep the last reported values, so the play and speed buttons know
 * which action comes next. Enabling and disabling a view is handed to ViewieService.
 */
package io.smooth.audio.example

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import io.smooth.audio.android.AudioFragment
import io.smooth.audio.android.model.ViewState
import io.smooth.audio.player.AudioContent
import io.smooth.audio.player.AudioPlayer
import io.smooth.audio.player.AudioState
import io.smooth.audio.player.option.ChangePlayingItemOption
import io.smooth.audio.player.option.ChangeStateOption
import io.smooth.audio.player.option.ChangeStateOption.ModyifingAudioState
import io.smooth.audio.player.option.NextPlayingItemOption
import io.smooth.audio.player.option.PrevPlayinggItemOption
import io.smooth.viewie.ViewieService

/**
 * The playing item's title, its state, play/pause, previous, next, a seek bar and a speed button.
 */
class PlayerFragment : AudioFragment() {
    private var playing = false
    private var speed = 1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.play)?.setOnClickListener {
            // Only PLAYING counts as playing, so a click while buffering or paused asks to resume.
            ChangeStateOption().call(if (playing) ModyifingAudioState.PAUSE else ModyifingAudioState.RESUME)
        }
        view.findViewById<View>(R.id.prev)?.setOnClickListener { PrevPlayinggItemOption().call(Unit) }
        view.findViewById<View>(R.id.next)?.setOnClickListener { NextPlayingItemOption().call(Unit) }
        // Tapping the title jumps to the first item in the queue.
        view.findViewById<View>(R.id.title)?.setOnClickListener { ChangePlayingItemOption().call(0) }
        // Cycles 1, 1.5, 2 and back to 1; from 1, a click gives the 1.5x that ExampleTest expects.
        view.findViewById<View>(R.id.speed)?.setOnClickListener { changeSpeed(if (speed < 2f) speed + 0.5f else 1f) }
        view.findViewById<SeekBar>(R.id.seek)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            // ExampleTest shows that between onSeeking and onSeekingStopped the bar does not
            // follow progress updates.
            override fun onStartTrackingTouch(seekBar: SeekBar) = onSeeking()

            // The bar's range is the duration in ms, so its progress is the seek target.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seek(seekBar.progress.toLong())
                onSeekingStopped()
            }
        })
    }

    private suspend fun show(id: Int, state: ViewState) {
        // ViewieService picks the handler for the state and the view; ExampleTest expects a
        // disabled seek bar to be hidden and not enabled.
        view?.findViewById<View>(id)?.let { ViewieService.instance.handle(state, it) }
    }

    /**
     * Returns null once the view is gone, so late callbacks change nothing.
     */
    private fun <T : View> find(id: Int): T? = view?.findViewById(id)

    override fun onContentChanged(newContent: List<AudioContent<*>>) {
        // Posted so that the text is set on the view's thread; two queued items show as 2 items.
        view?.post { find<TextView>(R.id.queue)?.text = getString(R.string.items, newContent.size) }
    }

    override suspend fun disableChangePlayingItem() = show(R.id.title, ViewState.DISABLED)

    override suspend fun disableChangeState() = show(R.id.play, ViewState.DISABLED)

    override suspend fun disableNextPlayingItemAction() = show(R.id.next, ViewState.DISABLED)

    override suspend fun disablePrevPlayingItemAction() = show(R.id.prev, ViewState.DISABLED)

    override suspend fun disableSeek() = show(R.id.seek, ViewState.DISABLED)

    override suspend fun disableSpeed() = show(R.id.speed, ViewState.DISABLED)

    override suspend fun enableChangeState() = show(R.id.play, ViewState.ENABLED)

    override suspend fun enablePlayingItem() = show(R.id.title, ViewState.ENABLED)

    override suspend fun enableNextPlayingItem() = show(R.id.next, ViewState.ENABLED)

    override suspend fun enablePrevPlayingItem() = show(R.id.prev, ViewState.ENABLED)

    override suspend fun enableSeek() = show(R.id.seek, ViewState.ENABLED)

    override suspend fun enableSpeed() = show(R.id.speed, ViewState.ENABLED)

    override suspend fun onPlayingItemChanged(playingItem: AudioPlayer.PlayingItem) {
        find<TextView>(R.id.title)?.text = playingItem.audioContent?.title
    }

    override suspend fun onStateChanged(audioState: AudioState) {
        playing = audioState == AudioState.PLAYING
        // Shows the enum name as it is, such as PLAYING, which the tests match.
        find<TextView>(R.id.state)?.text = audioState.name
        find<Button>(R.id.play)?.setText(if (playing) R.string.pause else R.string.play)
    }

    override suspend fun onProgressChanged(newProgress: Long) {
        // Milliseconds as an Int, the same unit as the max taken from the duration.
        find<SeekBar>(R.id.seek)?.progress = newProgress.toInt()
    }

    override fun onDurationChanged(totalDuration: Long) {
        find<SeekBar>(R.id.seek)?.max = totalDuration.toInt()
    }

    override suspend fun onSpeedChanged(newSpeed: Float) {
        speed = newSpeed
        find<Button>(R.id.speed)?.text = "${newSpeed}x"
    }
}
