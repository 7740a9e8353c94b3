/*
 * Shows the edit form of a credentials block: service name, login URL and one row per field, and
 * turns what was changed into a single CredentialsEdit. Field rows work on CredentialFieldDraft
 * objects held in a snapshot list; the list is seeded once from editStart and the rows change it
 * in place. On save, each draft is compared with its original kind, label and value. Fields whose
 * value changed are sealed through the CredentialVault, and the result is handed to onSave once
 * the keyboard closes. If the vault has no key, the whole save stops with a toast and nothing is
 * handed on. While the form is in composition it raises
 * GlobalEditorState.openCredentialsFormCount, and its disposal goes to CredentialsFormDisposable.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.fendato.domain.cloud.account.CloudPasswordStrength
import com.fendato.domain.credentials.CredentialEncryption
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldEdit
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.editor.GlobalEditorState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.cloud_hide_password
import fendato.shared.generated.resources.cloud_show_password
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.credentials_generate_password
import fendato.shared.generated.resources.credentials_locked_until_key_arrives
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.eye_open
import fendato.shared.generated.resources.lock_password
import fendato.shared.generated.resources.notes2
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.user2
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * The edit form of a credentials block: service, login URL and one row per field. Save hands
 * the session's changes on as one [CredentialsEdit]; changed secret values are encrypted first.
 */
@Composable
fun CredentialsBlockEditor(
    editStart: CredentialsEditStart,
    onSave: (CredentialsEdit) -> Unit,
    onCancel: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    val vault = koinInject<CredentialVault>()
    // Tied to this composition, so a save still running when the form leaves composition is
    // cancelled with it.
    val scope = rememberCoroutineScope()
    val block = editStart.blockAtStart
    // remember has no keys, so service name, URL and drafts are seeded from blockAtStart only
    // once; a later editStart does not replace what was typed.
    var serviceName by remember { mutableStateOf(block.serviceName) }
    var loginUrl by remember { mutableStateOf(block.loginUrl) }
    // Set before the save coroutine starts and cleared in its finally, so a second tap while
    // sealing is ignored and the Save button stays disabled.
    var isSaving by remember { mutableStateOf(false) }
    val drafts = remember {
        mutableStateListOf<CredentialFieldDraft>().apply {
            block.fields.forEach { field ->
                // Usernames are stored in plain text; the other kinds come from the decrypted secrets.
                val value = if (field.kind == CredentialFieldKind.USERNAME) {
                    field.plainValue
                } else {
                    // A secret kind with no decrypted value for its id falls back to the field's
                    // plainValue.
                    editStart.decryptedSecretsByFieldId[field.id] ?: field.plainValue
                }
                add(CredentialFieldDraft(field.id, field.kind, field.label, value))
            }
            // A new block starts with a username and a password row.
            if (block.fields.isEmpty()) {
                // These drafts get fresh random ids, so save treats them as added fields.
                add(newDraft(CredentialFieldKind.USERNAME))
                add(newDraft(CredentialFieldKind.PASSWORD))
            }
        }
    }
    // Undo and redo are off while a form is open.
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so the count goes up once each time the form enters
        // composition, not on recomposition.
        GlobalEditorState.openCredentialsFormCount++
        CredentialsFormDisposable()
    }

    fun save() {
        if (isSaving) return
        isSaving = true
        scope.launch {
            try {
                // Ids present when editing began. A draft id outside this set is new, and a start
                // id with no draft left becomes a removed field.
                val idsAtStart = block.fields.map { it.id }.toSet()
                val changedFields = mutableListOf<CredentialFieldEdit>()
                val addedFields = mutableListOf<CredentialField>()
                for (draft in drafts) {
                    // A blank label falls back to the kind's default label, and that fallback is
                    // what gets compared with originalLabel.
                    val label = draft.label.ifBlank { draft.kind.defaultLabel() }
                    val isNew = draft.id !in idsAtStart
                    // Switching kind alone counts as a value change, so a USERNAME switched to
                    // PASSWORD with the same text is re-sealed and encrypted under the new kind.
                    val valueChanged = isNew || draft.kind != draft.originalKind || draft.value != draft.originalValue
                    val labelChanged = label != draft.originalLabel
                    // Untouched drafts are left out of both lists. Their ids are still in drafts,
                    // so they are not removed either.
                    if (!valueChanged && !labelChanged) continue
                    val field = if (valueChanged) {
                        // A null seal means the vault had no key. return@launch then leaves the
                        // whole coroutine, so fields sealed earlier in this loop are dropped,
                        // onSave is not called and the form stays open.
                        sealField(vault, draft.id, draft.kind, label, draft.value) ?: run {
                            showNativeToast(getString(Res.string.credentials_locked_until_key_arrives))
                            return@launch
                        }
                    } else {
                        // Label-only change: the field carries no value, and its edit is marked
                        // valueChanged = false.
                        CredentialField(draft.id, draft.kind, label)
                    }
                    if (isNew) {
                        addedFields += field
                    } else {
                        changedFields += CredentialFieldEdit(field, labelChanged = labelChanged, valueChanged = valueChanged)
                    }
                }
                // Service and URL are trimmed and then sent as null when equal to the start value.
                // For example, typing "Mail " over "Mail" sends null.
                val edit = CredentialsEdit(
                    serviceName = serviceName.trim().takeIf { it != block.serviceName },
                    loginUrl = loginUrl.trim().takeIf { it != block.loginUrl },
                    changedFields = changedFields,
                    removedFieldIds = idsAtStart - drafts.map { it.id }.toSet(),
                    addedFields = addedFields,
                )
                // isSaving is cleared by the finally as soon as this call returns, whether or not
                // onSave has run by then.
                runAfterKeyboardCloses { onSave(edit) }
            } finally {
                // Runs on the early return@launch, on exceptions and on cancellation alike.
                isSaving = false
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FendatoTextField(
            value = serviceName,
            onValueChange = { serviceName = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Service",
        )
        FendatoTextField(
            value = loginUrl,
            onValueChange = { loginUrl = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Login URL",
        )
        // key(draft.id) keeps each row's remembered menu state with its own draft when a row above
        // it is removed.
        drafts.forEach { draft ->
            androidx.compose.runtime.key(draft.id) {
                CredentialFieldDraftRow(
                    draft = draft,
                    onRemove = { drafts.remove(draft) },
                )
            }
        }
        // New rows are appended at the end, with the kind's default label and an empty value.
        AddFieldRow(onAdd = { kind -> drafts.add(newDraft(kind)) })
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
        ) {
            FendatoButtonSecondary(
                text = stringResource(Res.string.common_cancel),
                onClick = { runAfterKeyboardCloses(onCancel) },
            )
            FendatoButtonPrimary(
                text = stringResource(Res.string.common_save),
                onClick = ::save,
                enabled = !isSaving,
            )
        }
    }
}

/**
 * A random id can never match idsAtStart, which is what marks the draft as new when saving.
 */
@OptIn(ExperimentalUuidApi::class)
private fun newDraft(kind: CredentialFieldKind): CredentialFieldDraft =
    CredentialFieldDraft(Uuid.random().toString(), kind, kind.defaultLabel(), "")

/**
 * The field as it is stored: usernames in plain text, every other kind encrypted by the vault.
 * An empty secret is stored without ciphertext. Null when the vault has no key to encrypt with.
 */
private suspend fun sealField(
    vault: CredentialVault,
    id: String,
    kind: CredentialFieldKind,
    label: String,
    value: String,
): CredentialField? {
    // Usernames are never sent to the vault, so they are kept even when no key is available and
    // even when empty.
    if (kind == CredentialFieldKind.USERNAME) return CredentialField(id, kind, label, plainValue = value)
    // An empty secret skips the vault, so clearing a password still saves while the keyring is
    // unavailable.
    if (value.isEmpty()) return CredentialField(id, kind, label)
    return when (val encryption = vault.encrypt(kind, value)) {
        is CredentialEncryption.Encrypted ->
            CredentialField(id, kind, label, encryptedValue = encryption.encryptedValue, keyId = encryption.keyId)
        // The null is what makes save show the locked toast and abort.
        CredentialEncryption.KeyringUnavailable -> null
    }
}

@Composable
private fun CredentialFieldDraftRow(
    draft: CredentialFieldDraft,
    onRemove: () -> Unit,
) {
    var kindMenuOpen by remember { mutableStateOf(false) }
    var generatorOpen by remember { mutableStateOf(false) }
    // Read from the draft's current kind, so choosing PASSWORD in the kind menu adds the eye,
    // generator and strength line on the next recomposition.
    val isPassword = draft.kind == CredentialFieldKind.PASSWORD
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box {
                CredentialIconButton(
                    painter = icon(draft.kind),
                    contentDescription = draft.kind.menuLabel(),
                    onClick = { kindMenuOpen = true },
                )
                DropdownMenu(expanded = kindMenuOpen, onDismissRequest = { kindMenuOpen = false }) {
                    // Every kind is listed, the draft's current one included.
                    CredentialFieldKind.entries.forEach { kind ->
                        DropdownMenuItem(
                            text = { Text(kind.menuLabel()) },
                            leadingIcon = { credentialKindIcon(kind) },
                            onClick = {
                                kindMenuOpen = false
                                draft.changeKind(kind)
                            },
                        )
                    }
                }
            }
            Spacer(Modifier.width(4.dp))
            // The placeholder shows while the label is empty, and an empty label is saved as the
            // kind's default label.
            FendatoTextField(
                value = draft.label,
                onValueChange = { draft.label = it },
                modifier = Modifier.width(140.dp),
                placeholder = draft.kind.displayLabel(),
            )
            Spacer(Modifier.width(8.dp))
            FendatoTextField(
                value = draft.value,
                onValueChange = { draft.value = it },
                modifier = Modifier.weight(1f).focusRequester(draft.focusRequester),
                placeholder = draft.kind.valuePlaceholder(),
                singleLine = draft.kind != CredentialFieldKind.NOTE,
                visualTransformation = if (isPassword && !draft.isValueVisible) {
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
            )
            if (isPassword) {
                CredentialIconButton(
                    painter = painterResource(if (draft.isValueVisible) Res.drawable.eye_closed else Res.drawable.eye_open),
                    contentDescription = if (draft.isValueVisible) stringResource(Res.string.cloud_hide_password)
                    else stringResource(Res.string.cloud_show_password),
                    onClick = { draft.isValueVisible = !draft.isValueVisible },
                )
                Box {
                    CredentialIconButton(
                        painter = painterResource(Res.drawable.refresh_cw),
                        contentDescription = stringResource(Res.string.credentials_generate_password),
                        onClick = { generatorOpen = true },
                    )
                    // A chosen password replaces the value and turns visibility on, so it is shown
                    // unmasked.
                    PasswordGeneratorMenu(
                        expanded = generatorOpen,
                        onDismiss = { generatorOpen = false },
                        onUsePassword = { password ->
                            draft.value = password
                            draft.isValueVisible = true
                        },
                    )
                }
            }
            // Removes only the draft. The stored field becomes a removed field when the form is
            // saved.
            CredentialIconButton(
                painter = painterResource(Res.drawable.trash),
                contentDescription = stringResource(Res.string.common_delete),
                onClick = onRemove,
            )
        }
        // No strength line is shown for other kinds or for an empty password.
        if (isPassword && draft.value.isNotEmpty()) {
            PasswordStrengthLine(draft.value)
        }
    }
}

/** zxcvbn's rating of the typed password. */
@Composable
private fun PasswordStrengthLine(password: String) {
    // Null until the first estimate finishes. The state is not keyed, so the previous rating stays
    // shown while a new one is computed.
    var strength by remember { mutableStateOf<CloudPasswordStrength?>(null) }
    // Keyed on the password, so every keystroke cancels the running estimate and starts a new one.
    LaunchedEffect(password) {
        strength = estimatePasswordStrength(password)
    }
    // Nothing is drawn until a rating exists.
    val shown = strength ?: return
    val color = when (shown) {
        CloudPasswordStrength.WEAK -> MaterialTheme.colorScheme.error
        CloudPasswordStrength.MODERATE -> MaterialTheme.colorScheme.outline
        CloudPasswordStrength.STRONG -> MaterialTheme.colorScheme.primary
    }
    Text(
        text = "Strength: ${shown.name.lowercase()}",
        style = MaterialTheme.typography.labelSmall,
        color = color,
        modifier = Modifier.padding(start = 188.dp, top = 2.dp),
    )
}

@Composable
private fun AddFieldRow(onAdd: (CredentialFieldKind) -> Unit) {
    var menuOpen by remember { mutableStateOf(false) }
    Box {
        // Both the whole row and its icon button open the same menu.
        Row(
            modifier = Modifier.clickable { menuOpen = true },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CredentialIconButton(
                painter = painterResource(Res.drawable.plus),
                contentDescription = "Add field",
                onClick = { menuOpen = true },
            )
            Text(
                text = "Add field",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.outline,
            )
        }
        // Picking a kind closes the menu and adds a new draft of that kind through onAdd.
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            CredentialFieldKind.entries.forEach { kind ->
                DropdownMenuItem(
                    text = { Text(kind.menuLabel()) },
                    leadingIcon = { credentialKindIcon(kind) },
                    onClick = {
                        menuOpen = false
                        onAdd(kind)
                    },
                )
            }
        }
    }
}

/** The icon of a field kind. */
@Composable
internal fun icon(kind: CredentialFieldKind): Painter = painterResource(
    when (kind) {
        // Used for each row's kind button; the drafts' kinds map one-to-one onto these three
        // drawables.
        CredentialFieldKind.USERNAME -> Res.drawable.user2
        CredentialFieldKind.PASSWORD -> Res.drawable.lock_password
        CredentialFieldKind.NOTE -> Res.drawable.notes2
    },
)
