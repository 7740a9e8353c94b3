/*
 * Shows the update-required dialog and routes its single action to one of three update paths,
 * chosen from the injected update controller.
 */
package com.fendato.presentation.desktop.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fendato.domain.update.AppUpdateController
import com.fendato.domain.update.AppUpdateState
import com.fendato.domain.util.network.openLinkInRunningBrowser
import com.fendato.domain.util.system.restartApplication
import com.fendato.presentation.settings.selfhost.SelfHostUpdateRequiredDialog
import org.koin.compose.koinInject

/** Shows the self-host update-required dialog and handles its update action. */
@Composable
fun SelfHostUpdateRequiredPrompt() {
  val updateController = koinInject<AppUpdateController>()
  // Remembered per controller instance, so the dialog receives the same lambda across
  // recompositions.
  val onUpdateAction: () -> Unit = remember(updateController) {
    {
      // Branch order matters: when in-app updates are unavailable, the browser fallback wins
      // before the state is read.
      when {
        !updateController.canUpdateInApp ->
          openLinkInRunningBrowser("https://updates.example/releases/latest")
        updateController.state.value is AppUpdateState.ReadyToRestart -> {
          // Restarts only if starting the installer returned true.
          if (updateController.startInstallerBeforeRestart()) restartApplication()
        }
        else -> updateController.checkNowAndOfferDownload()
      }
    }
  }
  SelfHostUpdateRequiredDialog(onAction = onUpdateAction)
}
