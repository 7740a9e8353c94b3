package com.fendato.domain.people

import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.util.search.containsForSearch

/**
 * Filters contacts by a free-text query.
 *
 * A query matches a contact when its name or any of its live details contains the query. Phone
 * numbers are also compared with spaces, dashes and parentheses ignored, so `5551234` finds
 * `(555) 123-4567`. Trashed contacts are skipped. Matches are ordered name matches first, then
 * contacts matched by a detail; each group is sorted by name, blank names last.
 *
 * Empty queries return an empty list.
 */
fun searchPeople(people: List<PersonWithDetails>, query: String): List<PersonSearchResult> {
    val trimmedQuery = query.trim()
    if (trimmedQuery.isEmpty()) return emptyList()

    // Only whitespace, dashes and parentheses are removed, so "(555) 123" becomes "555123"; a
    // query made only of those becomes empty.
    val digitsOnlyQuery = trimmedQuery.replace(phonePunctuation, "")

    val matchedByName = mutableListOf<PersonSearchResult>()
    val matchedByDetail = mutableListOf<PersonSearchResult>()
    for (entry in people) {
        val person = entry.person
        if (person.trashedAt != null) continue

        val details = entry.details.filterNot { it.isDeleted }
        val nameMatches = person.title.containsForSearch(trimmedQuery)
        // A name match takes precedence over detail matches, so each contact lands in at most one
        // group.
        if (nameMatches) {
            // Show the first phone, or else the first email.
            val entries = details.firstOrNull { it.kind == PersonDetailKind.PHONE }
                ?: details.firstOrNull { it.kind == PersonDetailKind.EMAIL }
            matchedByName += PersonSearchResult(person, entries)
        } else {
            val detailMatch = details.firstOrNull { it.matches(trimmedQuery, digitsOnlyQuery) }
            if (detailMatch != null) {
                matchedByDetail += PersonSearchResult(person, detailMatch)
            }
        }
    }

    // false sorts before true, so blank titles go last; equal keys keep input order.
    val byName = compareBy<PersonSearchResult>(
        { it.person.title.isBlank() },
        { it.person.title.trim().lowercase() },
    )
    return matchedByName.sortedWith(byName) + matchedByDetail.sortedWith(byName)
}

private val phonePunctuation = Regex("""[\s\-()]""")

private fun PersonDetailBlock.matches(query: String, queryWithoutPunctuation: String): Boolean {
    if (value.containsForSearch(query)) return true
    if (label != null && label.containsForSearch(query)) return true
    // Punctuation-insensitive fallback, phones only.
    if (kind == PersonDetailKind.PHONE && queryWithoutPunctuation.isNotEmpty()) {
        return phonePunctuation.replace(value, "").contains(queryWithoutPunctuation)
    }
    return false
}
