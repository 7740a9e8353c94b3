package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

// Title and optional subtitle of the sheet header, filling the remaining row width.
@Composable
private fun RowScope.SheetHeaderTitles(
    title: String?,
    subtitle: String?,
) {
    // Weight 1 takes all width the action leaves, keeping the button at the row's end; with both
    // texts null this empty column still fills it.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null title or subtitle is skipped, so it reserves no line.
        if (title != null) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

// Optional action button at the end of the sheet header.
@Composable
private fun RowScope.SheetHeaderAction(
    headerAction: FendatoBottomSheetAction?,
    onActionClick: (FendatoBottomSheetAction) -> Unit,
) {
    // A null action draws nothing.
    if (headerAction != null) {
        // The backdrop uses the sheet card colour with no shadow, and a null tint falls back to
        // onSurface.
        TopBarIconButton(
            icon = headerAction.icon,
            contentDescription = headerAction.contentDescription,
            backdropColor = sheetCardColor(),
            tint = headerAction.tint ?: MaterialTheme.colorScheme.onSurface,
            elevation = FendatoShadowElevation.None,
            onClick = { onActionClick(headerAction) },
            tooltip = headerAction.tooltip,
        )
    }
}
