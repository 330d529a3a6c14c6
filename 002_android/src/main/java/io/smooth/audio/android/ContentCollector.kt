/*
 * Forwards a received content list straight to the fragment's onContentChanged.
 */
package io.smooth.audio.android

import io.smooth.audio.player.AudioContent

internal fun AudioFragment.contentReceived(contents: List<AudioContent<*>>) {
    onContentChanged(contents)
}
