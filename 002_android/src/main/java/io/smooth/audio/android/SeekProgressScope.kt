/*
 * Applies the function returned by seekProgressUpdate to the progress value on the main
 * dispatcher.
 */
package io.smooth.audio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun AudioFragment.seekProgressScope(
    scope: CoroutineScope, progress: Long
) = scope.launch(Dispatchers.Main) {
    seekProgressUpdate(this@seekProgressScope)(progress)
}
