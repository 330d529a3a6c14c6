/*
 * Two-value flag that the viewie handlers map onto View properties.
 */
package io.smooth.audio.android.model

enum class ViewState { DISABLED, ENABLED }
