/*
 * Helpers shared by the Robolectric tests. They start the app through androidx startup, step
 * simulated time until a condition holds, write WAV tones to play and record flows into lists.
 */
package io.smooth.audio.example

import android.net.Uri
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import io.smooth.audio.AudioService
import io.smooth.audio.android.exo.player.ExoAudioPlayer
import io.smooth.audio.player.AudioContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin

/** Starts the app as Android does: the startup provider from the manifest runs the initializer. */
fun startApp(): ExoAudioPlayer {
    startProvider()
    return AudioService.instance.audioPlayer() as ExoAudioPlayer
}

fun startProvider() {
    // AppInitializer is a static singleton that would keep the first test's app.
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    // The authority follows androidx startup's form: the application id plus .androidx-startup.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "io.smooth.audio.example.androidx-startup")
}

/** Runs the main looper and the player's thread, on Robolectric's clock, until done. */
fun idleUntil(what: String, done: () -> Boolean) {
    // 5000 rounds of 10 ms give 50 s of simulated time before giving up; the 1 ms sleep lets
    // threads off the main looper run in real time.
    repeat(5000) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(1)
    }
    throw AssertionError("never: $what")
}

/** Writes a mono 16-bit PCM WAV tone of the given length and returns an item that plays it. */
fun wav(id: String, millis: Int = 10000): AudioContent<Unit> {
    val rate = 8000
    // 8000 mono 16-bit samples a second make 16000 bytes a second; 1000 ms gives 16000 data bytes
    // plus the 44-byte header.
    val data = ByteBuffer.allocate(44 + rate * millis / 500).order(ByteOrder.LITTLE_ENDIAN)
    // The RIFF size counts everything after its first 8 bytes, and the data size counts everything
    // after the 44-byte header.
    data.put("RIFF".toByteArray()).putInt(data.capacity() - 8).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(data.capacity() - 44)
    // The data length is always a whole number of 2-byte samples, so the last putShort fits.
    while (data.hasRemaining()) data.putShort((8000 * sin(data.position() / 10.0)).toInt().toShort())
    val file = File(RuntimeEnvironment.getApplication().filesDir, "$id.wav").apply { writeBytes(data.array()) }
    return AudioContent(id, "Title $id", "About $id", Uri.fromFile(file).toString(), null, null)
}

/** Everything the flow emits, collected as it is emitted. */
fun <T> Flow<T>.record(): List<T> = mutableListOf<T>().also {
    // Unconfined starts collecting at once on the caller's thread, so values already emitted are
    // in the list when it is returned.
    CoroutineScope(Dispatchers.Unconfined).launch { toList(it) }
}
