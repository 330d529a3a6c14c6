/*
 * Connects a fragment to the player from AudioService and to ViewieService, and leaves all UI work
 * to subclasses through abstract enable, disable and on*Changed hooks. onCreate registers two view
 * handlers. onStart launches a single collection through collectOnStart on the view lifecycle
 * scope. The internal handle* methods take a scope and run their option blocks through onlyOnce.
 * changeSpeed and seek send user input back to the same player.
 */
package io.smooth.audio.android

import android.os.Bundle
import android.view.View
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base fragment that binds the shared player's flows to abstract UI hooks; subclasses implement
 * the enable/disable and on*Changed methods.
 */
abstract class AudioFragment : SmoothFragment() {

    /**
     * Resolved from AudioService when the fragment object is built, before onCreate runs, and used
     * by changeSpeed and seek.
     */
    internal val audioPlayer: io.smooth.audio.player.AudioPlayer = AudioService
        .instance
        .audioPlayer()

    private val viewieService = ViewieService.instance

    /**
     * Set to true by onSeeking and to false by onSeekingStopped; nothing in this class reads it.
     */
    internal var isSeeking: Boolean = false

    // The collection started for the current view; a later onStart keeps it instead of adding one.
    private var startJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both handlers are added for the same ViewState and View pair, accessibility first, and
        // this happens on every onCreate.
        viewieService.addHandler(ViewieAccessibilityHandler(), ViewState::class, View::class)
        viewieService.addHandler(ViewieVisibilityHandler(), ViewState::class, View::class)
    }

    override fun onStart() {
        super.onStart()
        // Keeps a collection that is still running across a stop and start; a finished or
        // cancelled job, or no job at all, lets a new one start.
        if (startJob?.isActive == true) return
        // The job is tied to the view lifecycle, so it is cancelled when the view is destroyed,
        // and launchWhenCreated holds the block back while that lifecycle is below CREATED.
        startJob = viewLifecycleOwner.lifecycleScope.launchWhenCreated {

            // Every option absent from the set is disabled. This runs again on each new set the
            // player emits.
            collectOnStart(this)
        }
    }

    abstract fun onContentChanged(newContent: List<AudioContent<*>>)

    internal suspend fun handleNotAvailableOptions(options: Set<AudioOption<*>>) {

        // Waits for the disables, so a later set's enables run after them.
        viewLifecycleOwner.lifecycleScope.launch(context = Dispatchers.IO) {
            notAvailableOptionsBlock(this@AudioFragment, options)
        }.join()
    }

    abstract suspend fun disableChangePlayingItem()

    abstract suspend fun disableChangeState()

    abstract suspend fun disableNextPlayingItemAction()

    abstract suspend fun disablePrevPlayingItemAction()

    abstract suspend fun disableSeek()

    abstract suspend fun disableSpeed()

    abstract suspend fun enableChangeState()

    abstract suspend fun enablePlayingItem()

    protected abstract suspend fun enableNextPlayingItem()

    protected abstract suspend fun enablePrevPlayingItem()

    abstract suspend fun enableSeek()

    abstract suspend fun enableSpeed()

    internal suspend fun handlePlayingItemOption(scope: CoroutineScope) {
        // Each handler passes its own key to onlyOnce and hands over the caller's scope instead of
        // launching its own.
        onlyOnce("content option") {

            scope.playingItemOptionBlock(this)
        }
    }

    abstract suspend fun onPlayingItemChanged(playingItem: io.smooth.audio.player.AudioPlayer.PlayingItem)

    internal suspend fun handleStateOption(scope: CoroutineScope) {
        onlyOnce("state option") {
            stateOptionHandler(scope)
        }
    }

    abstract suspend fun onStateChanged(audioState: AudioState)

    internal suspend fun handleSeekOption(scope: CoroutineScope) {

        onlyOnce("seek option") {

            seekOptionFlows(scope)
        }
    }

    abstract suspend fun onProgressChanged(newProgress: Long)

    protected fun onSeeking() {
        isSeeking = true
    }

    protected fun onSeekingStopped() {
        isSeeking = false
    }

    abstract fun onDurationChanged(totalDuration: Long)

    internal suspend fun handleSpeedOption(scope: CoroutineScope) {

        onlyOnce("speed option") {
            speedOptionHandler(scope)
        }
    }

    abstract suspend fun onSpeedChanged(newSpeed: Float)

    internal suspend fun handleNextContentOption() {

        // Launched on Main in the fragment's own lifecycleScope and never joined, so this returns
        // before the hook runs and its order against other launches is not enforced.
        lifecycleScope.launch(context = Dispatchers.Main) {
            enableNextPlayingItem()
        }
    }

    internal suspend fun handlePrevContentOption() {

        lifecycleScope.launch(context = Dispatchers.Main) {
            enablePrevPlayingItem()
        }
    }

    /**
     * Passed straight to the player, with no range check in this class.
     */
    fun changeSpeed(newSpeed: Float) {
        audioPlayer.changeSpeed(newSpeed)
    }

    fun seek(millis: Long) {
        audioPlayer.seek(millis)
    }
}
