package com.fendato.presentation.settings

import androidx.compose.runtime.Composable

/** No-op on desktop. */
@Composable
internal fun PlayTestingInvite(isDueThisLaunch: Boolean) {
    // Intentionally empty.
}

/** No-op on desktop. */
@Composable
internal fun PlayTestingSettingsRow() {
    // Intentionally empty.
}
