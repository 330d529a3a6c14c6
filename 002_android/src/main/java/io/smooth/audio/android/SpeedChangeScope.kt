/*
 * Launches onSpeedChanged on the main dispatcher within the given scope, returning its Job.
 */
package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun AudioFragment.speedChangeScope(
  scope: CoroutineScope, speed: Float
) = scope.launch(Dispatchers.Main) {
    onSpeedChanged(speed)
}
