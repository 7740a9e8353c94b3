/*
 * Builds the in-app update group of the settings screen from an injected AppUpdateController. The
 * controller's state flow drives one action row: its title, its subtitle and what a tap does all
 * follow the current AppUpdateState. Taps call back into the controller, which can emit a new
 * state, and that recomposes the row. A second row switches automatic checks on launch through a
 * separate flow.
 */
package com.fendato.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.fendato.domain.update.AppUpdateController
import com.fendato.domain.update.AppUpdateState
import com.fendato.domain.util.system.restartApplication
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_percent_value
import fendato.shared.generated.resources.common_version_label
import fendato.shared.generated.resources.download
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.settings_group_updates
import fendato.shared.generated.resources.settings_update_check_now
import fendato.shared.generated.resources.settings_update_check_on_launch
import fendato.shared.generated.resources.settings_update_checking
import fendato.shared.generated.resources.settings_update_download_version
import fendato.shared.generated.resources.settings_update_downloading
import fendato.shared.generated.resources.settings_update_failed
import fendato.shared.generated.resources.settings_update_new
import fendato.shared.generated.resources.settings_update_restart_to_update
import fendato.shared.generated.resources.settings_update_up_to_date
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Settings group for in-app updates; shown only when the app can update itself.
 */
@Composable
fun AppUpdateSettingsSection() {
    val updateController = koinInject<AppUpdateController>()
    // Returning before any state is collected means the group neither renders nor subscribes to
    // the controller's flows when in-app updating is unavailable.
    if (!updateController.canUpdateInApp) return

    val updateState by updateController.state.collectAsState()
    // The synchronous property seeds the toggle, so it shows a real value before the flow's first
    // emission.
    val isAutomaticCheckEnabled by updateController.automaticCheckEnabledFlow.collectAsState(
        initial = updateController.isAutomaticCheckEnabled
    )

    SettingsGroup(title = stringResource(Res.string.settings_group_updates)) {
        // A tap downloads in Available and restarts in ReadyToRestart. It is ignored while
        // Checking or Downloading, so no second job starts. Every other state, such as UpToDate or
        // Failed, starts a new check.
        SettingsActionRow(
            icon = painterResource(Res.drawable.download),
            title = actionTitleFor(updateState),
            subtitle = statusLabelFor(updateState, updateController.installedVersion),
            onClick = {
                when (updateState) {
                    is AppUpdateState.Available -> updateController.startDownload()
                    is AppUpdateState.ReadyToRestart -> {
                        // The app restarts only if the installer reports a successful start; on
                        // false nothing happens here, and the row keeps its restart action.
                        if (updateController.startInstallerBeforeRestart()) {
                            restartApplication()
                        }
                    }
                    is AppUpdateState.Checking, is AppUpdateState.Downloading -> Unit
                    else -> updateController.checkNow()
                }
            }
        )

        SettingsDivider()

        SettingsToggleRow(
            icon = painterResource(Res.drawable.refresh_cw),
            title = stringResource(Res.string.settings_update_check_on_launch),
            checked = isAutomaticCheckEnabled,
            onCheckedChange = updateController::setAutomaticCheckEnabled
        )
    }
}

/**
 * States the first when does not name, such as UpToDate and Failed, fall through to the check-now
 * title. Available inserts the release version into its title text.
 */
@Composable
private fun actionTitleFor(updateState: AppUpdateState): String = when (updateState) {
    is AppUpdateState.Checking -> stringResource(Res.string.settings_update_checking)
    is AppUpdateState.Available -> stringResource(Res.string.settings_update_download_version, updateState.release.version)
    is AppUpdateState.Downloading -> stringResource(Res.string.settings_update_downloading)
    is AppUpdateState.ReadyToRestart -> stringResource(Res.string.settings_update_restart_to_update)
    else -> stringResource(Res.string.settings_update_check_now)
}

/**
 * Downloading passes progressPercent, e.g. 42, into the percent text. States not matched show the
 * installed version, or null when installedVersion is null, which leaves the row without a
 * subtitle.
 */
@Composable
private fun statusLabelFor(updateState: AppUpdateState, installedVersion: String?): String? = when (updateState) {
    is AppUpdateState.UpToDate -> stringResource(Res.string.settings_update_up_to_date)
    is AppUpdateState.Available -> stringResource(Res.string.settings_update_new)
    is AppUpdateState.Downloading -> stringResource(Res.string.common_percent_value, updateState.progressPercent)
    is AppUpdateState.ReadyToRestart -> stringResource(Res.string.common_version_label, updateState.version)
    is AppUpdateState.Failed -> stringResource(Res.string.settings_update_failed)
    else -> installedVersion?.let { version -> stringResource(Res.string.common_version_label, version) }
}
