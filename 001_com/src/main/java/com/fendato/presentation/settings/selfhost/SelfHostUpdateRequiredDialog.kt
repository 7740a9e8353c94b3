/*
 * Shows an update prompt whenever the sync engine's updateRequired flow is true. The engine is
 * injected through Koin rather than reached through a view model. Update hides the dialog and
 * calls onAction; Later or dismissing only hides it.
 */
package com.fendato.presentation.settings.selfhost

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fendato.domain.selfhost.sync.SelfHostSyncEngine
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_selfhost_update_required
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/** Tells the user another device synced with a newer app version; [onAction] starts the update. */
@Composable
fun SelfHostUpdateRequiredDialog(onAction: () -> Unit) {
    val updateRequired by koinInject<SelfHostSyncEngine>().updateRequired.collectAsState()
    // Because visibility is keyed on the flag, a dismissal lasts only until updateRequired
    // changes, and a later true shows the dialog again.
    var visible by remember(updateRequired) { mutableStateOf(true) }
    if (!updateRequired || !visible) return
    AlertDialog(
        onDismissRequest = { visible = false },
        text = { Text(stringResource(Res.string.message_selfhost_update_required)) },
        confirmButton = { TextButton(onClick = { visible = false; onAction() }) { Text("Update") } },
        dismissButton = { TextButton(onClick = { visible = false }) { Text("Later") } },
    )
}
