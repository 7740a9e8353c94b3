/*
 * Lists the outside services: one fixed TMDB row, then one row for each ExternalAiProvider that
 * has a defaultBaseUrl. Every row goes through ServiceRow, and the screen holds no state.
 */
package com.fendato.presentation.settings.about

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.SettingsPage

/** Outside services the app can reach, and what it sends them. */
@Composable
fun ThirdPartyServicesScreen(onNavigateBack: () -> Unit) {
    // Providers without a defaultBaseUrl are left out, and the rest keep the order of
    // ExternalAiProvider.entries.
    val aiProviders = ExternalAiProvider.entries.filter { it.defaultBaseUrl != null }
    SettingsPage(title = "Third-party services", onNavigateBack = onNavigateBack) {
        SettingsGroup("Movies and shows") {
            ServiceRow("TMDB", "Movie and show details and posters for movie blocks. Sends the search text.")
        }
        SettingsGroup("AI providers") {
            aiProviders.forEachIndexed { index, provider ->
                if (index > 0) SettingsDivider()
                // The text names the provider's defaultBaseUrl as the address messages are sent
                // to.
                ServiceRow(
                    provider.displayName,
                    "Only with your own API key. Sends your chat messages and the notes they draw on to ${provider.defaultBaseUrl}.",
                )
            }
        }
    }
}

/**
 * Draws the service name above its description, with the description dimmed to 60% alpha of
 * onSurface.
 */
@Composable
private fun ServiceRow(name: String, use: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(text = name, style = MaterialTheme.typography.bodyMedium)
        Text(
            text = use,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        )
    }
}
