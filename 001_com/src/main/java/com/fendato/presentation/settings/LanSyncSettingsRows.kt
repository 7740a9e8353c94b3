package com.fendato.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.sync.LanSyncServerController
import com.fendato.domain.sync.SyncPairingData
import com.fendato.domain.sync.SyncPairingState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.qr_code
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * LAN sync rows of the sync group: pairing starts the server and shows the pairing data (address,
 * port, token, key) to enter on the other device; unpairing forgets the keys and stops the server.
 */
@Composable
internal fun LanSyncSettingsRows() {
    val serverController = koinInject<LanSyncServerController>()
    val pairingState = koinInject<SyncPairingState>()
    val isPaired by pairingState.isPaired.collectAsState()
    var pairingData by remember { mutableStateOf<SyncPairingData?>(null) }
    var failure by remember { mutableStateOf<String?>(null) }
    // Once the other device has reached this one with the keys, they no longer need showing.
    LaunchedEffect(isPaired) { if (isPaired) pairingData = null }

    val shown = pairingData
    SettingsActionRow(
        icon = painterResource(Res.drawable.qr_code),
        title = if (isPaired || shown != null) "LAN sync" else "Pair a device over LAN",
        subtitle = when {
            isPaired -> "Paired with your other device"
            shown != null -> "Enter this on your other device"
            else -> failure ?: "Not paired"
        },
        onClick = {
            if (!isPaired && shown == null) {
                runCatching { serverController.startPairing() }
                    .onSuccess { pairingData = it; failure = null }
                    .onFailure { failure = "Could not start the sync server: ${it.message}" }
            }
        },
    )
    if (shown != null) {
        SelectionContainer {
            Text(
                text = "Address: ${shown.ipAddress}\nPort: ${shown.port}\nToken: ${shown.authToken}\nKey: ${shown.encryptionKey}",
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 52.dp, end = 16.dp, bottom = 10.dp),
            )
        }
    }
    if (isPaired || shown != null) {
        SettingsDivider()
        SettingsActionRow(
            icon = painterResource(Res.drawable.link),
            title = "Unpair",
            onClick = {
                pairingState.unpairLocally()
                serverController.stop()
                pairingData = null
            },
        )
    }
}
