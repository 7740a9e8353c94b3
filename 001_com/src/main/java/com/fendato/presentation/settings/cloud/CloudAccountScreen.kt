/*
 * Draws the Fendato Cloud account flow from CloudAccountViewModel.screenState: a header with a
 * back button, a progress bar and messages, then the controls for the current CloudAccountStep,
 * then an optional server address editor. Each button calls a view model method, and all input and
 * the current step live in the view model rather than in this screen. A DisposableEffect reports
 * when the screen is shown and when it leaves. StepContent picks the controls for each step and
 * reuses SignedIn, NewPasswordFields, Field and CheckRow.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.credentials_field_password
import fendato.shared.generated.resources.import_done
import fendato.shared.generated.resources.lan_sync_status_syncing
import fendato.shared.generated.resources.onboarding_continue
import fendato.shared.generated.resources.people_email
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/** Fendato Cloud account: server address, sign-up, log-in, recovery, and the signed-in account with sync. */
@Composable
fun CloudAccountScreen(onNavigateBack: () -> Unit) {
    // Obtained through Koin; every value drawn below is read from its screenState.
    val viewModel = koinViewModel<CloudAccountViewModel>()
    val state by viewModel.screenState.collectAsState()
    // Keyed on the view model, so onScreenShown runs on entry and again only if the instance
    // changes. The returned CloudAccountScreenHiddenEffect is the result whose dispose runs when
    // the screen leaves composition or the key changes.
    DisposableEffect(viewModel) {
        viewModel.onScreenShown()
        CloudAccountScreenHiddenEffect(viewModel)
    }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Back stays inside the flow through goBack while state.canGoBack is true, and leaves
            // the screen otherwise; the target is chosen again on each recomposition.
            TextButton(onClick = if (state.canGoBack) viewModel::goBack else onNavigateBack) { Text(stringResource(Res.string.common_back)) }
            Text("Fendato Cloud", style = MaterialTheme.typography.titleLarge)
        }
        if (state.isWorking) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // errorMessage and newCodeSentMessage are already plain text, unlike serverAddressError
        // below, which is a resource resolved with stringResource.
        state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        state.newCodeSentMessage?.let { Text(it) }
        StepContent(state, viewModel)
        // The server address editor appears below whatever step is shown whenever
        // isServerAddressShown is true, and its save is disabled while the view model is working.
        if (state.isServerAddressShown) {
            OutlinedTextField(
                value = state.serverAddressInput, onValueChange = viewModel::onServerAddressChanged,
                label = { Text("Server address") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            state.serverAddressError?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
            OutlinedButton(onClick = viewModel::saveServerAddress, enabled = !state.isWorking) { Text("Save server address") }
        }
    }
}

@Composable
private fun StepContent(state: CloudAccountScreenState, viewModel: CloudAccountViewModel) {
    // LOADING draws nothing, so only the header, progress bar and messages are shown until the
    // view model moves on.
    when (state.step) {
        CloudAccountStep.LOADING -> Unit
        CloudAccountStep.WELCOME -> {
            Text("Keep your notes end-to-end encrypted in Fendato Cloud and in step on every device.")
            state.otherSyncMethodMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = viewModel::startSignUp, enabled = state.canStartSignIn) { Text("Create account") }
            OutlinedButton(onClick = viewModel::startLogIn, enabled = state.canStartSignIn) { Text("Log in") }
        }
        // These three email steps share one field and one button, and only the send action
        // differs; the else branch covers CHANGE_EMAIL.
        CloudAccountStep.SIGN_UP_EMAIL, CloudAccountStep.RECOVERY_EMAIL, CloudAccountStep.CHANGE_EMAIL -> {
            Field(stringResource(Res.string.people_email), state.email, viewModel::onEmailChanged)
            val send = when (state.step) {
                CloudAccountStep.SIGN_UP_EMAIL -> viewModel::sendSignupCode
                CloudAccountStep.RECOVERY_EMAIL -> viewModel::sendRecoveryCode
                else -> viewModel::sendChangeEmailCode
            }
            Button(onClick = send, enabled = state.canSendCode) { Text("Send code") }
        }
        CloudAccountStep.SIGN_UP_DETAILS -> {
            Field("Code from the email", state.code, viewModel::onCodeChanged)
            NewPasswordFields(state, viewModel)
            Button(onClick = viewModel::createAccount, enabled = state.canCreateAccount) { Text("Create account") }
        }
        CloudAccountStep.SIGN_UP_RECOVERY_WORDS -> {
            Text("Your recovery words. Write them down: they are the only way back in if you forget your password.")
            Text(state.newRecoveryWords, style = MaterialTheme.typography.bodyLarge)
            // The checkbox state lives in the view model, and canFinishSignUp decides whether Done
            // can be pressed.
            CheckRow("I have saved the recovery words", state.hasSavedRecoveryWords, viewModel::onSavedRecoveryWordsChanged)
            Button(onClick = viewModel::finishSignUp, enabled = state.canFinishSignUp) { Text(stringResource(Res.string.import_done)) }
        }
        CloudAccountStep.LOG_IN -> {
            Field(stringResource(Res.string.people_email), state.email, viewModel::onEmailChanged)
            Field(stringResource(Res.string.credentials_field_password), state.password, viewModel::onPasswordChanged, isSecret = true)
            Button(onClick = viewModel::logIn, enabled = state.canLogIn) { Text("Log in") }
            // Forgot password has no enabled flag, so it can be pressed even while the view model
            // is working.
            TextButton(onClick = viewModel::startRecovery) { Text("Forgot password?") }
        }
        CloudAccountStep.RECOVERY_WORDS -> {
            Field("Code from the email", state.code, viewModel::onCodeChanged)
            Field("Recovery words", state.recoveryWordsInput, viewModel::onRecoveryWordsChanged)
            Button(onClick = viewModel::checkRecoveryWords, enabled = state.canCheckRecoveryWords) { Text(stringResource(Res.string.onboarding_continue)) }
        }
        CloudAccountStep.RECOVERY_NEW_PASSWORD -> {
            NewPasswordFields(state, viewModel)
            CheckRow("Log out other devices", state.logOutOtherDevices, viewModel::onLogOutOtherDevicesChanged)
            // The current checkbox value is passed to setNewPassword as an argument, read from the
            // state of this composition.
            Button(onClick = { viewModel.setNewPassword(state.logOutOtherDevices) }, enabled = state.canSetNewPassword) { Text("Set new password") }
        }
        CloudAccountStep.SIGNED_IN -> SignedIn(state, viewModel)
        CloudAccountStep.CHANGE_PASSWORD -> {
            // Only the signed-in address is shown here; the code itself is requested with the
            // button below.
            Text("A code goes to ${state.signedInEmail} to confirm the change.")
            Button(onClick = viewModel::sendPasswordChangeCode, enabled = !state.isWorking) { Text("Send code") }
        }
        CloudAccountStep.CHANGE_PASSWORD_CODE -> {
            Field("Code from the email", state.code, viewModel::onCodeChanged)
            NewPasswordFields(state, viewModel)
            CheckRow("Log out other devices", state.logOutOtherDevices, viewModel::onLogOutOtherDevicesChanged)
            Button(onClick = viewModel::changePassword, enabled = state.canChangePassword) { Text("Change password") }
        }
        CloudAccountStep.CHANGE_EMAIL_CODE -> {
            Field("Code from the email", state.code, viewModel::onCodeChanged)
            Button(onClick = viewModel::changeEmail, enabled = state.canChangeEmail) { Text("Change email") }
        }
        CloudAccountStep.RECOVERY_WORDS_PASSWORD -> {
            Field(stringResource(Res.string.credentials_field_password), state.password, viewModel::onPasswordChanged, isSecret = true)
            Button(onClick = viewModel::showRecoveryWordsAfterPasswordCheck, enabled = state.canCheckPassword) { Text("Show recovery words") }
        }
        CloudAccountStep.SHOW_RECOVERY_WORDS -> Text(state.recoveryWordsToShow, style = MaterialTheme.typography.bodyLarge)
        CloudAccountStep.DELETE_ACCOUNT -> {
            // The code is requested from this step's own button. SignedIn's Delete account calls
            // sendDeleteAccountCode too, so a code can be asked for from either place.
            OutlinedButton(onClick = viewModel::sendDeleteAccountCode, enabled = !state.isWorking) { Text("Send code") }
            Field("Code from the email", state.code, viewModel::onCodeChanged)
            Field(stringResource(Res.string.credentials_field_password), state.password, viewModel::onPasswordChanged, isSecret = true)
            CheckRow("Also clear the notes on this device", state.clearNotesOnThisDevice, viewModel::onClearNotesOnThisDeviceChanged)
            // canDeleteAccount decides when deletion is allowed; the clear-notes choice sits in
            // the view model with the rest of the state.
            Button(onClick = viewModel::deleteAccount, enabled = state.canDeleteAccount) { Text("Delete account") }
        }
    }
}

@Composable
private fun SignedIn(state: CloudAccountScreenState, viewModel: CloudAccountViewModel) {
    Text("Signed in as ${state.signedInEmail}")
    // planText and syncProblemMessage are not plain strings and need asText(), unlike the error
    // strings shown directly.
    state.planText?.let { Text(it.asText()) }
    state.accountDetailsError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Sync now is disabled while a sync runs, and its label switches to the shared syncing
        // text.
        Button(onClick = viewModel::syncNow, enabled = !state.syncStatus.isSyncing) {
            Text(if (state.syncStatus.isSyncing) stringResource(Res.string.lan_sync_status_syncing) else "Sync now")
        }
        state.syncProblemMessage?.let { Text(it.asText()) }
    }
    // The file counts appear only while mediaPassDetails is non-null.
    state.mediaPassDetails?.let { Text("Files: ${it.filesSent} of ${it.filesToSend} sent, ${it.filesReceived} of ${it.filesToReceive} received") }
    Text("Devices", style = MaterialTheme.typography.titleMedium)
    state.sessionsError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    // A null session list draws no rows, just as an empty one does; sessionsError above is the
    // only sign that loading the list failed.
    state.sessions?.forEach { session ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The current device is marked with "(this device)", yet it still gets a Sign out
            // button like every other session.
            Text(if (session.isCurrent) "${session.deviceName} (this device)" else session.deviceName, modifier = Modifier.weight(1f))
            TextButton(onClick = { viewModel.signOutSession(session) }, enabled = !state.isWorking) { Text("Sign out") }
        }
    }
    OutlinedButton(onClick = viewModel::startChangePassword) { Text("Change password") }
    OutlinedButton(onClick = viewModel::startChangeEmail) { Text("Change email") }
    OutlinedButton(onClick = viewModel::askPasswordForRecoveryWords) { Text("Show recovery words") }
    OutlinedButton(onClick = viewModel::signOutThisDevice, enabled = !state.isWorking) { Text("Sign out of this device") }
    // Delete account asks for a code straight away through sendDeleteAccountCode and is disabled
    // while the view model is working.
    TextButton(onClick = viewModel::sendDeleteAccountCode, enabled = !state.isWorking) { Text("Delete account", color = MaterialTheme.colorScheme.error) }
}

@Composable
private fun NewPasswordFields(state: CloudAccountScreenState, viewModel: CloudAccountViewModel) {
    Field("New password", state.password, viewModel::onPasswordChanged, isSecret = true)
    // Strength appears only once isPasswordStrengthKnown is true, shown as the enum entry's name
    // in lower case.
    if (state.isPasswordStrengthKnown) Text("Strength: ${state.passwordStrength.name.lowercase()}")
    Field("New password again", state.passwordAgain, viewModel::onPasswordAgainChanged, isSecret = true)
}

@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit, isSecret: Boolean = false) {
    // Multi-line input is used only when the label starts with "Recovery", which here means the
    // recovery words field, so changing that label text changes the field's line mode.
    OutlinedTextField(
        value = value, onValueChange = onChange, label = { Text(label) }, singleLine = !label.startsWith("Recovery"),
        modifier = Modifier.fillMaxWidth(),
        visualTransformation = if (isSecret) PasswordVisualTransformation() else VisualTransformation.None,
    )
}

/**
 * Only the Checkbox reacts to taps; the label next to it is plain text and is not clickable.
 */
@Composable
private fun CheckRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onChange)
        Text(label)
    }
}
