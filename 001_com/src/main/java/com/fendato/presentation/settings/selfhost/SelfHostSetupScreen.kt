/*
 * Draws the self-host sync settings from the single state flow of SelfHostSetupViewModel. Every
 * field, button and message reads that state, and every user action calls a view-model method, so
 * the screen keeps no state of its own apart from scroll position. Until the state has a connected
 * part it shows the server form, and the vault section is added only after a verified connection
 * test. Once connected, the form is replaced by the last sync time, one progress line each for
 * notes and images, the manual sync controls and the recovery passphrase.
 */
package com.fendato.presentation.settings.selfhost

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.fendato.domain.selfhost.sync.SelfHostSyncProgress
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.credentials_field_password
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/** Self-host sync settings: connect to a WebDAV server with a vault passphrase, then sync. */
@Composable
fun SelfHostSetupScreen(onNavigateBack: () -> Unit) {
    val viewModel = koinViewModel<SelfHostSetupViewModel>()
    // With the `by` delegate, each read of state below sees the latest emission, and every new
    // emission recomposes the screen.
    val state by viewModel.state.collectAsState()
    // The copy button on the URL field uses this clipboard; VaultSection looks up its own.
    val clipboard = LocalClipboardManager.current
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onNavigateBack) { Text(stringResource(Res.string.common_back)) }
            Text("Self-hosted sync (WebDAV)", style = MaterialTheme.typography.titleLarge)
        }
        // This is copied into a local val so the null check smart-casts; Kotlin cannot smart-cast
        // a property read through a delegate such as state.
        val connected = state.connected
        if (connected != null) {
            ConnectedSection(state, connected, viewModel)
        } else {
            // The view model resets the connection test on every edit of this field and the two
            // below, which hides the vault section again. The copy button copies the URL
            // untrimmed, exactly as typed.
            OutlinedTextField(
                value = state.serverUrl, onValueChange = viewModel::onServerUrlChanged,
                label = { Text("Server URL") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                trailingIcon = {
                    IconButton(onClick = { clipboard.setText(AnnotatedString(state.serverUrl)) },
                        content = ComposableSingletonsSelfHostSetupScreenKt.copyAddressIcon)
                },
            )
            OutlinedTextField(
                value = state.username, onValueChange = viewModel::onUsernameChanged,
                label = { Text("User name") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            // The password is masked on screen only; the view model receives it in plain form,
            // like the other fields.
            OutlinedTextField(
                value = state.password, onValueChange = viewModel::onPasswordChanged,
                label = { Text(stringResource(Res.string.credentials_field_password)) }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                visualTransformation = PasswordVisualTransformation(),
            )
            // addressProblem is set when the test reports an invalid address, and connectionError
            // for the other failures. The view model clears both before each test and on each
            // edit, so after one test at most one of them shows.
            state.addressProblem?.let { Text(stringResource(it.phrase), color = MaterialTheme.colorScheme.error) }
            state.connectionError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The button is disabled while a test runs so that two tests cannot overlap; a
            // verified test can still be run again.
            OutlinedButton(
                onClick = viewModel::testConnection,
                enabled = state.connectionTestStatus != ConnectionTestStatus.TESTING,
            ) {
                Text(
                    when (state.connectionTestStatus) {
                        ConnectionTestStatus.TESTING -> "Testing…"
                        ConnectionTestStatus.VERIFIED -> "Connection verified"
                        else -> "Test connection"
                    },
                )
            }
            // The vault section exists only while the test is VERIFIED, because that status is the
            // one in which vaultExistsOnServer and the generated passphrase have been filled in.
            if (state.connectionTestStatus == ConnectionTestStatus.VERIFIED) VaultSection(state, viewModel)
        }
    }
}

/**
 * Chooses between unlocking an existing vault and creating a new one from vaultExistsOnServer. A
 * null value falls to the create branch, but this section is only shown after a verified test, and
 * a verified test always sets that flag to true or false.
 */
@Composable
private fun VaultSection(state: SelfHostSetupUiState, viewModel: SelfHostSetupViewModel) {
    val clipboard = LocalClipboardManager.current
    if (state.vaultExistsOnServer == true) {
        Text("This server already holds your notes. Enter the recovery passphrase from your other device.")
        OutlinedTextField(
            value = state.existingPassphrase, onValueChange = viewModel::onExistingPassphraseChanged,
            label = { Text("Recovery passphrase") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
        )
    } else {
        // On the create path the field starts with a passphrase that the view model generated
        // after the test, and the user may overwrite it.
        Text("Your notes are encrypted with this recovery passphrase. Write it down: without it no other device can read them.")
        OutlinedTextField(
            value = state.passphraseToSave, onValueChange = viewModel::onPassphraseToSaveChanged,
            label = { Text("Recovery passphrase") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            trailingIcon = {
                Row {
                    // This copies the exact field value, including any edits the user made.
                    IconButton(onClick = { clipboard.setText(AnnotatedString(state.passphraseToSave)) },
                        content = ComposableSingletonsSelfHostSetupScreenKt.copyPassphraseIcon)
                    // Regenerating replaces whatever is in the field, including typed text.
                    IconButton(onClick = viewModel::regeneratePassphrase,
                        content = ComposableSingletonsSelfHostSetupScreenKt.generateNewPassphraseIcon)
                }
            },
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The acknowledgement matters only on the create path: together with isCompletingSetup
            // it decides whether Finish is enabled.
            Checkbox(checked = state.acknowledgedRisk, onCheckedChange = viewModel::onAcknowledgeRiskChanged)
            Text("I understand a lost passphrase cannot be recovered")
        }
    }
    // This button shows on both paths, and the view model saves the passphrase the active path
    // uses: the typed one for an existing vault, otherwise the field below.
    TextButton(onClick = viewModel::savePassphraseOnThisDevice) { Text("Save passphrase on this device") }
    // completeSetup sets this warning when it fails. Dismiss clears it, and so does editing the
    // existing-vault passphrase.
    state.configurationWarning?.let {
        Text(it, color = MaterialTheme.colorScheme.error)
        TextButton(onClick = viewModel::dismissConfigurationWarning) { Text("Dismiss") }
    }
    // This mirrors the guards in completeSetup. For example, a new vault with the box unchecked
    // leaves the button disabled, while an existing vault needs no acknowledgement.
    Button(
        onClick = viewModel::completeSetup,
        enabled = !state.isCompletingSetup && (state.vaultExistsOnServer == true || state.acknowledgedRisk),
    ) { Text("Finish setup") }
}

/**
 * Shown in place of the form once state.connected is non-null, either from stored credentials and
 * key at start or right after setup completes.
 */
@Composable
private fun ConnectedSection(state: SelfHostSetupUiState, connected: SelfHostConnectedState, viewModel: SelfHostSetupViewModel) {
    // serverUrl is restored from stored credentials when the screen starts, so the address
    // survives a restart.
    Text("Connected to ${state.serverUrl}")
    // lastSyncedAtMillis is null when no positive timestamp was stored. The clock style comes from
    // the theme's composition local.
    Text(formatLastSynced(connected.lastSyncedAtMillis, usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current))
    // Each line draws nothing while its progress is null.
    ProgressLine("Notes", connected.notesProgress)
    ProgressLine("Images", connected.imagesProgress)
    connected.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each manual sync status maps to exactly one button. CANCELLING shows a disabled no-op
        // until the status moves on.
        when (connected.manualSyncStatus) {
            ManualSyncStatus.IDLE -> Button(onClick = viewModel::syncNow) { Text("Sync now") }
            ManualSyncStatus.SYNCING -> OutlinedButton(onClick = viewModel::cancelSync) { Text("Cancel sync") }
            ManualSyncStatus.CANCELLING -> OutlinedButton(onClick = {}, enabled = false) { Text("Cancelling…") }
        }
        // Disconnect resets the whole state to defaults; connected becomes null, so the empty form
        // returns.
        OutlinedButton(onClick = viewModel::disconnect) { Text("Disconnect") }
    }
    // A local val again, for the smart cast. The passphrase is loaded from the device store only
    // on Show and dropped again on Hide.
    val recovery = state.recoveryPassphrase
    if (recovery != null) {
        Text("Recovery passphrase: $recovery")
        TextButton(onClick = viewModel::hideRecoveryPassphrase) { Text("Hide") }
    } else {
        TextButton(onClick = viewModel::showRecoveryPassphrase) { Text("Show recovery passphrase") }
    }
}

/**
 * Draws nothing for null progress, so a kind that has not reported yet takes no space.
 */
@Composable
private fun ProgressLine(label: String, progress: SelfHostSyncProgress?) {
    if (progress == null) return
    // Both directions are added into one bar. For example, toSend 4, toReceive 4, sent 3 and
    // received 1 give done 4 of total 8, so the bar is half full.
    val total = progress.toSend + progress.toReceive
    val done = progress.sent + progress.received
    // The stage is shown as its enum constant name in lower case.
    Text("$label: ${progress.stage.name.lowercase()}")
    // With nothing counted, the bar is indeterminate. This also avoids 0 / 0, which would give NaN
    // as the progress.
    if (total > 0) {
        LinearProgressIndicator(progress = { done.toFloat() / total }, modifier = Modifier.fillMaxWidth())
    } else {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
}
