// Stand-in for the maker's io.smooth.common.android library, written here from its callers.
package io.smooth.common.android

import androidx.fragment.app.Fragment

open class SmoothFragment : Fragment() {
    private val doneKeys = mutableSetOf<String>()

    /**
     * Runs block the first time for a key; a block that returns false leaves the key to run again.
     */
    suspend fun onlyOnce(key: String, block: suspend () -> Boolean) {
        if (key !in doneKeys && block()) doneKeys += key
    }
}
