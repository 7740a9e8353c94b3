package com.fendato.domain.reminders

/** Rescheduling horizon, in days. */
const val RESCHEDULE_HORIZON_DAYS = 60
