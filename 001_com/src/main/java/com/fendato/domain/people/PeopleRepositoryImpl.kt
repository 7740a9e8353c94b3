package com.fendato.domain.people

/**
 * 366 covers a full year either way, leap years included.
 */
private const val DAYS_OF_REPEATING_EVENTS_LOOKED_AT_EACH_WAY = 366
