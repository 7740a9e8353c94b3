package com.fendato.domain.space

/** Length of a short, readable space id. */
private const val SHORT_SPACE_ID_LENGTH: Int = 8
