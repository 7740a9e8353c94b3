package com.fendato.presentation.search

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/** Leading icon of a search result menu option, tinted with [tint]. */
@Composable
internal fun SearchResultOptionIcon(painter: Painter, tint: Color) {
    Icon(painter, contentDescription = null, tint = tint)
}
