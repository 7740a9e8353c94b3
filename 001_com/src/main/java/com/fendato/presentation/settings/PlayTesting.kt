/*
 * Shows a stateless dialog that asks the user to join a Google Play testing group, with a reason,
 * two numbered steps, a reassurance note and two buttons. The caller owns all behaviour: the
 * secondary button and any dismiss request both go to onDismissRequest, and the primary button
 * goes only to onJoinClick. The private PlayTestingStep helper draws each numbered step as a
 * circular badge followed by its text, so both steps look the same.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.components.textWithBoldMarkedParts

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.logo_google_play
import fendato.shared.generated.resources.settings_play_testing_dialog_reason
import fendato.shared.generated.resources.settings_play_testing_dialog_title
import fendato.shared.generated.resources.settings_play_testing_join
import fendato.shared.generated.resources.settings_play_testing_no_data_lost
import fendato.shared.generated.resources.settings_play_testing_not_now
import fendato.shared.generated.resources.settings_play_testing_step_install
import fendato.shared.generated.resources.settings_play_testing_step_join

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Google Groups opt-in link.
const val PLAY_TESTING_GROUP_URL = "https://groups.google.com/g/example-testers"

/**
 * The in-app Google Play closed-testing opt-in dialog: the reason to join, a two-step
 * join flow, and a note that no data is lost by joining.
 */
@Composable
fun PlayTestingDialog(
    onJoinClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The body below is passed as the dialog's trailing content lambda. onDismissRequest is handed
    // both to the dialog and to the "not now" button, so the caller handles every way of closing
    // the dialog without joining through one handler.
    FendatoAlertDialog(
        onDismissRequest = onDismissRequest,
        title = stringResource(Res.string.settings_play_testing_dialog_title),
        icon = painterResource(Res.drawable.logo_google_play),
    ) {
        // At 0.75 alpha the reason reads softer than full onSurface text but stronger than the
        // 0.45 note further down, giving three levels of emphasis.
        Text(
            text = stringResource(Res.string.settings_play_testing_dialog_reason),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
            style = MaterialTheme.typography.bodyLarge,
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Numbered step list with a plain circle "badge"
        Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
            // Step one is wrapped as a plain AnnotatedString with no styling spans, while step two
            // goes through textWithBoldMarkedParts, so only the install step's string is processed
            // for marked parts.
            PlayTestingStep(
                number = 1,
                text = AnnotatedString(stringResource(Res.string.settings_play_testing_step_join)),
            )
            PlayTestingStep(
                number = 2,
                text = textWithBoldMarkedParts(stringResource(Res.string.settings_play_testing_step_install)),
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // The lowest alpha and the small label style make this note the least prominent text in
        // the dialog.
        Text(
            text = stringResource(Res.string.settings_play_testing_no_data_lost),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
            style = MaterialTheme.typography.labelSmall,
        )

        Spacer(modifier = Modifier.height(28.dp))

        // Top alignment keeps both buttons level at their top edge even if one label wraps onto
        // more lines than the other.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons use weight(1f), so the row's width is split equally between them
            // whatever their label lengths.
            FendatoButtonSecondary(
                text = stringResource(Res.string.settings_play_testing_not_now),
                onClick = onDismissRequest,
                modifier = Modifier.weight(1f),
            )
            FendatoButtonPrimary(
                text = stringResource(Res.string.settings_play_testing_join),
                onClick = onJoinClick,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Draws one step row: the number centred in a 26dp bordered circle, a 14dp gap, then the step
 * text.
 */
@Composable
private fun PlayTestingStep(number: Int, text: AnnotatedString) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(26.dp)
                .fendatoBorder(CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = number.toString(),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(modifier = Modifier.size(14.dp))
        // weight(1f) gives the text the width left after the 26dp badge and 14dp spacer, so long
        // step text wraps inside the row instead of pushing past its edge.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
