package com.fendato.presentation.calendar

import androidx.compose.ui.graphics.Color

/** A category's "#A1B2C3" hex as an opaque color; gray when the text is not hex. */
fun String.toCategoryColor(): Color = removePrefix("#").toLongOrNull(16)?.let { Color(it or 0xFF000000) } ?: Color.Gray
