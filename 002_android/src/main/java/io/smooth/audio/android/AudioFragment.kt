package io.smooth.audio.android

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import io.smooth.audio.AudioService
import io.smooth.audio.android.model.ViewState
import io.smooth.audio.android.viewie.ViewieAccessibilityHandler
import io.smooth.audio.android.viewie.ViewieVisibilityHandler
import io.smooth.audio.player.AudioContent
import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioState
import io.smooth.common.android.SmoothFragment
import io.smooth.viewie.ViewieService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base fragment that binds the shared player's LiveData to abstract UI hooks; subclasses implement
 * the enable/disable and on*Changed methods.
 */
abstract class AudioFragment<SubContent> : SmoothFragment() {

    protected val audioPlayer: io.smooth.audio.player.AudioPlayer = AudioService
        .instance
        .audioPlayer()

    private val viewieService = ViewieService.instance

    /**
     * Set by onSeeking and cleared by onSeekingStopped; read on the main thread by the progress
     * observer.
     */
    private var isSeeking: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewieService.addHandler(ViewieAccessibilityHandler(), ViewState::class, View::class)
        viewieService.addHandler(ViewieVisibilityHandler(), ViewState::class, View::class)
    }

    override fun onStart() {
        super.onStart()
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {

            audioPlayer.audioParametersOptions.observe(viewLifecycleOwner, Observer { audioParametersOptions ->

                audioParametersOptions?.let {
                    // Every option in the set is disabled. This runs again on each new set the
                    // player emits.
                    launch {
                        handleNotAvailableOptions(it)
                        // `this` is the coroutine launched above, so hook calls from these
                        // observers run as its children.
                        handlePlayingItemOption(this)
                        handleStateOption(this)
                        handleSeekOption(this)
                        handleSpeedOption(this)
                    }
                }
            })

            // Each playing-item change reaches both this observer and the one in
            // handlePlayingItemOption.
            audioPlayer.playingItem.observe(viewLifecycleOwner, Observer { item ->
                item?.let { onContentChanged(item.contentList) }
            })
        }
    }

    protected abstract fun onContentChanged(newContent: List<AudioContent<*>>)

    private suspend fun handleNotAvailableOptions(options: Set<AudioOption<*>>) {

        // Launched without waiting, so the handle* calls that follow may run before these disables
        // finish. Disable hooks run on Dispatchers.IO, so implementations must switch threads
        // themselves for view work.
        viewLifecycleOwner.lifecycleScope.launch(context = Dispatchers.IO) {

            if (options.contains(AudioOption.CHANGE_STATE)) {
                launch { disableChangeState() }
            }

            if (options.contains(AudioOption.CHANGE_PLAYING_MESSAGE)) {
                // Called inline rather than launched, so the checks below start only after it
                // returns.
                disableChangePlayingItem()
            }

            if (options.contains(AudioOption.CHANGE_SPEED)) {
                launch { disableSpeed() }
            }

            if (options.contains(AudioOption.SEARCH)) {
                launch { disableSeek() }
            }

            if (options.contains(AudioOption.PREV_PLAYING_ITEM)) {
                launch { disablePrevPlayingItemAction() }
            }

            if (options.contains(AudioOption.NEXT_PLAYING_ITEM)) {
                launch { disableNextPlayingItemAction() }
            }
        }
    }

    protected abstract suspend fun disableChangePlayingItem()

    protected abstract suspend fun disableChangeState()

    protected abstract suspend fun disableNextPlayingItemAction()

    protected abstract suspend fun disablePrevPlayingItemAction()

    protected abstract suspend fun disableSeek()

    protected abstract suspend fun disableSpeed()

    protected abstract suspend fun enableChangeState()

    protected abstract suspend fun enablePlayingItem()

    protected abstract suspend fun enableNextPlayingItem()

    protected abstract suspend fun enablePrevPlayingItem()

    protected abstract suspend fun enableSeek()

    protected abstract suspend fun enableSpeed()

    private suspend fun handlePlayingItemOption(scope: CoroutineScope) {
        onlyOnce("content option") {

            audioPlayer.playingItem.observe(viewLifecycleOwner, Observer { playingItem ->

                playingItem?.let {
                    scope.launch {
                        onPlayingItemChanged(it)
                    }
                }
            })

            enablePlayingItem()
        }
    }

    protected abstract suspend fun onPlayingItemChanged(playingItem: io.smooth.audio.player.AudioPlayer.PlayingItem)

    private suspend fun handleStateOption(scope: CoroutineScope) {
        onlyOnce("state option") {
            audioPlayer.state.observe(viewLifecycleOwner, Observer { state ->

                scope.launch {
                    state?.let {
                        onStateChanged(it)
                    }
                }
            })

            enableChangeState()
        }
    }

    protected abstract suspend fun onStateChanged(audioState: AudioState)

    private suspend fun handleSeekOption(scope: CoroutineScope) {

        onlyOnce("seek option") {

            // Progress is dropped while the user is dragging, so player updates don't overwrite
            // the position being chosen; only the drag flag gates this.
            audioPlayer.progress.observe(viewLifecycleOwner, Observer { progress ->

                if (!isSeeking) {
                    progress?.progress?.let {
                        scope.launch {
                            onProgressChanged(it)
                        }
                    }
                }
            })

            // Duration is read from the same state LiveData as handleStateOption and is delivered
            // synchronously, without the drag flag.
            audioPlayer.state.observe(viewLifecycleOwner, Observer { state ->
                state?.duration?.let {
                    onDurationChanged(it)
                }
            })

            enableSeek()
        }
    }

    protected abstract suspend fun onProgressChanged(newProgress: Long)

    /**
     * Subclasses call this when a drag starts and onSeekingStopped when it ends, so the two must
     * stay paired.
     */
    protected fun onSeeking() {
        isSeeking = true
    }

    protected fun onSeekingStopped() {
        isSeeking = false
    }

    abstract fun onDurationChanged(totalDuration: Long)

    private suspend fun handleSpeedOption(scope: CoroutineScope) {

        onlyOnce("speed option") {
            audioPlayer.speed.observe(viewLifecycleOwner, Observer { speed ->

                scope.launch {
                    speed?.let {
                        onSpeedChanged(it.speed)
                    }
                }

            })

            enableSpeed()
        }
    }

    protected abstract suspend fun onSpeedChanged(newSpeed: Float)

    private suspend fun handleNextContentOption() {

        lifecycleScope.launch(context = Dispatchers.Main) {
            enableNextPlayingItem()
        }
    }

    private suspend fun handlePrevContentOption() {

        lifecycleScope.launch(context = Dispatchers.Main) {
            enablePrevPlayingItem()
        }
    }

    fun changeSpeed(newSpeed: Float) {
        audioPlayer.changeSpeed(newSpeed)
    }

    fun seek(millis: Long) {
        audioPlayer.seek(millis)
    }
}
