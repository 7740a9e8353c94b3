package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.fendato.domain.credentials.CredentialEncryption
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldEdit
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.model.CredentialsBlock
import com.fendato.domain.model.CredentialsEdit
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * The credentials card: service, user name and password, each with copy, and an edit form
 * whose changes go out as one [CredentialsEdit]. Passwords are stored encrypted by [CredentialVault].
 */
@OptIn(ExperimentalUuidApi::class)
@Composable
fun CredentialsBlockView(
    block: CredentialsBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onUpdate: (CredentialsEdit) -> Unit,
    afterKeyboardCloses: (() -> Unit) -> Unit,
) {
    val vault = koinInject<CredentialVault>()
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    var isEditing by remember { mutableStateOf(false) }
    val user = block.fields.firstOrNull { it.kind == CredentialFieldKind.USERNAME }
    val password = block.fields.firstOrNull { it.kind == CredentialFieldKind.PASSWORD }

    // Encrypted values are read through the vault; plain ones are copied as they are.
    fun copy(field: CredentialField) = scope.launch {
        val value = if (field.encryptedValue != null) vault.decrypt(field) else field.plainValue
        if (value != null) clipboard.setText(AnnotatedString(value))
    }

    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .then(if (inSelectionMode) Modifier.clickable(onClick = onToggleSelection) else Modifier),
        shape = MaterialTheme.shapes.medium,
        tonalElevation = 1.dp,
    ) {
        if (!isEditing) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(block.serviceName.ifBlank { "Credentials" }, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    TextButton(onClick = { isEditing = true }, enabled = !inSelectionMode) { Text("Edit") }
                }
                listOfNotNull(user, password).forEach { field ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(field.label, modifier = Modifier.width(120.dp), style = MaterialTheme.typography.bodySmall)
                        val shown = if (field.kind == CredentialFieldKind.PASSWORD) "\u2022".repeat(12) else field.plainValue
                        Text(shown, modifier = Modifier.weight(1f))
                        TextButton(onClick = { copy(field) }, enabled = !inSelectionMode) { Text("Copy") }
                    }
                }
            }
        } else {
            var service by remember { mutableStateOf(block.serviceName) }
            var userName by remember { mutableStateOf(user?.plainValue ?: "") }
            var newPassword by remember { mutableStateOf("") }
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(service, { service = it }, label = { Text("Service") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(userName, { userName = it }, label = { Text("Username") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(
                    newPassword, { newPassword = it }, label = { Text("Password") }, singleLine = true,
                    visualTransformation = if (newPassword.isEmpty()) VisualTransformation.None else PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
                    TextButton(onClick = { isEditing = false }) { Text("Cancel") }
                    TextButton(onClick = {
                        scope.launch {
                            val changed = mutableListOf<CredentialFieldEdit>()
                            val added = mutableListOf<CredentialField>()
                            val userField = (user ?: CredentialField(Uuid.random().toString(), CredentialFieldKind.USERNAME, "Username"))
                                .copy(plainValue = userName)
                            if (user == null) added += userField else if (user.plainValue != userName) changed += CredentialFieldEdit(userField, labelChanged = false, valueChanged = true)
                            // An empty password box keeps the stored password.
                            if (newPassword.isNotEmpty()) {
                                val encryption = vault.encrypt(CredentialFieldKind.PASSWORD, newPassword)
                                if (encryption is CredentialEncryption.Encrypted) {
                                    val passwordField = (password ?: CredentialField(Uuid.random().toString(), CredentialFieldKind.PASSWORD, "Password"))
                                        .copy(plainValue = "", encryptedValue = encryption.encryptedValue, keyId = encryption.keyId)
                                    if (password == null) added += passwordField else changed += CredentialFieldEdit(passwordField, labelChanged = false, valueChanged = true)
                                }
                            }
                            afterKeyboardCloses {
                                onUpdate(CredentialsEdit(serviceName = service, changedFields = changed, addedFields = added))
                                isEditing = false
                            }
                        }
                    }) { Text("Save") }
                }
            }
        }
    }
}
