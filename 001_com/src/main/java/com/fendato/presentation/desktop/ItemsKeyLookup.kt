/*
 * Turns an index into the key computed for items[index] by key.
 */
package com.fendato.presentation.desktop

class ItemsKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
override fun invoke(it: Int): Any? {
    return key.invoke(items[it])
}
}
