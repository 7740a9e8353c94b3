package com.fendato.domain.model

/** Text shared into the app from outside, waiting for the user to choose where to save it. */
data class PendingShare(val text: String)
