/*
 * Emits a Unit tick on a shared flow every delay milliseconds from a loop launched at
 * construction, until stop() clears the volatile flag. start() emits once at once, so a new
 * collector need not wait a full period, then returns that same flow.
 */
package io.smooth.audio.android.exo.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PlayerUpdateListener(delay: Long) {
    private val _updater = MutableSharedFlow<Unit>(replay = 1)
    @Volatile
    private var isActive = false

    init {

        // Set before the loop starts, so a stop() that comes first is not undone.
        isActive = true
        GlobalScope.launch(Dispatchers.IO) {
            // The flag is read only between ticks, so after stop() one more emit can still follow
            // the pending delay.
            while (isActive) {
                delay(delay)
                _updater.emit(Unit)
            }
        }
    }

    suspend fun start(): Flow<Unit> {
        _updater.emit(Unit)
        return _updater
    }

    internal fun stop() {
        isActive = false
    }
}
