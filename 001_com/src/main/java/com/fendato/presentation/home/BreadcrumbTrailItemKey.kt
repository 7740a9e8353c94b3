/*
 * Maps a list index to the key that the key function gives for that item.
 */
package com.fendato.presentation.home

@Suppress("FunctionName")
class BreadcrumbTrailItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
