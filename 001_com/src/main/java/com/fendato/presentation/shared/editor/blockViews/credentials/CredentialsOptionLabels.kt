package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.runtime.Composable
import com.fendato.domain.model.CredentialFieldKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.credentials_add_a_note
import fendato.shared.generated.resources.credentials_copied_note
import fendato.shared.generated.resources.credentials_copied_password
import fendato.shared.generated.resources.credentials_copied_username
import fendato.shared.generated.resources.credentials_copy_note
import fendato.shared.generated.resources.credentials_copy_password
import fendato.shared.generated.resources.credentials_copy_username
import fendato.shared.generated.resources.credentials_field_note
import fendato.shared.generated.resources.credentials_field_password
import fendato.shared.generated.resources.credentials_field_username
import fendato.shared.generated.resources.credentials_username_or_email
import org.jetbrains.compose.resources.stringResource

/** Localizable label of a field kind. */
@Composable
fun CredentialFieldKind.displayLabel(): String = when (this) {
    // No else branch, so a new CredentialFieldKind stops this and the other exhaustive mappings
    // from compiling until a label is added.
    CredentialFieldKind.USERNAME -> stringResource(Res.string.credentials_field_username)
    CredentialFieldKind.PASSWORD -> stringResource(Res.string.credentials_field_password)
    CredentialFieldKind.NOTE -> stringResource(Res.string.credentials_field_note)
}

/** Label used in menus (the username kind is worded for both username and email). */
@Composable
fun CredentialFieldKind.menuLabel(): String = when (this) {
    // Only USERNAME differs here; every other kind, including any added later, falls back to its
    // display label.
    CredentialFieldKind.USERNAME -> stringResource(Res.string.credentials_username_or_email)
    else -> displayLabel()
}

/** Placeholder for the value of a field of this kind. */
@Composable
fun CredentialFieldKind.valuePlaceholder(): String = when (this) {
    CredentialFieldKind.USERNAME -> stringResource(Res.string.credentials_username_or_email)
    CredentialFieldKind.PASSWORD -> stringResource(Res.string.credentials_field_password)
    // Unlike the other kinds, the note placeholder prompts for input rather than naming the field.
    CredentialFieldKind.NOTE -> stringResource(Res.string.credentials_add_a_note)
}

/** Message shown after copying a field of this kind. */
@Composable
fun CredentialFieldKind.copiedMessage(): String = when (this) {
    CredentialFieldKind.USERNAME -> stringResource(Res.string.credentials_copied_username)
    CredentialFieldKind.PASSWORD -> stringResource(Res.string.credentials_copied_password)
    CredentialFieldKind.NOTE -> stringResource(Res.string.credentials_copied_note)
}

/** Description of the copy action for a field of this kind. */
@Composable
fun CredentialFieldKind.copyDescription(): String = when (this) {
    CredentialFieldKind.USERNAME -> stringResource(Res.string.credentials_copy_username)
    CredentialFieldKind.PASSWORD -> stringResource(Res.string.credentials_copy_password)
    CredentialFieldKind.NOTE -> stringResource(Res.string.credentials_copy_note)
}

/** The English label a new field of this kind is stored with. */
fun CredentialFieldKind.defaultLabel(): String = when (this) {
    CredentialFieldKind.USERNAME -> "Username"
    CredentialFieldKind.PASSWORD -> "Password"
    CredentialFieldKind.NOTE -> "Note"
}

/**
 * The label to display for a field row: if [storedLabel] equals the default label of a kind,
 * show that kind's localized label instead; any other label is returned unchanged.
 */
@Composable
fun shownCredentialLabel(storedLabel: String): String {
    // Exact, case-sensitive match against each kind's default label; if two kinds ever shared one,
    // the first in declaration order wins, and a custom label matches none.
    val kind = CredentialFieldKind.entries.firstOrNull { it.defaultLabel() == storedLabel }
    // A stored label that is not a default label is user-chosen text and is shown as typed, never
    // translated.
    return kind?.displayLabel() ?: storedLabel
}
