/*
 * Shows the app's title and version centred above a Legal group of two rows. The rows only call
 * the navigation lambdas passed in, and the screen holds no state of its own.
 */
package com.fendato.presentation.settings.about

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.appVersionName
import com.fendato.presentation.settings.SettingsActionRow
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.SettingsPage
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_version_label
import fendato.shared.generated.resources.file_text
import fendato.shared.generated.resources.globe
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** The app's name and version, with links to the licences and the outside services it uses. */
@Composable
fun AboutScreen(
    onNavigateBack: () -> Unit,
    onOpenSourceLicenses: () -> Unit,
    onThirdPartyServices: () -> Unit,
) {
    // The title and onNavigateBack go to SettingsPage, which lays out the page around this
    // content.
    SettingsPage(title = "About", onNavigateBack = onNavigateBack) {
        Text(
            text = "Fendato",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
        )
        // When appVersionName is null, the let is skipped and orEmpty gives "", so the line stays
        // in the layout as blank text. Otherwise the version is formatted into the
        // common_version_label string.
        Text(
            text = appVersionName?.let { stringResource(Res.string.common_version_label, it) }.orEmpty(),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        )
        // Both rows take their icons from the shared drawable resources through painterResource.
        SettingsGroup("Legal") {
            SettingsActionRow(
                icon = painterResource(Res.drawable.file_text),
                title = "Open-source licences",
                onClick = onOpenSourceLicenses,
            )
            // The divider separates the two rows, so adding a row means adding a divider before it
            // as well.
            SettingsDivider()
            SettingsActionRow(
                icon = painterResource(Res.drawable.globe),
                title = "Third-party services",
                onClick = onThirdPartyServices,
            )
        }
    }
}
