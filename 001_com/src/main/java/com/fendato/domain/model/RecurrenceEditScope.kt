package com.fendato.domain.model

/** Which events of a recurring series an edit or deletion applies to. */
enum class RecurrenceEditScope { THIS_EVENT, THIS_AND_FOLLOWING_EVENTS, ALL_EVENTS }
