package com.fendato.domain.cloud.sync

private const val MICROSECONDS_PER_MILLISECOND = 1_000L
/**
 * 60 seconds, as 60_000 ms × MICROSECONDS_PER_MILLISECOND.
 */
private const val ASK_FOR_NEW_URLS_WHEN_MICROSECONDS_LEFT = 60_000_000L
