package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.util.system.showNativeToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun isReadingSecret(state: MutableState<Boolean>): Boolean = state.value

private fun setReadingSecret(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun showsCopied(state: MutableState<Boolean>): Boolean = state.value

private fun setShowsCopied(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun revealTimerSpace(state: State<Dp>): Dp = state.value

private fun copyToClipboard(
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    showsCopiedState: MutableState<Boolean>,
    value: String,
) {
    clipboardManager.setText(AnnotatedString(value))
    setShowsCopied(showsCopiedState, true)
    showNativeToast(copiedMessage)
}

/**
 * Copies the value already on screen; otherwise reads the secret after unlocking and copies it.
 * Does nothing while a secret is being read or when the value may not be used.
 */
private fun copyValue(
    canUseValue: Boolean,
    field: CredentialField,
    scope: CoroutineScope,
    isReadingSecretState: MutableState<Boolean>,
    revealedPasswordState: MutableState<String?>,
    noteTextState: MutableState<String?>,
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    showsCopiedState: MutableState<Boolean>,
    secretReader: CredentialSecretReader,
) {
    if (!canUseValue || isReadingSecret(isReadingSecretState)) return
    val valueOnScreen = when (field.kind) {
        CredentialFieldKind.USERNAME -> field.plainValue
        CredentialFieldKind.PASSWORD -> revealedPassword(revealedPasswordState)
        CredentialFieldKind.NOTE -> noteText(noteTextState)
    }
    // A value already shown is copied without asking to unlock again.
    if (valueOnScreen != null) {
        copyToClipboard(clipboardManager, copiedMessage, showsCopiedState, valueOnScreen)
        return
    }
    // Set before launching so a second tap while the read is suspended hits the guard above and
    // starts no parallel unlock.
    setReadingSecret(isReadingSecretState, true)
    scope.launch {
        try {
            // A null secret copies nothing and leaves the copied indicator as it was.
            secretReader.readAfterUnlock(field)?.let { secret ->
                copyToClipboard(clipboardManager, copiedMessage, showsCopiedState, secret)
            }
        } finally {
            // Cleared in finally so a failed or cancelled read does not leave copy and reveal
            // blocked for good.
            setReadingSecret(isReadingSecretState, false)
        }
    }
}

/** Hides a revealed password, or reads it after unlocking and reveals it. */
private fun toggleReveal(
    canUseValue: Boolean,
    scope: CoroutineScope,
    revealedPasswordState: MutableState<String?>,
    isReadingSecretState: MutableState<Boolean>,
    secretReader: CredentialSecretReader,
    field: CredentialField,
) {
    // Hiding comes before the guards, so a revealed password can be hidden even when the value may
    // not be used or a read is running.
    if (revealedPassword(revealedPasswordState) != null) {
        setRevealedPassword(revealedPasswordState, null)
        return
    }
    if (!canUseValue || isReadingSecret(isReadingSecretState)) return
    setReadingSecret(isReadingSecretState, true)
    scope.launch {
        try {
            // A null result leaves the password hidden.
            setRevealedPassword(revealedPasswordState, secretReader.readAfterUnlock(field))
        } finally {
            setReadingSecret(isReadingSecretState, false)
        }
    }
}
