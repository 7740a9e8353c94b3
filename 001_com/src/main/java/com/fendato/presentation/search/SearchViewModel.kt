package com.fendato.presentation.search

/**
 * Held as a Long, 90 milliseconds.
 */
private const val QUERY_SETTLE_MILLIS = 90L
