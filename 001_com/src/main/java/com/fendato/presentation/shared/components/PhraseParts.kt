package com.fendato.presentation.shared.components

private val slotPattern = Regex("%(\\d+)\\\$s")

/**
 * Split a phrase into trimmed text runs and `%N$s` slot indices, in the order they appear in
 * the string — see [PhrasePart]. Empty text runs are dropped.
 */
fun phraseParts(phrase: String): List<PhrasePart> {
    val parts = mutableListOf<PhrasePart>()
    var lastEnd = 0
    for (match in slotPattern.findAll(phrase)) {
        parts.add(PhrasePart.Words(phrase.substring(lastEnd, match.range.first).trim()))
        parts.add(PhrasePart.Slot(match.groupValues[1].toInt()))
        // Match ranges are inclusive, hence the +1.
        lastEnd = match.range.last + 1
    }
    parts.add(PhrasePart.Words(phrase.substring(lastEnd).trim()))
    // "%1$s %2$s" leaves empty runs around and between slots; dropping them yields just Slot(1),
    // Slot(2).
    return parts.filterNot { it is PhrasePart.Words && it.text.isEmpty() }
}
