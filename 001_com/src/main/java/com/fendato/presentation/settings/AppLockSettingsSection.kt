package com.fendato.presentation.settings

import androidx.compose.runtime.Composable

// Renders nothing.
@Composable
internal fun AppLockSettingsSection() {
}
