/*
 * Maps a ViewState onto a View's enabled flag; canConsume reports whether applying that state
 * would change the view.
 */
package io.smooth.audio.android.viewie

import android.view.View
import io.smooth.audio.android.model.ViewState
import io.smooth.viewie.ViewieHandler

class ViewieAccessibilityHandler : ViewieHandler<ViewState, View> {
    override suspend fun handle(data: ViewState, target: View) {
        when (data) {
            ViewState.DISABLED -> target.isEnabled = false
            ViewState.ENABLED -> target.isEnabled = true
        }
    }

    /**
     * Returns true only on a mismatch: DISABLED on an enabled view, or ENABLED on a disabled one.
     */
    override fun canConsume(data: ViewState, target: View): Boolean {
        return when (data) {
            ViewState.DISABLED -> {
                target.isEnabled
            }
            else -> {
                !target.isEnabled
            }
        }
    }
}
