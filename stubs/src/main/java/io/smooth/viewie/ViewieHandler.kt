// Stand-in for the maker's io.smooth.viewie library, written here from its callers.
package io.smooth.viewie

interface ViewieHandler<D, T> {
    suspend fun handle(data: D, target: T)

    fun canConsume(data: D, target: T): Boolean
}
