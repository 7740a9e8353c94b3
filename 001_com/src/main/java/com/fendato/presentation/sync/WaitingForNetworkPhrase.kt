/*
 * Picks the message shown while sync waits for a connection from the user's chosen sync network
 * setting. It is a plain lookup with no state, and each setting maps to its own string resource.
 */
package com.fendato.presentation.sync

import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork
import fendato.shared.generated.resources.message_sync_waiting_for_mobile_data
import fendato.shared.generated.resources.message_sync_waiting_for_network
import fendato.shared.generated.resources.message_sync_waiting_for_wifi
import org.jetbrains.compose.resources.StringResource

/**
 * The when is used as an expression over every SelfHostSyncNetwork value, so adding a value to
 * that enum stops compilation here until it gets a message.
 */
fun waitingForNetworkPhrase(syncNetwork: SelfHostSyncNetwork): StringResource =
    when (syncNetwork) {
        SelfHostSyncNetwork.WIFI_ONLY -> fendato.shared.generated.resources.Res.string.message_sync_waiting_for_wifi
        SelfHostSyncNetwork.MOBILE_DATA_ONLY -> fendato.shared.generated.resources.Res.string.message_sync_waiting_for_mobile_data
        SelfHostSyncNetwork.WIFI_AND_MOBILE_DATA -> fendato.shared.generated.resources.Res.string.message_sync_waiting_for_network
    }
