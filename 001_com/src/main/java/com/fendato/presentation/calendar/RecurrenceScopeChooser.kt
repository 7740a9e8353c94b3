/*
 * Shows a dialog with one full-width button per recurrence edit scope, followed by a cancel
 * button. Choosing a scope only calls onChoose with it and does not dismiss anything itself, so
 * the caller must hide the dialog in response. Cancel and the dialog's dismiss request both call
 * onDismiss.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.presentation.shared.components.FendatoAlertDialog
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_repeats
import fendato.shared.generated.resources.common_cancel
import org.jetbrains.compose.resources.stringResource

/** Asks which occurrences of a repeating event a change or deletion applies to. */
@Composable
internal fun RecurrenceScopeChooser(
    onDismiss: () -> Unit,
    onChoose: (RecurrenceEditScope) -> Unit,
) {
    FendatoAlertDialog(onDismissRequest = onDismiss, title = stringResource(Res.string.calendar_repeats)) {
        // Buttons appear in list order, from the narrowest scope to the widest.
        listOf(
            RecurrenceEditScope.THIS_EVENT to "This event",
            RecurrenceEditScope.THIS_AND_FOLLOWING_EVENTS to "This and following events",
            RecurrenceEditScope.ALL_EVENTS to "All events",
        ).forEach { (scope, label) ->
            TextButton(onClick = { onChoose(scope) }, modifier = Modifier.fillMaxWidth()) { Text(label) }
        }
        // Cancel reuses the same onDismiss passed as the dismiss request, so both end the dialog
        // the same way.
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(stringResource(Res.string.common_cancel)) }
    }
}
