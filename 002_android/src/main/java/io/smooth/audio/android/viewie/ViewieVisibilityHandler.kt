/*
 * Maps a ViewState onto a View's visibility, GONE or VISIBLE; canConsume reports whether applying
 * that state would change the view.
 */
package io.smooth.audio.android.viewie

import android.view.View
import io.smooth.audio.android.model.ViewState
import io.smooth.viewie.ViewieHandler

class ViewieVisibilityHandler : ViewieHandler<ViewState, View> {
    override suspend fun handle(data: ViewState, target: View) {
        when (data) {
            ViewState.DISABLED -> target.visibility = View.GONE
            ViewState.ENABLED -> target.visibility = View.VISIBLE
        }
    }

    /**
     * An INVISIBLE view counts as a change for both states, since it matches neither GONE nor
     * VISIBLE.
     */
    override fun canConsume(data: ViewState, target: View): Boolean {
        return when (data) {
            ViewState.DISABLED -> {
                target.visibility != View.GONE
            }
            else -> {
                target.visibility != View.VISIBLE
            }
        }
    }
}
