/*
 * Formats a byte count for display in decimal (1,000-based) units.
 */
package com.fendato.domain.util.format

fun formatByteSize(bytes: Long): String = when {
    // Integer division truncates first, so 3_456_789_012 becomes 34, then 3.4 GB.
    bytes >= 1_000_000_000 -> "${decimalText(bytes / 100_000_000 / 10.0, 1, 1)} GB"
    bytes >= 1_000_000 -> "${bytes / 1_000_000} MB"
    bytes >= 1_000 -> "${bytes / 1_000} KB"
    else -> "$bytes B"
}
