// Stand-in for the maker's io.smooth.viewie library, written here from its callers.
package io.smooth.viewie

import kotlin.reflect.KClass

class ViewieService {
    private val handlers = mutableListOf<Triple<ViewieHandler<*, *>, KClass<*>, KClass<*>>>()

    fun <D : Any, T : Any> addHandler(handler: ViewieHandler<D, T>, dataClass: KClass<D>, targetClass: KClass<T>) {
        handlers += Triple(handler, dataClass, targetClass)
    }

    /**
     * Applies data to target through each handler registered for their types that can consume it.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun handle(data: Any, target: Any) {
        handlers.filter { (_, dataClass, targetClass) -> dataClass.isInstance(data) && targetClass.isInstance(target) }
            .map { it.first as ViewieHandler<Any, Any> }
            .forEach { if (it.canConsume(data, target)) it.handle(data, target) }
    }

    companion object {
        val instance = ViewieService()
    }
}
