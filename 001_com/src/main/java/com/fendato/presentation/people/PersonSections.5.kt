package com.fendato.presentation.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.util.system.isDesktopPlatform
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.message
import fendato.shared.generated.resources.people_call
import fendato.shared.generated.resources.people_copy
import fendato.shared.generated.resources.people_message
import fendato.shared.generated.resources.people_open
import fendato.shared.generated.resources.people_write_email
import fendato.shared.generated.resources.phone
import fendato.shared.generated.resources.square_arrow_out_up_right
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource

// One detail row of a person, with its label, value and action buttons.
@Composable
private fun PersonDetailRow(
    detail: PersonDetailBlock,
    today: LocalDate,
    actions: PersonDetailActions,
    onClick: () -> Unit,
) {
    // Computed once so the shown text and the copy action use the same string. It depends on
    // today, so the text can differ from day to day for the same detail.
    val shownValue = shownDetailValue(detail, today)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(onClick = onClick)
            .padding(start = 14.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the text take the width left after the action buttons are measured, so
        // the buttons stay at the end.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // A null or blank label shows no label line, leaving only the value.
            detail.label?.takeIf { it.isNotBlank() }?.let { itemLabel ->
                Text(
                    text = shownDetailLabel(itemLabel),
                    style = MaterialTheme.typography.labelSmall,
                    color = mutedTextColor(),
                    fontWeight = FontWeight.Medium,
                )
            }
            Text(
                text = shownValue,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (isDesktopPlatform()) 4.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Call and message buttons appear only on non-desktop platforms. Desktop rows get the
            // email, open and copy buttons only.
            if (detail.kind == PersonDetailKind.PHONE && !isDesktopPlatform()) {
                val phoneCallLabel = stringResource(Res.string.people_call)
                // The link is built from the raw detail.value, not the displayed text. Keys on
                // detail and actions keep the same lambda across recompositions until either
                // changes.
                val onPhoneCall = remember(detail, actions) { { actions.openLink(phoneCallLink(detail.value)) } }
                DetailActionButton(
                    icon = Res.drawable.phone,
                    description = phoneCallLabel,
                    onClick = onPhoneCall,
                )
                val phoneMessageLabel = stringResource(Res.string.people_message)
                val onPhoneMessage = remember(detail, actions) { { actions.openLink(phoneMessageLink(detail.value)) } }
                DetailActionButton(
                    icon = Res.drawable.message,
                    description = phoneMessageLabel,
                    onClick = onPhoneMessage,
                )
            }
            if (detail.kind == PersonDetailKind.EMAIL) {
                val mailLabel = stringResource(Res.string.people_write_email)
                val onEmail = remember(detail, actions) { { actions.openLink(emailLink(detail.value)) } }
                DetailActionButton(
                    icon = Res.drawable.mail,
                    description = mailLabel,
                    onClick = onEmail,
                )
            }
            // The open button appears only when openLinkFor returns a link for this detail.
            openLinkFor(detail)?.let { link ->
                val openLabel = stringResource(Res.string.people_open)
                val onOpen = remember(actions, link) { { actions.openLink(link) } }
                DetailActionButton(
                    icon = Res.drawable.square_arrow_out_up_right,
                    description = openLabel,
                    onClick = onOpen,
                )
            }
            val copyLabel = stringResource(Res.string.people_copy)
            // Copies the displayed text rather than the raw detail.value, so it matches what is on
            // screen. Keying on shownValue makes the lambda change when that text changes.
            val onCopy = remember(actions, shownValue) { { actions.copy(shownValue) } }
            DetailActionButton(
                icon = Res.drawable.copy,
                description = copyLabel,
                onClick = onCopy,
            )
        }
    }
}
