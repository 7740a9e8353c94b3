/*
 * Lays out a cancel and a confirm button in one row at the foot of a menu page; a click on either
 * button only calls that button's own handler.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary

/** Cancel and confirm buttons side by side at the foot of a menu page, splitting its width. */
@Composable
fun DatabaseMenuButtons(
    cancelText: String,
    onCancel: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
) {
    // Gives the row the menu's custom-row inset, so the buttons line up with fields placed above
    // them.
    DatabaseMenuContent {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons have weight 1, so after the 12 dp gap each takes half the width,
            // whatever its text.
            FendatoButtonSecondary(
                text = cancelText,
                onClick = onCancel,
                modifier = Modifier.weight(1f),
            )
            FendatoButtonPrimary(
                text = confirmText,
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
