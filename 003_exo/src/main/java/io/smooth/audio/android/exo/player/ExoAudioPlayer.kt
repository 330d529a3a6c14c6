/*
 * Wraps a SimpleExoPlayer whose media comes through ExoCache's data source factory, and mirrors
 * the player in StateFlows. Every batch of player events runs update(), which rebuilds the
 * available options, state, queue, playing item, duration and speed from the player. Commands go
 * straight to the player. Progress is read on ticks from updateListener. playAll attaches the
 * notification handler, and runAudioService starts or stops ExoAudioPlayerService.
 */
package io.smooth.audio.android.exo.player

import android.app.Notification
import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import io.smooth.audio.android.exo.cache.ExoCache
import io.smooth.audio.android.exo.player.notification.PlayerNotificationHandler
import io.smooth.audio.android.exo.player.service.ExoAudioPlayerService
import io.smooth.audio.player.AudioContent
import io.smooth.audio.player.AudioOption
import io.smooth.audio.player.AudioPlayer
import io.smooth.audio.player.AudioState
import io.smooth.audio.player.option.ChangePlayingItemOption
import io.smooth.audio.player.option.ChangeStateOption
import io.smooth.audio.player.option.NextPlayingItemOption
import io.smooth.audio.player.option.PrevPlayinggItemOption
import io.smooth.audio.player.option.SeekOption
import io.smooth.audio.player.option.SpeedOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * An AudioPlayer on ExoPlayer, reading through the cache. Build it and call it on the main thread,
 * which becomes the player's thread.
 */
class ExoAudioPlayer(
    context: Context,
    cache: ExoCache,
    channelId: String,
    @StringRes channelName: Int,
    @StringRes channelDescription: Int,
    notificationId: Int,
    intentBuilder: IntentBuilder,
    bitmapLoader: BitmapLoader,
) : AudioPlayer {
    /**
     * The application context is kept because it is later used to start and stop the service.
     */
    private val context = context.applicationContext
    /**
     * Reading through the cache factory lets items that ExoCache downloaded play after their
     * server is gone, as CacheTest checks.
     */
    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context)
        .setMediaSourceFactory(DefaultMediaSourceFactory(cache.dataSourceFactory))
        .build()
    private val notificationHandler = PlayerNotificationHandler(
        this, this.context, channelId, channelName, channelDescription, notificationId, intentBuilder, bitmapLoader
    )
    private val updateListener = PlayerUpdateListener(500)

    /**
     * Set only through setNotification and setNotificationId. NotificationTest expects the
     * service's foreground notification to be this same object, under id 1.
     */
    var notification: Notification? = null
        private set
    var notificationId = notificationId
        private set

    /**
     * update() rewrites each flow, but a StateFlow skips a value equal to its current one, so
     * collectors hear only changes.
     */
    private val options = MutableStateFlow(setOf<AudioOption<*>>())
    private val state = MutableStateFlow(AudioState.NO_CONTENT)
    private val content = MutableStateFlow(listOf<AudioContent<*>>())
    private val playingItem = MutableStateFlow(AudioPlayer.PlayingItem(null, 0, 0))
    /**
     * Holds C.TIME_UNSET until the player knows the length; listenToDuration drops that value.
     */
    private val duration = MutableStateFlow(C.TIME_UNSET)
    private val speed = MutableStateFlow(1f)

    override val availableOptions: Flow<Set<AudioOption<*>>> = options

    init {
        player.addListener(object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) = update()
        })
        // Fills the flows once before any event arrives, giving NO_CONTENT, an empty queue and
        // whichever options are allowed with no media.
        update()
    }

    private fun update() {
        // Keeps only the options whose command the player allows now; on the first of two items,
        // next is kept and previous is dropped, as ExampleTest checks.
        options.value = mapOf(
            Player.COMMAND_PLAY_PAUSE to ChangeStateOption(),
            Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM to SeekOption(),
            Player.COMMAND_SET_SPEED_AND_PITCH to SpeedOption(),
            Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM to NextPlayingItemOption(),
            Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM to PrevPlayinggItemOption(),
            Player.COMMAND_SEEK_TO_MEDIA_ITEM to ChangePlayingItemOption(),
        ).filterKeys(player::isCommandAvailable).values.toSet()
        // Only READY with playWhenReady is PLAYING. READY while paused is PAUSED, and IDLE, as
        // after clear(), falls to NO_CONTENT.
        state.value = when (player.playbackState) {
            Player.STATE_BUFFERING -> AudioState.BUFFERING
            Player.STATE_READY -> if (player.playWhenReady) AudioState.PLAYING else AudioState.PAUSED
            Player.STATE_ENDED -> AudioState.FINISHED
            else -> AudioState.NO_CONTENT
        }
        // Items without an AudioContent tag are left out, so only content added through
        // toMediaItem appears.
        content.value = (0 until player.mediaItemCount).mapNotNull { player.getMediaItemAt(it).toAudioContent() }
        playingItem.value = AudioPlayer.PlayingItem(
            player.currentMediaItem?.toAudioContent(), player.currentWindowIndex, player.mediaItemCount
        )
        duration.value = player.duration
        speed.value = player.playbackParameters.speed
    }

    override fun play(audioContent: AudioContent<*>, refId: String) = playAll(listOf(audioContent), refId)

    override fun playAll(audioContent: List<AudioContent<*>>, refId: String) {
        // Replaces the whole queue and starts at index 0, from the first item's seekMillis, or
        // from 0 when the list is empty.
        player.setMediaItems(audioContent.map { it.toMediaItem() }, 0, audioContent.firstOrNull()?.seekMillis ?: 0)
        player.prepare()
        player.play()
        notificationHandler.attachNotification()
    }

    /**
     * Toggles on playWhenReady rather than on the state, so a click during buffering with play
     * requested pauses.
     */
    override fun changePlayingState() = if (player.playWhenReady) pause() else resume()

    override fun resume() = player.play()

    override fun pause() = player.pause()

    /**
     * Jumps to the start of the item, not to where it was left.
     */
    override fun change(index: Int) = player.seekToDefaultPosition(index)

    override fun seek(millis: Long) = player.seekTo(millis)

    override fun seekForward(millis: Long) = player.seekTo(player.currentPosition + millis)

    /**
     * Clamped at zero: at 3000 ms, a 5000 ms step back seeks to 0.
     */
    override fun seekBackward(millis: Long) = player.seekTo((player.currentPosition - millis).coerceAtLeast(0))

    override fun changeSpeed(speed: Float) = player.setPlaybackSpeed(speed)

    override fun listenToState(): Flow<AudioState> = state

    /**
     * The position, read on the player's thread at each tick.
     */
    override fun listenToProgress(): Flow<Long> = flow { emitAll(updateListener.start()) }
        .map { withContext(Dispatchers.Main) { player.currentPosition } }

    override fun listenToDuration(): Flow<Long> = duration.filter { it != C.TIME_UNSET }

    override fun listenToSpeed(): Flow<Float> = speed

    override fun listenToPlayingItem(): Flow<AudioPlayer.PlayingItem> = playingItem

    override fun listenToContent(): Flow<List<AudioContent<*>>> = content

    override fun nextContent() = player.next()

    override fun prevContent() = player.previous()

    override fun clear() {
        // Stopping and clearing leave the player IDLE, so update() reports NO_CONTENT and an empty
        // queue; ExampleTest also expects the service to be stopped afterwards.
        player.stop()
        player.clearMediaItems()
        notificationHandler.clear()
    }

    fun setNotificationId(id: Int) {
        notificationId = id
    }

    fun setNotification(notification: Notification) {
        this.notification = notification
    }

    /**
     * Starts ExoAudioPlayerService, in the foreground while ongoing, or stops it when finishAll.
     */
    fun runAudioService(ongoing: Boolean, finishAll: Boolean = false) {
        // Each start delivers a fresh ongoing flag to the running service, while stopService uses
        // the intent only to name the service.
        val intent = Intent(context, ExoAudioPlayerService::class.java).putExtra("ongoing", ongoing)
        if (finishAll) context.stopService(intent) else context.startService(intent)
    }
}
