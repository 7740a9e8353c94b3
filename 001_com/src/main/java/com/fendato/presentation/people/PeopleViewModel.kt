package com.fendato.presentation.people

/** How long to keep listening after the screen stops observing. */
private const val STOP_LISTENING_AFTER_MILLIS = 5_000L
