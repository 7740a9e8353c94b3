package com.fendato.presentation.calendar

/** What an all-day drag manipulates. */
enum class AllDayDragKind { MOVE, START_EDGE, END_EDGE }
