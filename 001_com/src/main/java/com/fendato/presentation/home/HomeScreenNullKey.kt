/*
 * A function that ignores its argument and always returns null.
 */
package com.fendato.presentation.home

internal object HomeScreenNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
