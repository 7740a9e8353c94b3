/*
 * Bundles a label and initial timestamp with an hour-and-minute callback.
 */
package com.fendato.presentation.calendar

private class EventCustomTimeChoice(
    val label: String,
    val initialTimestamp: Long,
    val onTimeChosen: (hour: Int, minute: Int) -> Unit,
)
