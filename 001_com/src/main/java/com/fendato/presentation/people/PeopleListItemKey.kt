/*
 * Turns a per-item key function into a lookup by list index; an index outside items throws.
 */
package com.fendato.presentation.people

internal class PeopleListItemKey(private val key: (PeopleListItem) -> Any, private val items: List<PeopleListItem>) :
    (Int) -> Any {
    override fun invoke(it: Int) =
        key(items[it])
}
