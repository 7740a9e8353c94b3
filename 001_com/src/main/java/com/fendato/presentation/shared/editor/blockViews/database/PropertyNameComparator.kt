/*
 * Orders pairs by their string component alone, lowercasing both sides first, so the first
 * component never affects order.
 */
package com.fendato.presentation.shared.editor.blockViews.database

/**
 * Orders (T, propertyName) pairs by `propertyName`, case-insensitively.
 */
private class PropertyNameComparator<T> : Comparator<Pair<T, String>> {
    /**
     * For example, (1, "Beta") against (2, "alpha") compares "beta" with "alpha" and returns a
     * positive value.
     */
    override fun compare(a: Pair<T, String>, b: Pair<T, String>): Int =
        compareValues(
            a.second.lowercase(),
            b.second.lowercase(),
        )
}
