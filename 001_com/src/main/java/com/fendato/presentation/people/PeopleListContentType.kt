/*
 * Turns a per-item content-type function into a lookup by list index over a fixed list of people
 * rows.
 */
package com.fendato.presentation.people

internal class PeopleListContentType(private val contentType: (PeopleListItem) -> Any?, private val items: List<PeopleListItem>) :
    (Int) -> Any? {
    override fun invoke(it: Int) =
        contentType(items[it])
}
