/*
 * Maps an index to the content type of items[index]; out-of-range indexes throw.
 */
package com.fendato.presentation.desktop

class ItemsContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
override fun invoke(it: Int): Any? {
    return contentType.invoke(items[it])
}
}
