/*
 * Shows an alert telling the user that secrets are kept in plain text, driven by two state flows
 * from the injected DesktopSecretStore. The dialog appears only while the pending flag is true and
 * the storage state is StoredInPlainText, and it leaves composition as soon as either flow
 * changes. Closing it from outside or pressing its button both call
 * rememberPlainTextWarningWasShown.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.core.security.secrets.SecretStorageState
import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.FendatoButtonPrimary

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.settings_plain_text_warning_message
import fendato.shared.generated.resources.settings_plain_text_warning_title
import fendato.shared.generated.resources.settings_plain_text_warning_understood

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Warning dialog shown while `DesktopSecretStore` reports that secrets are
 * stored in plain text and the user has not yet dismissed the warning.
 */
@Composable
fun PlainTextSecretWarningDialog() {
    val store = koinInject<DesktopSecretStore>()
    // Collected on every composition, before the early returns, so a flag change triggers
    // recomposition even while nothing is drawn.
    val pending by store.plainTextWarningPending.collectAsState()
    val state by store.storageState.collectAsState()
    if (!pending) return
    // Any other storage state hides the dialog even when a warning is pending.
    val warning = (state as? SecretStorageState.StoredInPlainText) ?: return
    // Keyed on the store, so the same lambda instance survives recompositions until a different
    // store is injected.
    val dismiss = remember(store) { { store.rememberPlainTextWarningWasShown() } }
    FendatoAlertDialog(
        onDismissRequest = dismiss,
        title = stringResource(Res.string.settings_plain_text_warning_title),
    ) {
        // The state's reason and remedy fill the message's format arguments, in that order.
        Text(
            text = stringResource(
                Res.string.settings_plain_text_warning_message,
                warning.reason,
                warning.remedy,
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
        )
        Spacer(Modifier.height(20.dp))
        // Confirming has the same effect as dismissing, through its own remembered lambda.
        FendatoButtonPrimary(
            text = stringResource(Res.string.settings_plain_text_warning_understood),
            onClick = remember(store) { { store.rememberPlainTextWarningWasShown() } },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
