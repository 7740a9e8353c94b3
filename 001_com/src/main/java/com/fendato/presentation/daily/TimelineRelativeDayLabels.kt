/*
 * Holds the label text for today, tomorrow and yesterday.
 */
package com.fendato.presentation.daily

private data class TimelineRelativeDayLabels(
    val today: String,
    val tomorrow: String,
    val yesterday: String,
)
