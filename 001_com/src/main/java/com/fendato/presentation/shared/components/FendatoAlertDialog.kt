/*
 * Renders a modal dialog panel inside a Compose Dialog window. A single modifier chain on one
 * Column caps the width, then draws the shadow, edge, clip, surface fill and inner padding. The
 * column then stacks the optional icon, the title and the caller's content. The dialog is shown
 * for as long as the caller keeps it in the composition, and closing goes through
 * onDismissRequest.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * One shape is shared by the shadow, border, clip and background, so all four follow the same 24dp
 * corners.
 */
private val AlertDialogShape = RoundedCornerShape(24.dp)

/**
 * A modal dialog in the app's style: a rounded surface with the hairline edge, an optional icon,
 * the [title], then the caller's [content] (text and buttons). Clicking outside or pressing Esc
 * calls [onDismissRequest].
 */
@Composable
fun FendatoAlertDialog(
    onDismissRequest: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) {
        // The caller's modifier comes first and the 420dp cap follows. customFendatoShadow draws
        // with clip = false before the clip, so the shade falls outside the rounded panel. Padding
        // comes last, so the 24dp inset sits inside the surface fill.
        Column(
            modifier = modifier
                .widthIn(max = 420.dp)
                .customFendatoShadow(AlertDialogShape)
                .fendatoBorder(AlertDialogShape)
                .clip(AlertDialogShape)
                .background(MaterialTheme.colorScheme.surface)
                .padding(24.dp),
        ) {
            if (icon != null) {
                // Color.Unspecified keeps the painter's own colours instead of tinting it with
                // LocalContentColor. The icon has no content description, so the title is what
                // gets announced.
                Icon(painter = icon, contentDescription = null, modifier = Modifier.size(36.dp), tint = Color.Unspecified)
                Spacer(Modifier.height(16.dp))
            }
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // This 12dp gap is always present between the title and the content, even when the
            // content is empty.
            Spacer(Modifier.height(12.dp))
            content()
        }
    }
}
