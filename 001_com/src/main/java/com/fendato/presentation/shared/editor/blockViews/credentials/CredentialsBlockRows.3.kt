package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.presentation.shared.components.fendatoBorderColor
import com.fendato.presentation.shared.components.fendatoBorderWidth
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.credentials_empty
import fendato.shared.generated.resources.credentials_waiting_for_key
import fendato.shared.generated.resources.lock
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun CredentialFieldLabel(field: CredentialField, style: TextStyle) {
    val fallback = field.kind.displayLabel()
    val custom = shownCredentialLabel(field.label)
    // A blank custom label falls back to the label of the field's kind.
    Text(
        text = custom.ifBlank { fallback },
        style = style,
        color = MaterialTheme.colorScheme.outline,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
fun CredentialsDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(
        modifier = modifier,
        thickness = fendatoBorderWidth,
        color = fendatoBorderColor,
    )
}

@Composable
private fun CredentialFieldValue(
    field: CredentialField,
    revealedPassword: String?,
    noteText: String?,
    isLocked: Boolean,
) {
    val body = MaterialTheme.typography.bodyLarge
    val outline = MaterialTheme.colorScheme.outline
    val onSurface = MaterialTheme.colorScheme.onSurface
    // Locked state wins over every field kind and returns early, so neither the plain nor the
    // decrypted value is drawn while the key is missing.
    if (isLocked) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative with no content description, because the text beside it
            // carries the meaning.
            Icon(
                painter = painterResource(Res.drawable.lock),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = outline,
            )
            Spacer(Modifier.width(6.dp))
            Text(stringResource(Res.string.credentials_waiting_for_key), style = body, color = outline)
        }
        return
    }

    when {
        // A username with an empty plain value is shown as the empty message, not as a blank line.
        field.kind == CredentialFieldKind.USERNAME && field.plainValue.isNotEmpty() -> {
            Text(
                text = field.plainValue,
                style = body,
                color = onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Only kinds other than USERNAME are read from the encrypted value, so a username stored
        // only in encrypted form is shown as empty.
        field.kind != CredentialFieldKind.USERNAME && field.encryptedValue != null -> {
            when {
                // Notes are never masked; a null noteText draws blank text rather than the empty
                // message.
                field.kind == CredentialFieldKind.NOTE -> {
                    Text(
                        text = noteText ?: "",
                        style = body,
                        color = onSurface,
                    )
                }
                // Other encrypted kinds show their value only when a revealed value is supplied,
                // in monospace.
                revealedPassword != null -> {
                    Text(
                        text = revealedPassword,
                        style = body.copy(fontFamily = FontFamily.Monospace),
                        color = onSurface,
                    )
                }
                else -> {
                    // Masked placeholder while the value stays hidden
                    Text(
                        text = "••••••••••••",
                        style = body.copy(letterSpacing = 2.sp),
                        color = outline,
                        maxLines = 1,
                    )
                }
            }
        }
        else -> {
            // Reached for an empty username or a non-username field with no encrypted value.
            Text(
                text = stringResource(Res.string.credentials_empty),
                style = body,
                color = outline,
            )
        }
    }
}
