/*
 * Launches onDurationChanged on the main dispatcher within the given scope, returning its Job.
 */
package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun AudioFragment.seekDurationScope(
    scope: CoroutineScope, duration: Long
) = scope.launch(Dispatchers.Main) {
    onDurationChanged(duration)
}
