package com.fendato.presentation.home

/**
 * Every slot gets the same null content type, so all items share one type.
 */
internal class HomeScreenItemsIndexedNull(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still checks the index; the content type is always null
        items[index]
        return null
    }
}
