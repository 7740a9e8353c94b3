package com.fendato.presentation.home.overview.tasks

/**
 * The today, tomorrow and yesterday texts, passed around as one value.
 */
private data class RelativeDayLabels(val today: String, val tomorrow: String, val yesterday: String)
