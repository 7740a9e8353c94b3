/*
 * Shows the update prompt while the controller says so, and builds the whole dialog from the
 * current update state. The title, the detail line and an optional primary button are picked from
 * that state, and Close is always present. Close and dismissal both call dismissPrompt. The
 * primary button either starts the download or, once an update is ready, restarts the app after
 * the installer starts.
 */
package com.fendato.presentation.desktop.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.update.AppUpdateController
import com.fendato.domain.update.AppUpdateState
import com.fendato.domain.util.system.restartApplication
import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.common_percent_value
import fendato.shared.generated.resources.common_version_label
import fendato.shared.generated.resources.settings_update_download_version
import fendato.shared.generated.resources.settings_update_downloading
import fendato.shared.generated.resources.settings_update_failed
import fendato.shared.generated.resources.settings_update_new
import fendato.shared.generated.resources.settings_update_restart_to_update
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * The prompt the update check opens: a newer release to download, its download progress, the
 * restart that installs it, or an installer that could not start.
 */
@Composable
fun AppUpdatePromptDialog() {
    // The controller comes from Koin, so every caller shares the same instance and state.
    val updateController = koinInject<AppUpdateController>()
    // collectAsState recomposes the dialog whenever either flow emits.
    val isShown by updateController.isPromptShown.collectAsState()
    val updateState by updateController.state.collectAsState()
    // The early return means nothing at all is drawn while the prompt is hidden.
    if (!isShown) return
    // Failed and Downloading have titles of their own. Every other state, including Available and
    // ReadyToRestart, uses the new-update title.
    val title = when (updateState) {
        is AppUpdateState.Failed -> stringResource(Res.string.settings_update_failed)
        is AppUpdateState.Downloading -> stringResource(Res.string.settings_update_downloading)
        else -> stringResource(Res.string.settings_update_new)
    }
    // Dismissing the dialog from outside calls the same dismissPrompt as the Close button.
    FendatoAlertDialog(onDismissRequest = updateController::dismissPrompt, title = title) {
        // Available and ReadyToRestart show a version label, and Downloading shows its progress
        // through common_percent_value, for example 42. Failed and any other state show no detail.
        val detail = when (val state = updateState) {
            is AppUpdateState.Available -> stringResource(Res.string.common_version_label, state.release.version)
            is AppUpdateState.Downloading -> stringResource(Res.string.common_percent_value, state.progressPercent)
            is AppUpdateState.ReadyToRestart -> stringResource(Res.string.common_version_label, state.version)
            else -> null
        }
        // With no detail, no text is drawn, so the spacer follows the title directly.
        if (detail != null) {
            Text(
                text = detail,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
            )
        }
        // The 20 dp spacer separates the text from the button row.
        Spacer(Modifier.height(20.dp))
        // Buttons are weighted equally, so two buttons split the width in half and Close alone
        // fills it.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Close is shown in every state, so the prompt can always be left.
            FendatoButtonSecondary(
                text = stringResource(Res.string.common_close),
                onClick = updateController::dismissPrompt,
                modifier = Modifier.weight(1f),
            )
            // Available offers the download. ReadyToRestart restarts the app only when
            // startInstallerBeforeRestart returns true, and otherwise leaves the dialog open.
            // Downloading and Failed show only Close.
            when (val state = updateState) {
                is AppUpdateState.Available -> FendatoButtonPrimary(
                    text = stringResource(Res.string.settings_update_download_version, state.release.version),
                    onClick = updateController::startDownload,
                    modifier = Modifier.weight(1f),
                )
                is AppUpdateState.ReadyToRestart -> FendatoButtonPrimary(
                    text = stringResource(Res.string.settings_update_restart_to_update),
                    onClick = { if (updateController.startInstallerBeforeRestart()) restartApplication() },
                    modifier = Modifier.weight(1f),
                )
                else -> Unit
            }
        }
    }
}
