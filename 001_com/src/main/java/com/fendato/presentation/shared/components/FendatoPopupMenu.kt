package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

private val PopupMenuShape = RoundedCornerShape(18.dp)

/**
 * The panel of a menu shown in a plain popup (context menus), drawn like [FendatoDesktopMenu]: a
 * rounded surface with a hairline edge and a shadow, as wide as its widest row.
 */
@Composable
fun FendatoPopupMenuSurface(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Max)
            .widthIn(min = 160.dp)
            .customFendatoShadow(PopupMenuShape)
            .fendatoBorder(PopupMenuShape)
            .clip(PopupMenuShape)
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 6.dp, vertical = 6.dp),
        content = content,
    )
}

/** One row of a [FendatoPopupMenuSurface]. */
@Composable
fun FendatoPopupMenuRow(label: String, onClick: () -> Unit) {
    FendatoDesktopMenuOption(text = label, onClick = onClick)
}
