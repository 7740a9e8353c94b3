/*
 * Names which edge of an event a resize drag moves, start or end.
 */
package com.fendato.presentation.calendar

internal enum class EventResizeEdge { TOP, BOTTOM }
